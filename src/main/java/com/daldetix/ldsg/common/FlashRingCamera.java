/*
 * Switches the camera flash between torch and off by rewriting the parameters of one shared static
 * camera. turnLEDOn opens that camera when none is held. turnLEDOff does nothing unless a camera
 * is already open. ReleaseCamera frees the camera, so the next turnLEDOn opens a new one. The type
 * argument is never read.
 */
package com.daldetix.ldsg.common;

import android.hardware.Camera;

/**
 * Drives the camera LED through the camera API; the camera stays open from the first turnLEDOn
 * until ReleaseCamera. Every caller passes 1 as type.
 */
public class FlashRingCamera {
    private static Camera camera;

    public static void turnLEDOn(int type) {
        if (camera == null) {
            camera = Camera.open();
        }
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.startPreview();
    }

    public static void turnLEDOff(int type) {
        if (camera != null) {
            // The null check matters because setFlashMode dereferences camera without checking it.
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public static void ReleaseCamera(int type) {
        if (camera != null) {
            camera.release();
            // Clearing the field makes the next turnLEDOn open a camera instead of reusing the
            // released one.
            camera = null;
        }
    }

    private static void setFlashMode(String flashMode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }
}
