/*
 * Shows support tickets, each a map of string fields, as rows with id, description, subject and
 * status, plus view-message and close actions. The adapter itself is the click listener for both
 * actions. getView stores the row position as a string tag on each button, and onClick parses it
 * back and passes it to the PositionInterface: 1 for view-message, 2 for close. Tickets that are
 * neither pending nor active hide both actions.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterSupportTicket extends CustomBaseAdapter implements View.OnClickListener {
    private ViewHolder mViewHolder;
    private ArrayList<HashMap<String,String>> mArrListSupportTicket;
    private PositionInterface mPositionInterface;
    public AdapterSupportTicket(Context mContext, ArrayList<HashMap<String, String>> mArrList,PositionInterface mPositionInterface) {
        super(mContext, mArrList);
        this.mArrListSupportTicket=mArrList;
        this.mPositionInterface=mPositionInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.activity_single_support_ticket,null);
            mViewHolder=new ViewHolder();
            mViewHolder.mTxtTicketID=(CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_id);
            mViewHolder.mTxtTicketDescription=(CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_description);
            mViewHolder.mTxtStatus=(CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_status);
            mViewHolder.mTxtSubjcet=(CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_subject);
            mViewHolder.mTxtViewSupportTicketMessage=(CustomTextView)convertView.findViewById(R.id.txt_view_support_ticket_message);
            mViewHolder.mTxtCloseSupportTicket=(CustomTextView)convertView.findViewById(R.id.txt_view_support_ticket_close);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder=(ViewHolder) convertView.getTag();
        }
        mViewHolder.mTxtTicketID.setText(mArrListSupportTicket.get(position).get("ticket_unique_id"));
        mViewHolder.mTxtTicketDescription.setText(mArrListSupportTicket.get(position).get("description"));
        mViewHolder.mTxtSubjcet.setText("N/A");
        // The subject falls back to N/A when the key is absent or when its trimmed value is the
        // text null in any case; for example " NULL " shows N/A.
        if(mArrListSupportTicket.get(position).get("support_subject")!=null&&!mArrListSupportTicket.get(position).get("support_subject").trim().equalsIgnoreCase("null")){
            mViewHolder.mTxtSubjcet.setText(mArrListSupportTicket.get(position).get("support_subject"));
        }else {
            mViewHolder.mTxtSubjcet.setText("N/A");
        }

        mViewHolder.mTxtStatus.setText("");
        // Recycled rows may have had the buttons hidden for a closed ticket
        mViewHolder.mTxtViewSupportTicketMessage.setVisibility(View.VISIBLE);
        mViewHolder.mTxtCloseSupportTicket.setVisibility(View.VISIBLE);
        // Status 0 shows Pending and 1 shows Active. Any other value, including an empty string,
        // shows Close and hides both action buttons.
        if(mArrListSupportTicket.get(position).get("status").equalsIgnoreCase("0")){
            mViewHolder.mTxtStatus.setText("Pending");
        }else if(mArrListSupportTicket.get(position).get("status").equalsIgnoreCase("1")){
            mViewHolder.mTxtStatus.setText("Active");
        }else {
            mViewHolder.mTxtStatus.setText("Close");
            mViewHolder.mTxtViewSupportTicketMessage.setVisibility(View.GONE);
            mViewHolder.mTxtCloseSupportTicket.setVisibility(View.GONE);
        }
        mViewHolder.mTxtViewSupportTicketMessage.setOnClickListener(this);
        mViewHolder.mTxtCloseSupportTicket.setOnClickListener(this);

        // Tags are rewritten on every bind because rows are recycled; a stale tag would send the
        // action for a different ticket.
        mViewHolder.mTxtViewSupportTicketMessage.setTag(position+"");

        mViewHolder.mTxtCloseSupportTicket.setTag(position+"");
        return convertView;
    }
    private class ViewHolder{
        CustomTextView mTxtTicketID;
        CustomTextView mTxtTicketDescription;
        CustomTextView mTxtStatus;
        CustomTextView mTxtSubjcet;
        CustomTextView mTxtViewSupportTicketMessage;
        CustomTextView mTxtCloseSupportTicket;
    }

    /**
     * Both buttons of every row share this one listener, so the view id picks the action code and
     * the tag supplies the row.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.txt_view_support_ticket_message:
                try{
                    // The tag is turned back into text before parsing. A missing or non-numeric
                    // tag raises an exception that is caught and printed, and no callback fires.
                    int position = Integer.parseInt(v.getTag() + "");
                    mPositionInterface.onClickPosition(position, 1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R. id.txt_view_support_ticket_close:
                try{
                    int position =Integer.parseInt(v.getTag()+"");
                    mPositionInterface.onClickPosition(position,2);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

    }
}
