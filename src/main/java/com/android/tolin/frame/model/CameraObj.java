package com.android.tolin.frame.model;

import android.hardware.Camera;

/**
 * The open camera of a preview.
 */
public class CameraObj {
    private final Camera camera;

    public CameraObj(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }
}
