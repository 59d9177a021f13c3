/*
 * Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message), which no registry
 * serves. The app only receives it as a type; the stand-in sends no command results.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
