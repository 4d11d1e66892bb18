/*
 * Drives the launcher screen with Robolectric. A tap on the camera button must start an
 * image-capture request, and an OK result with a bitmap must lead to a JPEG of the same size that
 * opens in the preview screen. A cancelled result must start nothing.
 */
package com.dratara.map.camera.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.dratara.map.camera.photo.ui.GalleryPreviewActivity;
import com.dratara.map.camera.photo.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void cameraPhotoIsStampedSavedAndPreviewed() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btn_camera).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());

        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // receiveResult passes the result to onActivityResult with the original request code, so
        // the activity's request-code check passes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertNotNull(Constants.getPictureTime);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), preview.getComponent().getClassName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, giving the MIME type and size without decoding
        // the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(preview.getStringExtra("FILE_PATH"), options);
        assertEquals("image/jpeg", options.outMimeType);
        // A 160 by 120 photo in and 160 by 120 out shows that stamping and saving keep the photo's
        // size.
        assertEquals(160, options.outWidth);
        assertEquals(120, options.outHeight);
    }

    @Test
    public void cancelledCameraStartsNothing() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btn_camera).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // RESULT_CANCELED alone makes onActivityResult return early, before anything is started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
