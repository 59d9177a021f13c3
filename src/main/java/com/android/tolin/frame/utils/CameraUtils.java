package com.android.tolin.frame.utils;

import android.hardware.Camera;

public class CameraUtils {

    /**
     * Switches the torch on when it is off and off when it is on.
     */
    public static void clickLightOnOrOff(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(parameters);
    }
}
