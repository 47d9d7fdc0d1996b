package com.qf.liushuizhang.bf.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a bitmap with zxing.
 */
public class DecodeImage {

    /**
     * Returns null when the bitmap is null or holds no readable QR code.
     */
    public static Result handleQRCodeFormBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap))), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
