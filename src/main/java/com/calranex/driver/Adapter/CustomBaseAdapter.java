package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Base of the list adapters: keeps the context, an inflater, an AQuery and the list, and answers
 * count, item and id from that list. Subclasses build the rows in getView.
 */
public class CustomBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected AQuery mAQuery;
    protected ArrayList<?> mArrList;

    public CustomBaseAdapter(Context mContext, ArrayList<?> mArrList) {
        this.mContext = mContext;
        this.mArrList = mArrList;
        mInflater = LayoutInflater.from(mContext);
        mAQuery = new AQuery(mContext);
    }

    @Override
    public int getCount() {
        return mArrList == null ? 0 : mArrList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subclasses call this first and build their own row; it only hands back convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
