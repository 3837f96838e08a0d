/*
 * Supplies rows of the single_item_rating_and_review layout for a list whose data and inflater
 * come through CustomBaseAdapter. getView inflates a row, finds its title text and stores the
 * ViewHolder in the view's tag for reuse. It writes no item values, so each row shows whatever the
 * layout itself holds.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterRatingAndReview extends CustomBaseAdapter {
    private ArrayList<HashMap<String, String>> mArrList;
    private ViewHolder mHolder;

    public AdapterRatingAndReview(Context mContext, ArrayList<HashMap<String, String>> mArrList) {
        super(mContext, mArrList);
        this.mArrList = mArrList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.single_item_rating_and_review, null);
            mHolder.mTxtTitleSingleRatingAndReview = convertView.findViewById(R.id.txt_title_single_rating_and_review);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private class ViewHolder {
        private CustomTextView mTxtTitleSingleRatingAndReview;
    }
}
