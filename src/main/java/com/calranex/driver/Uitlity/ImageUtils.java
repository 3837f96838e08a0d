package com.calranex.driver.Uitlity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picked images at about the size they are shown, so a full-resolution photo is not
 * held in memory.
 */
public class ImageUtils {

    public static Point getScreenSize(Context mContext) {
        DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        return new Point(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
    }

    /**
     * Reads the image at uri, halving its size while both sides stay at least reqWidth and
     * reqHeight. Throws IOException when the uri cannot be read or holds no image.
     */
    public static Bitmap decodeUriToScaledBitmap(Context mContext, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.inJustDecodeBounds = true;
        InputStream mInputStream = mContext.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(mInputStream, null, mOptions);
        } finally {
            mInputStream.close();
        }
        if (mOptions.outWidth <= 0 || mOptions.outHeight <= 0) {
            throw new IOException("No image in " + uri);
        }

        int mSampleSize = 1;
        while (mOptions.outWidth / (mSampleSize * 2) >= reqWidth && mOptions.outHeight / (mSampleSize * 2) >= reqHeight) {
            mSampleSize *= 2;
        }
        mOptions.inJustDecodeBounds = false;
        mOptions.inSampleSize = mSampleSize;

        mInputStream = mContext.getContentResolver().openInputStream(uri);
        try {
            Bitmap mBitmap = BitmapFactory.decodeStream(mInputStream, null, mOptions);
            if (mBitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return mBitmap;
        } finally {
            mInputStream.close();
        }
    }
}
