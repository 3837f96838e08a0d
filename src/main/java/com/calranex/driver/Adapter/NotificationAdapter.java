/*
 * Shows notification rows built from maps keyed "subject", "created_at" and "message". Title and
 * message are copied in directly. The date text is rebuilt from created_at by MyValueFormatter
 * into either a relative day label or a full date. Row views are recycled through a ViewHolder
 * that holds CustomEditText fields.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.R;
import com.calranex.driver.Uitlity.MyValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends CustomBaseAdapter {

    private ArrayList<HashMap<String, String>> mArrListNotification;

    public NotificationAdapter(Context mContext, ArrayList<HashMap<String, String>> mArrList) {
        super(mContext, mArrList);
        mArrListNotification = mArrList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_notification_section, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTxtNotificationDate = (CustomEditText) convertView.findViewById(R.id.txt_notification_date);
            mViewHolder.mTxtNotificationTitle = (CustomEditText) convertView.findViewById(R.id.txt_notification_title);
            mViewHolder.mTxtNotificationDescription = (CustomEditText) convertView.findViewById(R.id.txt_notification_description);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A key missing from a row's map makes get return null, which is passed to setText
        // unchanged.
        mViewHolder.mTxtNotificationTitle.setText(mArrListNotification.get(position).get("subject"));
        mViewHolder.mTxtNotificationDate.setText(mArrListNotification.get(position).get("created_at"));

        mViewHolder.mTxtNotificationDescription.setText(mArrListNotification.get(position).get("message"));
        // A new formatter is created on each bind, and each of its calls parses created_at again
        // using the inherited mContext.
        MyValueFormatter myValueFormatter = new MyValueFormatter();
        // Clears the raw timestamp set above so that only the formatted text built next is shown.
        mViewHolder.mTxtNotificationDate.setText("");
        // created_at is parsed with "yyyy-MM-dd HH:mm:ss". Zero elapsed days shows "Today at" plus
        // the time in "hh:mm a", for example "03:15 PM". One day shows "Yesterday at" plus the
        // time. Anything else shows the full date as "dd-MMM-yyyy".
        int elapsedTimeInDays = myValueFormatter.getElapsedTime(mContext, "yyyy-MM-dd HH:mm:ss", mArrListNotification.get(position).get("created_at"), "DAYS");
        if (elapsedTimeInDays == 0) {
            mViewHolder.mTxtNotificationDate.setText("Today at " + myValueFormatter.getFormattedDate(mContext, "yyyy-MM-dd HH:mm:ss", "hh:mm a", mArrListNotification.get(position).get("created_at")));
        } else if (elapsedTimeInDays == 1) {
            mViewHolder.mTxtNotificationDate.setText("Yesterday at " + myValueFormatter.getFormattedDate(mContext, "yyyy-MM-dd HH:mm:ss", "hh:mm a", mArrListNotification.get(position).get("created_at")));
        } else {
            mViewHolder.mTxtNotificationDate.setText(myValueFormatter.getFormattedDate(mContext, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy", mArrListNotification.get(position).get("created_at")));
        }

        return convertView;
    }

    /**
     * Caches a row's three text fields, found once per inflated row.
     */
    private class ViewHolder {
        CustomEditText mTxtNotificationTitle;
        CustomEditText mTxtNotificationDate;
        CustomEditText mTxtNotificationDescription;
    }
}
