/*
 * Plain holder of three public, mutable string fields with no behaviour.
 */
package com.dratara.map.camera.photo.base;

public class LocalEntity {
    public String mMessageUrl;
    public String mControlUrl;
    public String mMeUrl;
}
