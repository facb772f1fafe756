/*
 * Stand-in for the phone's camera, a device that can't be had here. Each frame it hands out is the
 * still image in the file that the system property "camera.image" names, as a luminance plane.
 */
package com.huawei.paa.barcode.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    public static CameraManager get() {
        return INSTANCE;
    }

    public CameraFrame takeFrame() throws IOException {
        String path = System.getProperty("camera.image", "");
        BufferedImage image = ImageIO.read(new File(path));
        if (image == null) {
            throw new IOException("No image in " + path);
        }
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int rgb = image.getRGB(col, row);
                int lum = (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
                y[row * w + col] = (byte) lum;
            }
        }
        return new CameraFrame(y, w, h);
    }
}
