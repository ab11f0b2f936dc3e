/*
 * Saves a bitmap as a PNG to the shared images collection through MediaStore and reports the
 * outcome to a callback on the calling thread. A row is inserted first and the image is streamed
 * into it; if writing fails, the row is deleted so no empty entry is left, and fail is called.
 */
package com.evvatec.mxhdw.mi.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片到系统相册
 */
public class SavePhotoUtil {

    public interface SaveToSystemCallback {
        void success();

        void fail();
    }

    public void saveToSystemGallery(Context context, Bitmap bitmap, SaveToSystemCallback callback) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Before Android 10 no relative path is set, so the provider picks its default images
            // location.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A null stream and compress returning false both count as failure.
                if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    callback.success();
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after a compress failure or an IOException; success has already returned
            // above.
            resolver.delete(uri, null, null);
        }
        callback.fail();
    }
}
