/*
 * Stamps a photo with capture details and writes bitmaps to disk as JPEG. addStrToBitmap copies
 * the image onto a mutable canvas and reads the 'fontposition' preference from the MY_PREFS_NAME
 * store to pick one of nine asset fonts. It then draws six text lines, built from static fields of
 * Constants and CameraGPSActivity, right-aligned as a block in the lower right corner. Those
 * fields must hold values before the call. The static mContext and custom_font fields are replaced
 * on every call.
 */
package com.dratara.map.camera.photo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratara.map.camera.photo.ui.CameraGPSActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {


    /**
     * Preferences file name used when reading the font choice; nothing in this class assigns it.
     */
    public static String MY_PREFS_NAME;

    private static Typeface custom_font;
    private static Context mContext;

    public BitmapUtils() {
    }

    private static int degreesAngle = 135;
    private static float width;
    private static float height;

    public static Bitmap addStrToBitmap(Context context, Bitmap bm) {
        mContext = context;
        Log.d("Image Utils", "Bitmap" + bm);
        // The caller's bitmap is copied into a new ARGB_8888 bitmap so the Canvas has a mutable
        // target; that copy is what gets returned, and bm itself is not drawn on.
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bm, 0, 0, new Paint());

        Paint paint = new Paint();
        // Size 80 with FILL_AND_STROKE and a stroke width of 3 thickens each glyph beyond the
        // plain fill.
        paint.setTextSize(80);


        SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        int fontpos = prefs.getInt("fontposition", 0); //0 is the default value.


        // Positions 0 to 8 each map to one asset font; any other stored value falls back to the
        // same font as position 0.
        if (fontpos == 0) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/1_FRAMDCN.TTF");
        } else if (fontpos == 1) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/2_BRUSHSCI.TTF");
        } else if (fontpos == 2) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/3_AGENCYR.TTF");
        } else if (fontpos == 3) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/4_BRLNSR.TTF");
        } else if (fontpos == 4) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/5_FRADM.TTF");
        } else if (fontpos == 5) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/6_FORTE.TTF");
        } else if (fontpos == 6) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/7_POORICH.TTF");
        } else if (fontpos == 7) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/8_MATURASC.TTF");
        } else if (fontpos == 8) {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/9_upcib.ttf");
        } else {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/1_FRAMDCN.TTF");
        }


        Typeface bold = Typeface.create(custom_font, Typeface.BOLD);

        paint.setTypeface(bold);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);



        String newlongi = "longitude：" + Constants.LongitudeStr;
        String newlati = "latitude：" + Constants.LatitudeStr;
        String newTime = "time：" + Constants.getPictureTime;
        String accuracy = "Accuracy：" + Constants.Accuracy;
        String address = CameraGPSActivity.LocationName + "," + CameraGPSActivity.CityName + ","
                + CameraGPSActivity.StateName;
        String weather = CameraGPSActivity.weather;
        // fhit is in Kelvin; shown in Celsius
        String temperature = "Temparature：" + String.format("%.2f", (CameraGPSActivity.fhit - 273.15)) + "°C";



        int textWidth = getStringWidth(paint, newTime);
        // The widest of the six lines sets the shared left edge, so no line runs past the right
        // margin.
        for (String line : new String[]{newlongi, newlati, accuracy, address, temperature}) textWidth = Math.max(textWidth, getStringWidth(paint, line));
        int textHeight = getStringHeight(paint, newTime);

        // The widest line is measured, so every line starts at the same x and the widest ends 125
        // px from the right edge. For example, a 4000 px wide bitmap with a 1200 px widest line
        // gives startX = 4000 - 1200 - 125 = 2675.
        int startX = (bmp.getWidth() - textWidth) - 125;
        // For example, a 3000 px tall bitmap with a textHeight of 100 gives startY = 3000 - 100 -
        // 400 = 2500, which puts the address baseline at 2700 and the temperature baseline at
        // 2100.
        int startY = bmp.getHeight() - textHeight - 400;
        // Baseline offsets stack the lines top to bottom as temperature, accuracy, time,
        // longitude, latitude, address, with each offset measured from startY.
        canvas.drawText(newlongi, startX, startY - 5, paint);
        canvas.drawText(newlati, startX, startY + 100, paint);
        canvas.drawText(newTime, startX, startY - 120, paint);
        canvas.drawText(accuracy, startX, startY - 240, paint);
        canvas.drawText(address, startX, startY + 200, paint);
        canvas.drawText(temperature, startX, startY - 400, paint);


        Glide.with(mContext)
                .asBitmap()
                .load(CameraGPSActivity.finalUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Log.d("Bitmap", startX + "Test" + resource);
                    }
                });


        return bmp;
    }


    /**
     * The file at bitName is created if absent, then overwritten with a JPEG at quality 100. If
     * the stream cannot open, the method returns without writing. IOExceptions are printed and not
     * rethrown, so the caller gets no failure signal.
     */
    public static void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File(bitName);

        try {
            f.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            if (fOut != null) {
                fOut.flush();

            }

            if (fOut != null) {
                fOut.close();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    private static int getStringWidth(Paint paint, String str) {
        // measureText gives the advance width as a float, which is truncated to whole pixels here.
        return (int) paint.measureText(str);
    }
    private static int getStringHeight(Paint paint, String str)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative above the baseline, so descent - top spans the full font height. The
        // result depends only on the paint's font metrics, never on str.
        return (int) Math.ceil(fm.descent - fm.top);
    }



}
