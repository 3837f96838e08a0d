/*
 * Lays out the messages of a support ticket thread as chat bubbles. For each row, getView hides
 * both the incoming and outgoing layouts and builds a time label from the created_at field. It
 * then shows exactly one layout: the outgoing one when posted_by equals the user id stored in the
 * session, and the incoming one otherwise.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.R;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.MyValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterSupportTicketReplay extends CustomBaseAdapter {
    private ViewHolder mViewHolder;
    private ArrayList<HashMap<String ,String>> mArrListSupportTicketReplay;
    public AdapterSupportTicketReplay(Context mContext, ArrayList<HashMap<String, String>> mArrList) {
        super(mContext, mArrList);
        this.mArrListSupportTicketReplay=mArrList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            mViewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.activity_single_notification_replay,null);
            mViewHolder.mTxtFromMessage=(CustomTextView)convertView.findViewById(R.id.txt_asnr_message_from_message);
            mViewHolder.mTxtToMessage=(CustomTextView)convertView.findViewById(R.id.txt_asnr_message_to_message);

            mViewHolder.mTxtFromMessageTime=(CustomTextView)convertView.findViewById(R.id.txt_asnr_message_from_message_time);
            mViewHolder.mTxtToTime = convertView.findViewById(R.id.txt_asnr_message_to_message_time);

            mViewHolder.mLayoutFromMessage=(LinearLayout)convertView.findViewById(R.id.layout_asnr_message_from);
            mViewHolder.mLayoutToMessage=(LinearLayout)convertView.findViewById(R.id.layout_asnr_message_to);

            convertView.setTag(mViewHolder);
        }else {
            mViewHolder=(ViewHolder) convertView.getTag();
        }

        // Both layouts start hidden on every bind, so a recycled row never shows a bubble left
        // over from its previous message.
        mViewHolder.mLayoutFromMessage.setVisibility(View.GONE);
        mViewHolder.mLayoutToMessage.setVisibility(View.GONE);
        MyValueFormatter myValueFormatter = new MyValueFormatter();
        // created_at is read with the pattern yyyy-MM-dd HH:mm:ss, and the count returned for the
        // DAYS unit picks the label below.
        int days = myValueFormatter.getElapsedTime(mContext, "yyyy-MM-dd HH:mm:ss", mArrListSupportTicketReplay.get(position).get("created_at"), "DAYS");
        String strDt = "";
        // A count of 0 gives Today plus the time in hh:mm a, and 1 gives Yesterday plus the time.
        // Any other count gives only the date in dd-MMM-yyyy, with no time. The label is built
        // before the bubble is chosen because both bubbles use the same text.
        if (days == 0) {
            strDt = "Today, " + myValueFormatter.getFormattedDate(mContext, "yyyy-MM-dd HH:mm:ss", "hh:mm a", mArrListSupportTicketReplay.get(position).get("created_at"));
        } else if (days == 1) {
            strDt = "Yesterday, " + myValueFormatter.getFormattedDate(mContext, "yyyy-MM-dd HH:mm:ss", "hh:mm a", mArrListSupportTicketReplay.get(position).get("created_at"));
        } else {
            strDt = myValueFormatter.getFormattedDate(mContext, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy", mArrListSupportTicketReplay.get(position).get("created_at"));
        }



        // Prefixing an empty string turns a missing posted_by into the text null. The comparison
        // then runs without a NullPointerException, and such a message is shown as incoming.
        if((""+mArrListSupportTicketReplay.get(position).get("posted_by")).equalsIgnoreCase(DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.USER_ID))){
            mViewHolder.mTxtToMessage.setText(mArrListSupportTicketReplay.get(position).get("description"));
            mViewHolder.mLayoutToMessage.setVisibility(View.VISIBLE);
            mViewHolder.mTxtToTime.setText(strDt);
        }else {
            mViewHolder.mLayoutFromMessage.setVisibility(View.VISIBLE);
            mViewHolder.mTxtFromMessage.setText(mArrListSupportTicketReplay.get(position).get("description"));
            mViewHolder.mTxtFromMessageTime.setText(strDt);
        }
        return convertView;
    }

    private class ViewHolder{
        LinearLayout mLayoutFromMessage,mLayoutToMessage;
        CustomTextView mTxtFromMessage,mTxtToMessage;
        CustomTextView mTxtFromMessageTime, mTxtToTime;
    }
}
