// Stand-in for Baidu's map SDK (a renderer, not served): an image for a marker or info window,
// either a drawable resource or a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    void showIn(ImageView view) {
        if (bitmap != null && !bitmap.isRecycled()) view.setImageBitmap(bitmap);
        else if (resId != 0) view.setImageResource(resId);
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
