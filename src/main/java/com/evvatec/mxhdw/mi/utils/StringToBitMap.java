/*
 * Decodes a base64 image string to a Bitmap and reports it through the callback synchronously.
 */
package com.evvatec.mxhdw.mi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * base64 图片（可带 data:image/...;base64, 前缀）转 Bitmap
 */
public class StringToBitMap {

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail();
    }

    public void stringtoBitmap(String string, StringToBitmapCallbace callback) {
        Bitmap bitmap = null;
        if (string != null) {
            try {
                // Decodes everything after the first comma; with no comma indexOf gives -1 and the
                // whole string is used, e.g. data:image/png;base64,AAA decodes AAA.
                byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // fail covers null input, invalid base64, and bytes BitmapFactory cannot decode, for which
        // it returns null.
        if (bitmap != null) {
            callback.success(bitmap);
        } else {
            callback.fail();
        }
    }
}
