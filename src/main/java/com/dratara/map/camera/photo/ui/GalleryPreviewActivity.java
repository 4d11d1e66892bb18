/*
 * Shows an image decoded from a file path given in the launching intent and offers two actions on
 * it. Download asks for confirmation, then draws the on-screen card into a new bitmap and writes
 * it as a PNG into a folder under the public DCIM directory. It then starts StartActivity,
 * finishes this screen and asks the media scanner to index the file. Share stores the decoded
 * bitmap in the MediaStore and hands the resulting content URI to a chooser. Back also asks for
 * confirmation before starting StartActivity.
 */
package com.dratara.map.camera.photo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dratara.map.camera.photo.R;
import com.dratara.map.camera.photo.StartActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryPreviewActivity extends AppCompatActivity {
    private ImageView preview_img,download,share;
    private CardView relative_preview;
    private TextView downloadtext,sharetext;
    LinearLayout share_layout,download_layout;
    /**
     * Decoded image from the intent; sharing reads it, and it stays null when decoding fails.
     */
    Bitmap bitmap;
    /**
     * Set by each startSaving call to the last saved file's name.
     */
    public static String name;
    /**
     * Set by each startSaving call to the target folder.
     */
    public static File fileshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_preview);
        preview_img = findViewById(R.id.preview_img);
        download =findViewById(R.id.im_download);
        share = findViewById(R.id.im_share);
        downloadtext=findViewById(R.id.downloadtext);
        sharetext=findViewById(R.id.sharetext);
        relative_preview = findViewById(R.id.relative_preview);
        download_layout = findViewById(R.id.download_layout);
        download_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions and the back button first reset the labels and icons to their
                // default gray look.
                downloadtext.setTextColor(Color.GRAY);
                sharetext.setTextColor(Color.GRAY);
                download.setImageResource(R.drawable.download);
                share.setImageResource(R.drawable.ic_screen_share);
                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryPreviewActivity.this);
                builder.setTitle("Download");
                builder.setMessage("Are you sure ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startSaving();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        share_layout = findViewById(R.id.share_layout);
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadtext.setTextColor(Color.GRAY);
                sharetext.setTextColor(Color.GRAY);
                startSharing();
                download.setImageResource(R.drawable.download);
                share.setImageResource(R.drawable.ic_screen_share);
            }
        });
        Intent intent = getIntent();
        // The extra is used as a file system path for BitmapFactory.decodeFile.
        String imagename = intent.getStringExtra("FILE_PATH");
        // Without the extra, or when the file can't be decoded, only a toast is shown and bitmap
        // stays null.
        if (imagename != null)
            bitmap = BitmapFactory.decodeFile(imagename, new BitmapFactory.Options());
        if (bitmap != null)
        {
            // Scaling to the bitmap's own width and height keeps its size unchanged.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),true);
            preview_img.setImageBitmap(bitmap);
        } else{
            Toast.makeText(this,"Sorry!! Try Again",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shares the decoded bitmap, not the card view, so any other content drawn in the card is not
     * included.
     */
    public void startSharing() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // Each call stores one more copy in the MediaStore, titled "Design", and returns its
        // content URI as a string.
        String inserted = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap,"Design",null);
        // insertImage gives null when there is no bitmap or the insert fails.
        if (inserted == null) {
            Toast.makeText(this,"Sorry!! Try Again",Toast.LENGTH_SHORT).show();
            return;
        }
        Uri bmpUri = Uri.parse(inserted);
        intent.putExtra(Intent.EXTRA_STREAM, bmpUri );
        startActivity(Intent.createChooser(intent, "Share Image"));
    }
    public void startSaving(){
        fileshare = getDisc();
        // Because of the short-circuit, mkdirs runs only when the folder is missing, and a failed
        // create aborts the save.
        if (!fileshare.exists()&&!fileshare.mkdirs()){
            Toast.makeText(getApplicationContext(),"can't create directory",Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern gives a 14-digit local time, so the name is the fixed prefix, those digits,
        // then "spr.png", and saves in the same second get the same name.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        name ="GN PhotoEditor"+ timestamp+"spr"+".png";
        String file_name = fileshare.getAbsolutePath() + "/" + name;
        Log.d("image_passing",""+file_name);
        File new_file = new File(file_name);
        try {
            // FileOutputStream creates the file, or truncates an existing one with the same name.
            FileOutputStream out = new FileOutputStream(new_file);
            // Draws the card at its current laid-out size, so the file matches what is on screen.
            // This local bitmap shadows the field, so sharing still uses the decoded image.
            Bitmap bitmap = viewToBitmap(relative_preview,relative_preview.getWidth(),relative_preview.getHeight());
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(getApplicationContext(),"save image successfully",Toast.LENGTH_SHORT).show();
            if(bitmap!=null){
                // StartActivity is launched and this activity finished before the stream is
                // flushed and closed. The close below still runs, because finish only schedules
                // the teardown.
                Intent i = new Intent(getApplicationContext(), StartActivity.class);
                startActivity(i);
                finish();
            }
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"can't save image",Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"can't save image",Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when writing threw nothing, so failed saves are never scanned.
        refreshGallery(new_file);
    }
    public void refreshGallery (File file){
        // Tells the media scanner about the new file so that gallery apps list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contenturi = Uri.fromFile(file);
        mediaScanIntent.setData(contenturi);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The folder is a fixed subfolder of the shared DCIM directory. It is only returned here, not
     * created.
     */
    private File getDisc(){
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(file, "GN PhotoEditor");
    }
    /**
     * Makes an ARGB_8888 bitmap of the given size and draws the view onto it, clipping anything
     * beyond that size. Width and height must be positive, because createBitmap rejects zero.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    @Override
    public void onBackPressed() {
        downloadtext.setTextColor(Color.GRAY);
        sharetext.setTextColor(Color.GRAY);
        download.setImageResource(R.drawable.download);
        share.setImageResource(R.drawable.ic_screen_share);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With setCancelable(false), the dialog closes only through its buttons, not through back
        // or an outside touch.
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Yes goes to StartActivity explicitly and finishes this screen instead of
                        // the default back handling.
                        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

}
