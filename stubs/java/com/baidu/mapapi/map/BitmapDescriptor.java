// Stand-in for the Baidu Map SDK's BitmapDescriptor (map renderer SDK not rebuilt): an icon, loaded
// from its resource or asset the first time the map draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {
    private final int resId;
    private final String assetName;
    private Bitmap bitmap;
    private boolean loaded;

    BitmapDescriptor(int resId, String assetName, Bitmap bitmap) {
        this.resId = resId;
        this.assetName = assetName;
        this.bitmap = bitmap;
        this.loaded = bitmap != null;
    }

    /** The icon's bitmap; null when its asset cannot be read. */
    Bitmap load(Context context) {
        if (!loaded) {
            loaded = true;
            if (assetName != null) {
                try (InputStream in = context.getAssets().open(assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    bitmap = null;
                }
            } else {
                Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
            }
        }
        return bitmap;
    }
}
