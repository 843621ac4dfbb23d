/*
 * Gives tests a real, decodable image: write creates missing parent directories, fills an
 * ARGB_8888 bitmap with blue, compresses it as JPEG at quality 90 and returns the same file.
 */
package com.synefen.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a solid JPEG image of the given size. */
final class TestImages {
    private TestImages() {
    }

    static File write(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
