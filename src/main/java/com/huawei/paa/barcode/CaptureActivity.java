package com.huawei.paa.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.paa.barcode.camera.CameraFrame;
import com.huawei.paa.barcode.camera.CameraManager;

import app.dbaccess.DataAccess;

/**
 * Barcode and QR code scanner. It takes a frame from the camera, decodes it and returns result
 * code 0 with the extras "text" and "barcodeFormat"; with nothing found, the extras are left out.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        try {
            CameraFrame frame = CameraManager.get().takeFrame();
            // The whole frame is decoded with no crop and no horizontal flip.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0,
                            frame.width, frame.height, false))));
            data.putExtra("text", result.getText());
            data.putExtra("barcodeFormat", result.getBarcodeFormat().toString());
        } catch (NotFoundException e) {
            DataAccess.logError("[CaptureActivity]No barcode found");
        } catch (Exception e) {
            DataAccess.logError("[CaptureActivity]Camera error: " + e);
        }
        // 0 is RESULT_CANCELED even on success, so callers must check for the "text" extra.
        setResult(0, data);
        finish();
    }
}
