/*
 * Stand-in for the camera device (see CameraManager): one preview frame, its luminance plane.
 */
package com.huawei.paa.barcode.camera;

public class CameraFrame {
    public final byte[] data;
    public final int width;
    public final int height;

    public CameraFrame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
