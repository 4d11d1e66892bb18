/*
 * These static fields are global state shared between the capture screen and the stamping code.
 */
package com.dratara.map.camera.photo.util;

/**
 * Values of the current photo that BitmapUtils stamps on it; each starts null until assigned.
 */
public class Constants {
    public static String LongitudeStr;
    public static String LatitudeStr;
    public static String getPictureTime;
    public static String Accuracy;
}
