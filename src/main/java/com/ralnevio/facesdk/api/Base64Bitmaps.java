/*
 * Turns a Base64 string into a Bitmap.
 */
package com.ralnevio.facesdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public abstract class Base64Bitmaps {

	public static Bitmap decode(String data) {
		// NO_PADDING and NO_WRAP select the Base64 variant expected; BitmapFactory returns null
		// when the bytes are not a decodable image.
		byte[] decodedData = Base64.decode(data, Base64.NO_PADDING | Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
	}
}
