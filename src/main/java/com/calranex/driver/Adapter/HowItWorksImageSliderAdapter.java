/*
 * A pager over image paths or URLs, with one page per entry. Each page inflates a layout whose
 * root must be a RelativeLayout, because isViewFromObject and destroyItem cast the page object to
 * one. AQuery loads the image into the page, and a progress bar stays visible until AQuery's
 * callback runs.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calranex.driver.R;

import java.util.ArrayList;

public class HowItWorksImageSliderAdapter extends PagerAdapter {

    private AQuery mAquery;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mArrayListImagePath;


    public HowItWorksImageSliderAdapter(Context pContext, ArrayList<String> pImagePath) {
        this.mContext = pContext;
        this.mArrayListImagePath = pImagePath;
        mAquery = new AQuery(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mArrayListImagePath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mInflater.inflate(R.layout.fragment_single_image_slider, container,
                false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.img_app_images);
        final ProgressBar mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_image_loading);
        // The image call below asks AQuery to use both the memory cache and the file cache, with
        // target width 0 so the bitmap is not downsampled, and to show ic_splash if loading fails.
        mProgressBar.setVisibility(View.VISIBLE);
        Log.e("", "sfsdfsdf" + (imageView == null));
        (mAquery.progress(mProgressBar).id(imageView)).image(mArrayListImagePath.get(position), true, true, 0, R.drawable.ic_splash, new BitmapAjaxCallback() {

            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // super.callback places the result in the ImageView before the spinner is hidden.
                super.callback(url, iv, bm, status);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // PagerAdapter requires instantiateItem to add the page to the container itself. The view
        // returned is the key passed back later to isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same page view that instantiateItem added and returned.
        container.removeView((RelativeLayout) object);
    }
}
