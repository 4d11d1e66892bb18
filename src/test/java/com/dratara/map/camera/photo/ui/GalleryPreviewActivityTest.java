/*
 * Checks the preview screen through what it visibly does. It must show the image at FILE_PATH or
 * toast without one, ask before downloading, then save the visible card as a PNG in a public DCIM
 * folder and announce it to the media scanner. It must also share the image through a chooser and
 * ask before leaving on back. Helpers write a test image, build the activity with that path and
 * idle the main looper, so posted work and dialogs settle before the assertions run.
 */
package com.dratara.map.camera.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dratara.map.camera.photo.R;
import com.dratara.map.camera.photo.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPreviewActivityTest {

    /**
     * Writes a blank PNG of the given size to the cache folder, replacing the file from any
     * earlier call, and opens the preview on it.
     */
    private GalleryPreviewActivity open(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(file.getAbsolutePath());
    }

    private GalleryPreviewActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryPreviewActivity.class);
        intent.putExtra("FILE_PATH", path);
        GalleryPreviewActivity activity = Robolectric.buildActivity(GalleryPreviewActivity.class, intent).setup().get();
        // Idling runs anything posted to the main thread during setup before the test inspects the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the dialog shown most recently in the test. The cast expects the
        // activity to use the AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void tap(AlertDialog dialog, int which) {
        // which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. Idling afterwards lets the
        // click handler and the dismissal finish.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewShowsTheFileOrToastsWithoutIt() throws Exception {
        GalleryPreviewActivity activity = open(120, 90);
        ImageView preview = activity.findViewById(R.id.preview_img);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(90, shown.getHeight());

        // With no extras at all, so no FILE_PATH, the activity still starts but shows the retry
        // toast.
        Robolectric.buildActivity(GalleryPreviewActivity.class).setup();
        assertEquals("Sorry!! Try Again", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A path to a file that does not exist leaves the ImageView without a drawable and shows
        // the same toast.
        assertNull(((ImageView) open("/no/such/photo.png").findViewById(R.id.preview_img)).getDrawable());
        assertEquals("Sorry!! Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksThenSavesTheCardAsPng() throws Exception {
        GalleryPreviewActivity activity = open(120, 90);
        // The target folder is named inside the public DCIM directory. After the negative tap it
        // must be absent or empty.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GN PhotoEditor");

        activity.findViewById(R.id.download_layout).performClick();
        AlertDialog dialog = latestDialog();
        // Both action labels turn gray once the confirmation is showing.
        assertEquals(Color.GRAY, ((TextView) activity.findViewById(R.id.downloadtext)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) activity.findViewById(R.id.sharetext)).getCurrentTextColor());
        assertEquals("Download", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Are you sure ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(folder.exists() && folder.list().length > 0);

        activity.findViewById(R.id.download_layout).performClick();
        tap(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The name carries the full date and 24-hour time, so saves on other days don't collide.
        SimpleDateFormat stamp = new SimpleDateFormat("'GN PhotoEditor'yyyyMMddHHmmss'spr.png'");
        stamp.setLenient(false);
        // The literal prefix and suffix must match exactly, and the 14 digits between them must
        // form a valid time within one minute of now.
        assertTrue(Math.abs(stamp.parse(saved[0].getName()).getTime() - System.currentTimeMillis()) < 60000);
        View card = activity.findViewById(R.id.relative_preview);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // The PNG has the laid-out size of the relative_preview view, so the download captures the
        // card as drawn rather than copying the input file.
        assertEquals(card.getWidth(), png.getWidth());
        assertEquals(card.getHeight(), png.getHeight());
        assertEquals("save image successfully", ShadowToast.getTextOfLatestToast());
        // After saving, the activity starts StartActivity and finishes itself.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Index 0 expects the scan request to be the first broadcast the application sent in this
        // test.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void shareSendsTheImageThroughAChooser() throws Exception {
        GalleryPreviewActivity activity = open(120, 90);
        activity.findViewById(R.id.share_layout).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT. Its stream URI must
        // resolve to a decodable bitmap through the content resolver.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri));

        // With no image loaded, share must start nothing and show the retry toast instead.
        GalleryPreviewActivity empty = open("/no/such/photo.png");
        empty.findViewById(R.id.share_layout).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals("Sorry!! Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        GalleryPreviewActivity activity = open(120, 90);
        activity.onBackPressed();
        // Declining the exit prompt keeps the activity alive and launches nothing.
        tap(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming returns to StartActivity, as the download path does, and finishes the
        // preview.
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
