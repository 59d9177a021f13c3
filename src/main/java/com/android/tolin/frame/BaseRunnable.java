/*
 * Abstract Runnable with no members, so subclasses must still implement run.
 */
package com.android.tolin.frame;

public abstract class BaseRunnable implements Runnable {
}
