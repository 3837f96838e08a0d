/*
 * Turns a list of CountryData into spinner rows of the sgl_spinner layout, showing each entry's
 * getS_name text rather than getC_name, and uses positions as item ids. getView is the only view
 * method overridden, so BaseAdapter's default getDropDownView delegates to it. The dropdown
 * therefore shows the same rows as the closed spinner.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.R;

import java.util.ArrayList;

public class CommonSpinnerStateAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflator;
    ArrayList<CountryData> mArr;

    public CommonSpinnerStateAdapter(Context mContext, ArrayList<CountryData> mArr) {
        this.mContext = mContext;
        this.inflator = LayoutInflater.from(mContext);
        this.mArr = mArr;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Whatever is created here is replaced in both branches, by a new holder for a fresh row
        // or by the tagged holder for a recycled one.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Passing parent with false uses its layout parameters without attaching the row.
            convertView = inflator.inflate(R.layout.sgl_spinner, parent, false);
            holder = new ViewHolder();
            holder.mTxtNames = (TextView) convertView.findViewById(R.id.txt_sgl_category);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.mTxtNames.setText(mArr.get(position).getS_name());

        return convertView;
    }

    public class ViewHolder {
        TextView mTxtNames;
        ImageView mimageIcon, imgIndicator;

    }
}
