/*
 * Launches the camera app from a button and handles the photo that comes back. It records the
 * capture time in Constants, stamps the photo through BitmapUtils and writes it as a JPEG under
 * the app's external pictures folder. It then opens the preview screen with that file path. The
 * time must be set before stamping, because BitmapUtils reads it from the shared field.
 */
package com.dratara.map.camera.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dratara.map.camera.photo.ui.GalleryPreviewActivity;
import com.dratara.map.camera.photo.util.BitmapUtils;
import com.dratara.map.camera.photo.util.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher: takes a photo with the camera app, stamps it, saves it as a JPEG and opens it in
 * GalleryPreviewActivity.
 */
public class StartActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets onActivityResult ignore results that belong to any other
                // request.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera does nothing.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        // With no output URI in the request, the camera returns only a small thumbnail bitmap in
        // the "data" extra.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        // This is set before addStrToBitmap runs, since the stamp takes the time from this static
        // field rather than from an argument.
        Constants.getPictureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        Bitmap stamped = BitmapUtils.addStrToBitmap(this, photo);
        // The millisecond timestamp gives each capture its own file name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        BitmapUtils.saveMyBitmap(file.getAbsolutePath(), stamped);
        Intent intent = new Intent(this, GalleryPreviewActivity.class);
        // "FILE_PATH" is the key the preview screen reads to find the image.
        intent.putExtra("FILE_PATH", file.getAbsolutePath());
        startActivity(intent);
    }
}
