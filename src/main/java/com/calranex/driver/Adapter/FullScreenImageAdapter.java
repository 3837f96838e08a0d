package com.calranex.driver.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.calranex.driver.R;

import java.util.ArrayList;

/**
 * ViewPager pages, each showing one image of the list full screen. An image is loaded from
 * mStrImagePath followed by its list entry: a web URL through AQuery, anything else (a file path
 * or Uri) directly.
 */
public class FullScreenImageAdapter extends PagerAdapter {

    private Context mContext;
    private AQuery mAQuery;
    private ArrayList<String> mArrListImages;
    private String mStrImagePath;

    public FullScreenImageAdapter(Context mContext, ArrayList<String> mArrListImages, String mStrImagePath) {
        this.mContext = mContext;
        this.mArrListImages = mArrListImages;
        this.mStrImagePath = mStrImagePath == null ? "" : mStrImagePath;
        mAQuery = new AQuery(mContext);
    }

    @Override
    public int getCount() {
        return mArrListImages == null ? 0 : mArrListImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String mStrImage = mStrImagePath + mArrListImages.get(position);
        if (mStrImage.startsWith("http")) {
            mAQuery.id(mImageView).image(mStrImage, true, true, 0, R.drawable.ic_loader_image);
        } else {
            // A file path, or a file:// or content:// Uri.
            mImageView.setImageURI(Uri.parse(mStrImage));
        }
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
