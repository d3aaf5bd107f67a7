package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), doing only what the project calls.
 * Keeps the image as PNG bytes, so the bitmap may be recycled afterwards.
 */
public class WXImageObject {
    public final byte[] imageData;

    public WXImageObject(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
