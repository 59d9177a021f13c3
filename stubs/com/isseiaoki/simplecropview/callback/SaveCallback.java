/*
 * Stand-in for SimpleCropView's SaveCallback (com.isseiaoki.simplecropview.callback), which no
 * registry serves. The app passes none (it saves the cropped bitmap itself), so it has no members.
 */
package com.isseiaoki.simplecropview.callback;

public interface SaveCallback {
}
