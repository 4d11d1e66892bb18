/*
 * Holds the place and weather of the current photo in static fields, shared by assignment instead
 * of being passed as arguments, so any code may overwrite them.
 */
package com.dratara.map.camera.photo.ui;

/**
 * Place and weather of the current photo, read by BitmapUtils; the strings start null until
 * assigned.
 */
public class CameraGPSActivity {
    public static String LocationName;
    public static String CityName;
    public static String StateName;
    public static String weather;
    /** URL of the weather image that BitmapUtils asks Glide for. */
    public static String finalUrl;
    /** Temperature in Kelvin. */
    public static double fhit;
}
