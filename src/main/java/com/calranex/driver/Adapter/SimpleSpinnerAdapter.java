/*
 * Shows a list of CommonSpinnerClass items in a spinner, one text row per item displaying its
 * category name. getView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.driver.DataClass.CommonSpinnerClass;
import com.calranex.driver.R;

import java.util.ArrayList;

/**
 * Custom Adapter class for spinner items
 */
public class SimpleSpinnerAdapter extends BaseAdapter {

    LayoutInflater inflator;
    ArrayList<CommonSpinnerClass> mArr;
    Context mContext;

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to it appear once
     * the adapter is notified.
     */
    public SimpleSpinnerAdapter(Context mContext, ArrayList<CommonSpinnerClass> mArray) {
        this.mContext = mContext;
        inflator = LayoutInflater.from(mContext);
        this.mArr = mArray;

    }

    @Override
    public int getCount() {
        return mArr.size();
    }

    @Override
    public Object getItem(int position) {
        return mArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item ID is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated against the parent so its layout parameters apply, but not attached,
            // because the spinner attaches returned rows itself.
            convertView = inflator.inflate(R.layout.sgl_spinner, parent, false);
            holder = new ViewHolder();
            //getting widgets
            holder.mTxtNames = (TextView) convertView.findViewById(R.id.txt_sgl_category);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTxtNames.setText(mArr.get(position).getCat_name());

        return convertView;
    }

    public class ViewHolder {

        TextView mTxtNames;
        ImageView mimageIcon, imgIndicator;
    }

}
