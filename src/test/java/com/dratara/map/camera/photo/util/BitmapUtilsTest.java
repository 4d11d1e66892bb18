/*
 * Exercises BitmapUtils on black bitmaps. Stamping must draw on a new ARGB_8888 copy of the same
 * size and leave the input untouched. It must follow the "fontposition" preference and keep even a
 * long location line clear of the right edge. Saving must write a JPEG and return normally when
 * the folder is missing.
 */
package com.dratara.map.camera.photo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dratara.map.camera.photo.ui.CameraGPSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Bitmap stampWithFont(Bitmap photo, int fontposition) {
        // commit stores the value before it returns, so the next call already sees the new font
        // position.
        context.getSharedPreferences(BitmapUtils.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("fontposition", fontposition).commit();
        return BitmapUtils.addStrToBitmap(context, photo);
    }

    @Test
    public void stampDrawsTextOnACopyInTheChosenFont() {
        Bitmap photo = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // An immutable snapshot taken before stamping lets sameAs prove that the input was not
        // drawn on.
        Bitmap original = photo.copy(Bitmap.Config.ARGB_8888, false);

        Bitmap stamped = stampWithFont(photo, 0);
        assertNotSame(photo, stamped);
        assertEquals(Bitmap.Config.ARGB_8888, stamped.getConfig());
        assertEquals(800, stamped.getWidth());
        assertEquals(1000, stamped.getHeight());
        assertTrue(photo.sameAs(original));
        assertFalse(stamped.sameAs(original));

        assertFalse(stampWithFont(photo, 1).sameAs(stamped));
        // Position 99 renders exactly like 0, so an unknown value falls back to the first font.
        assertTrue(stampWithFont(photo, 99).sameAs(stamped));
    }

    @Test
    public void longestLineEndsInsideTheRightEdge() {
        Bitmap photo = Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // This static field is shared, so it is reset in finally to keep other tests from seeing
        // the long name.
        CameraGPSActivity.LocationName = "A rather long street name with its house number";
        try {
            Bitmap stamped = stampWithFont(photo, 0);
            int[] margin = new int[100 * 1000];
            // Reads the rightmost 100 columns of the 3000-pixel width (x from 2900 to 2999) with
            // stride 100 over all 1000 rows. Every pixel must stay black.
            stamped.getPixels(margin, 0, 100, 2900, 0, 100, 1000);
            for (int pixel : margin) {
                assertEquals(Color.BLACK, pixel);
            }
        } finally {
            CameraGPSActivity.LocationName = null;
        }
    }

    @Test
    public void saveMyBitmapWritesAJpegAndOnlyPrintsIoErrors() {
        File file = new File(context.getCacheDir(), "saved.jpg");
        BitmapUtils.saveMyBitmap(file.getAbsolutePath(), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        assertEquals(48, options.outHeight);

        File missing = new File(context.getCacheDir(), "no/such/folder/saved.jpg");
        // The parent folders do not exist, so opening the stream fails. The call must still return
        // normally and create nothing.
        BitmapUtils.saveMyBitmap(missing.getAbsolutePath(), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        assertFalse(missing.exists());
    }
}
