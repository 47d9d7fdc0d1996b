/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource. The constructor turns every pixel into one
 * greyscale byte, and getRow and getMatrix serve a slice of that array or the whole of it.
 */
package com.qf.liushuizhang.bf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	public RGBLuminanceSource(String path) {
		// If the file cannot be decoded, loadBitmap gives null and the Bitmap constructor then
		// throws NullPointerException on getWidth.
		this(loadBitmap(path));
	}

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// Convert the entire image to a greyscale array up front.
		luminances = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = pixels[(offset + x)];
				int r = (pixel >> 16 & 0xFF);
				int g = (pixel >> 8 & 0xFF);
				int b = pixel & 0xFF;
				// Grey pixels are copied as they are; others use (r + 2g + b) / 4, because + binds
				// tighter than >>. For example, r=100, g=200, b=40 gives 540 >> 2 = 135. Alpha is
				// ignored.
				if ((r == g) && (g == b)) {
					luminances[(offset + x)] = ((byte) r);
				} else {
					luminances[(offset + x)] = ((byte) (r + g + g + b >> 2));
				}
			}
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if ((y < 0) || (y >= getHeight())) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's row is reused when it is long enough.
		if ((row == null) || (row.length < width)) {
			row = new byte[width];
		}
		System.arraycopy(this.luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, so writes by callers change this source.
		return this.luminances;
	}

	private static Bitmap loadBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			return bitmap;
		}
		return null;
	}
}
