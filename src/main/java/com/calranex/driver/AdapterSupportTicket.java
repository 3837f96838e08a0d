/*
 * Binds a list of support tickets, each a map from field name to string, into rows of
 * activity_single_support_ticket. Row views are reused through a ViewHolder kept as the view tag.
 * getView stores the row index as a string tag on the view-message and close texts. onClick parses
 * that tag back and reports it to PositionInterface with action 1 for view message or 2 for close.
 */
package com.calranex.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calranex.driver.Adapter.CustomBaseAdapter;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.Interface.PositionInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdapterSupportTicket extends CustomBaseAdapter implements View.OnClickListener{
	private ArrayList<HashMap<String, String>> mArrListSupportTicket;
	private PositionInterface                  mPositionInterface;
	public AdapterSupportTicket(Context mContext ,ArrayList<HashMap<String, String>> mArrList,PositionInterface positionInterface) {
		super(mContext, mArrList);
		mArrListSupportTicket = mArrList;
		mPositionInterface    = positionInterface;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass result is discarded; this method inflates and returns its own row through
		// mInflater from CustomBaseAdapter.
		super.getView(position, convertView, parent);
		ViewHolder mViewHolder;
		if (convertView == null) {
			// With a null parent, the layout params from the row's root XML are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.activity_single_support_ticket, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mTxtTicketID = (CustomTextView) convertView.findViewById(R.id.txt_asst_ticket_id);
			mViewHolder.mTxtTicketDescription = (CustomTextView) convertView.findViewById(R.id.txt_asst_ticket_description);
			mViewHolder.mTxtStatus = (CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_status);
			mViewHolder.mTxtSubject = (CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_subject);
			mViewHolder.mTxtViewSupportTicketMessage = (CustomTextView)convertView.findViewById(R.id.txt_view_support_ticket_message);
			mViewHolder.mTxtCloseSupportTicket = (CustomTextView)convertView.findViewById(R.id.txt_view_support_ticket_close);
			mViewHolder.mTxtOrderId = (CustomTextView)convertView.findViewById(R.id.txt_asst_ticket_order_id);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTxtTicketID.setText(mArrListSupportTicket.get(position).get("ticket_unique_id"));
		mViewHolder.mTxtTicketDescription.setText(mArrListSupportTicket.get(position).get("description"));
		mViewHolder.mTxtSubject.setText("N/A");
		// A missing subject, or the literal text "null" in any letter case after trimming, shows
		// "N/A"; for example " NULL " gives "N/A".
		if (mArrListSupportTicket.get(position).get("support_subject")!=null && !mArrListSupportTicket.get(position).get("support_subject").trim().equalsIgnoreCase("null")){
			mViewHolder.mTxtSubject.setText(mArrListSupportTicket.get(position).get("support_subject"));
		}else{
			mViewHolder.mTxtSubject.setText("N/A");
		}
		// "0" is pending and "1" is active. Any other value shows the ticket as closed.
		if(mArrListSupportTicket.get(position).get("status").equalsIgnoreCase("0")){
			mViewHolder.mTxtStatus.setText(""+convertView.getResources().getString(R.string.str_pending));
		}else if(mArrListSupportTicket.get(position).get("status").equalsIgnoreCase("1")){
			mViewHolder.mTxtStatus.setText(""+convertView.getResources().getString(R.string.str_active));
		}else{
			mViewHolder.mTxtStatus.setText(""+convertView.getResources().getString(R.string.str_close));
		}
		// Listeners and position tags are set on every bind, not only when the row is inflated,
		// because a recycled row would otherwise keep the index of the row it showed before.
		mViewHolder.mTxtCloseSupportTicket.setOnClickListener(this);
		mViewHolder.mTxtViewSupportTicketMessage.setOnClickListener(this);
		mViewHolder.mTxtCloseSupportTicket.setTag(""+position);
		mViewHolder.mTxtViewSupportTicketMessage.setTag(""+position);
		// order_information holds JSON text. Any exception while reading it is caught and logged,
		// and the row is still returned with no order id.
		mViewHolder.mTxtOrderId.setText("");
		try{
			JSONObject mObjOrderInformation = new JSONObject(mArrListSupportTicket.get(position).get("order_information"));
			mViewHolder.mTxtOrderId.setText(mObjOrderInformation.getString("order_unique_id"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	private class ViewHolder {
		CustomTextView mTxtTicketID, mTxtStatus , mTxtTicketDescription , mTxtOrderId , mTxtSubject,mTxtViewSupportTicketMessage,mTxtCloseSupportTicket;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.txt_view_support_ticket_message:
				try {
					// The tag holds the row index as text, so "3" gives onClickPosition(3, 1). A
					// missing or non-numeric tag throws; the exception is caught and logged, and
					// nothing is reported.
					int mPosition = Integer.parseInt("" + v.getTag());
					mPositionInterface.onClickPosition(mPosition, 1);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.txt_view_support_ticket_close:
				try {
					int mPosition = Integer.parseInt("" + v.getTag());
					// Same parsing as above, with action code 2 for the close text.
					mPositionInterface.onClickPosition(mPosition, 2);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}
	}
}
