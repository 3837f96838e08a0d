/*
 * Renders each order in a list as a row with its ID, addresses, service, category, placement date,
 * payment method, rating, status and amounts, and passes button taps on a row to a
 * PositionInterface callback with the row's position and an action code. getView reuses rows
 * through a ViewHolder kept in the view's tag. Because of that reuse, it first hides the optional
 * sections and then reveals them from the order's flag, payment-type and status strings. Each
 * button's tag holds its row position as a string, and onClick parses it back before calling the
 * callback. The constructor's flg value applies to every row.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.DataClass.OrdersDataClass;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.R;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import java.util.ArrayList;

/**
 * Custom Adapter class for order list items
 */
public class OrderAdapter extends CustomBaseAdapter implements View.OnClickListener {
    /**
     * Receives the row position and action code from onClick.
     */
    private PositionInterface mPositionInterface;
    /**
     * The same list handed to the superclass; getView reads each order from it by position.
     */
    private ArrayList<OrdersDataClass> mArrListOrders;
    /**
     * List-wide mode: when 1, the rating section is hidden in every row.
     */
    private int flg = 0;

    public OrderAdapter(Context mContext, ArrayList<OrdersDataClass> mArrList, PositionInterface mPositionInterface, int flg) {
        super(mContext, mArrList);
        this.mArrListOrders = mArrList;
        this.mPositionInterface = mPositionInterface;
        this.flg = flg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        ViewHolder mHolder;

        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag, so every value below must be set on every call or an earlier order's data
        // would remain visible.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sgl_item_orders, null);
            mHolder = new ViewHolder();
            mHolder.mTxt_id = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_id);
            mHolder.mTxt_add1 = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_add1);
            mHolder.mTxt_add2 = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_add2);
            mHolder.mTxt_service = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_service);
            mHolder.mTxt_payType = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_payment_type);
            mHolder.mTxt_cat = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_category);
            mHolder.mTxt_date = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_date_placed);
            mHolder.mTxt_status = (CustomTextView) convertView.findViewById(R.id.txt_sgl_order_status);

            //Button
            mHolder.mTxtCancelOrder = (CustomTextView) convertView.findViewById(R.id.txt_cancel_order);
            mHolder.mRatOrder = (RatingBar) convertView.findViewById(R.id.rat_star_rating);
            mHolder.mTxtAccept = (CustomTextView) convertView.findViewById(R.id.txt_sio_accept);
            mHolder.mTxtReject = (CustomTextView) convertView.findViewById(R.id.txt_sio_reject);
            mHolder.mTxtQuateReject = (CustomTextView) convertView.findViewById(R.id.txt_sio_quote_reject);
            mHolder.mTxtQuate = (CustomTextView) convertView.findViewById(R.id.txt_sio_quote);
            mHolder.mTxtQuoteAmount = (CustomTextView) convertView.findViewById(R.id.txt_sgl_quote_amount);
            mHolder.mTxtToalAmount = (CustomTextView) convertView.findViewById(R.id.txt_sgl_total_amount);


            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The cancel button is hidden in every row, whatever the order data.
        mHolder.mTxtCancelOrder.setVisibility(View.GONE);

        // The order ID label is the localized prefix string directly followed by the order's
        // unique ID.
        mHolder.mTxt_id.setText(convertView.getResources().getString(R.string.str_order_ID) + mArrListOrders.get(position).getStrOrderUniqueID());
        mHolder.mTxt_add1.setText(mArrListOrders.get(position).getmAdd_1());
        mHolder.mTxt_add2.setText(mArrListOrders.get(position).getmAdd_2());
        mHolder.mTxt_service.setText(mArrListOrders.get(position).getMservice());
        mHolder.mTxt_payType.setText(mArrListOrders.get(position).getMpay_type());
        mHolder.mTxt_cat.setText(mArrListOrders.get(position).getmCategory());
        mHolder.mTxt_date.setText(mArrListOrders.get(position).getMdate_placed());

        //Button
        mHolder.mTxtCancelOrder.setTag(position + "");
        // Positions are stored as strings, so row 7 gets the tag "7"; onClick parses them back to
        // int.
        mHolder.mTxtAccept.setTag(position + "");
        mHolder.mTxtReject.setTag(position + "");
        mHolder.mTxtQuateReject.setTag(position + "");
        mHolder.mTxtQuate.setTag(position + "");

        // This adapter is the single listener for all the buttons; onClick tells them apart by
        // view ID.
        mHolder.mTxtCancelOrder.setOnClickListener(this);
        mHolder.mTxtAccept.setOnClickListener(this);
        mHolder.mTxtReject.setOnClickListener(this);

        mHolder.mTxtQuateReject.setOnClickListener(this);
        mHolder.mTxtQuate.setOnClickListener(this);

        // Nothing in this method makes the rating layout visible again, so with flg 1 it stays
        // hidden on recycled rows too.
        if (flg == 1) {
            convertView.findViewById(R.id.layout_rating).setVisibility(View.GONE);
        }

        // If the rating text is null or not a number, the bar is set to 0, so a recycled row does
        // not keep the previous order's rating.
        try {
            float rate = Float.parseFloat(mArrListOrders.get(position).getStrRating());
            mHolder.mRatOrder.setRating(rate);
        } catch (Exception e) {
            e.printStackTrace();
            mHolder.mRatOrder.setRating(0);
        }

        // All three action and quote sections start hidden, since a recycled row may still show
        // them from an earlier order; the flag checks below then reveal at most one of them.
        convertView.findViewById(R.id.layout_accept_rejct_buttons).setVisibility(View.GONE);
        convertView.findViewById(R.id.layout_quate_rejct_buttons).setVisibility(View.GONE);
        convertView.findViewById(R.id.layout_quote_amount).setVisibility(View.GONE);

        if (mArrListOrders.get(position).getStrPaymentType().equalsIgnoreCase("")) {
            convertView.findViewById(R.id.layout_accept_rejct_buttons).setVisibility(View.GONE);
        }

        // Order flag "2" shows accept/reject, and "3" shows either the quoted amount or the quote
        // buttons; "1" and any other value leave both button sections hidden.
        if (mArrListOrders.get(position).getFlg().equalsIgnoreCase("1")) {
            convertView.findViewById(R.id.layout_accept_rejct_buttons).setVisibility(View.GONE);
        } else if (mArrListOrders.get(position).getFlg().equalsIgnoreCase("2")) {

            convertView.findViewById(R.id.layout_accept_rejct_buttons).setVisibility(View.VISIBLE);


        } else if (mArrListOrders.get(position).getFlg().equalsIgnoreCase("3")) {
            // Stays 0 when the quote text is missing or not a number, which selects the quote
            // buttons; for example "12.5" shows the currency followed by " 12.5", while "" shows
            // the quote accept/reject buttons.
            double quoteAmount = 0;
            try {
                quoteAmount = Double.parseDouble(mArrListOrders.get(position).getStrQuoteAmount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (quoteAmount > 0) {
                convertView.findViewById(R.id.layout_quote_amount).setVisibility(View.VISIBLE);
                mHolder.mTxtQuoteAmount.setText(DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.STR_CURRENCY) + " " + quoteAmount);
            } else {
                convertView.findViewById(R.id.layout_quate_rejct_buttons).setVisibility(View.VISIBLE);
            }
        } else {

            convertView.findViewById(R.id.layout_accept_rejct_buttons).setVisibility(View.GONE);
            convertView.findViewById(R.id.layout_quate_rejct_buttons).setVisibility(View.GONE);
        }

        // Cleared because the raw value set earlier is replaced by a localized label; payment
        // codes other than "1", "2" and "3" leave the field blank.
        mHolder.mTxt_payType.setText("");
        if (mArrListOrders.get(position).getStrPaymentType().equalsIgnoreCase("1")) {
            mHolder.mTxt_payType.setText(mContext.getString(R.string.str_pay_by_card));
        } else if (mArrListOrders.get(position).getStrPaymentType().equalsIgnoreCase("2")) {
            mHolder.mTxt_payType.setText(mContext.getString(R.string.str_pay_by_wallet));

        } else if (mArrListOrders.get(position).getStrPaymentType().equalsIgnoreCase("3")) {
            mHolder.mTxt_payType.setText(mContext.getString(R.string.str_cod));

        }

        // The drop-off section appears only when a second address is present and the status is not
        // "0".
        convertView.findViewById(R.id.layout_drop_off_address).setVisibility(View.GONE);
        if (!mArrListOrders.get(position).getAdd_2().equalsIgnoreCase("")) {
            if (!mArrListOrders.get(position).getMstatus().equalsIgnoreCase("0")) {
                convertView.findViewById(R.id.layout_drop_off_address).setVisibility(View.VISIBLE);

            }

        }

        // The total amount is hidden by default; statuses "1" through "4" reveal it.
        convertView.findViewById(R.id.layout_total_amount).setVisibility(View.GONE);

        //0=pending,1=active,2=completed,3=cancelled,4=expired
        if (mArrListOrders.get(position).getMstatus().equalsIgnoreCase("0")) {
            mHolder.mTxt_status.setText(convertView.getResources().getString(R.string.str_pending));
        } else if (mArrListOrders.get(position).getMstatus().equalsIgnoreCase("1")) {
            // An active row shows the active label alone when this text is empty, otherwise the
            // label followed by the text in parentheses.
            String mStrStarStatus = mArrListOrders.get(position).getmStrStatusByStarText();
            if (mStrStarStatus.equalsIgnoreCase("")) {
                mHolder.mTxt_status.setText("" + convertView.getResources().getString(R.string.str_active));
            } else {
                mHolder.mTxt_status.setText(convertView.getResources().getString(R.string.str_active) + " (" + mStrStarStatus + ")");
            }
            int status=-1;
            try {
                status= Integer.parseInt(mArrListOrders.get(position).getStrStatus());
            }catch (Exception e){
                e.printStackTrace();
            }
            mHolder.mTxtToalAmount.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layout_total_amount).setVisibility(View.VISIBLE);
            // Formatted as the session currency, a space, the total, then a trailing space.
            mHolder.mTxtToalAmount.setText(DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.STR_CURRENCY) + " " + mArrListOrders.get(position).getmStrTotalAmount() + " ");
            if (flg == 1&&status>0) {

            }
        } else if (mArrListOrders.get(position).getMstatus().equalsIgnoreCase("2")) {
            mHolder.mTxtToalAmount.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layout_total_amount).setVisibility(View.VISIBLE);
            mHolder.mTxtToalAmount.setText(DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.STR_CURRENCY) + " " + mArrListOrders.get(position).getmStrTotalAmount() + " ");
            mHolder.mTxt_status.setText(convertView.getResources().getString(R.string.str_completed));
        } else if (mArrListOrders.get(position).getMstatus().equalsIgnoreCase("3")) {
            mHolder.mTxtToalAmount.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layout_total_amount).setVisibility(View.VISIBLE);
            mHolder.mTxtToalAmount.setText(DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.STR_CURRENCY) + " " + mArrListOrders.get(position).getmStrTotalAmount() + " ");
            mHolder.mTxt_status.setText(convertView.getResources().getString(R.string.str_cancel));
        } else if (mArrListOrders.get(position).getMstatus().equalsIgnoreCase("4")) {
            mHolder.mTxtToalAmount.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layout_total_amount).setVisibility(View.VISIBLE);
            mHolder.mTxtToalAmount.setText(DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.STR_CURRENCY) + " " + mArrListOrders.get(position).getmStrTotalAmount() + " ");
            mHolder.mTxt_status.setText(convertView.getResources().getString(R.string.str_Expired));
        }


        return convertView;
    }

    /**
     * Caches a row's looked-up views so recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder {
        RatingBar mRatOrder;
        CustomTextView mTxt_id, mTxt_add1, mTxt_add2, mTxt_service, mTxt_payType;
        CustomTextView mTxt_cat, mTxt_date, mTxt_status, mTxtToalAmount, mTxtQuoteAmount;
        ImageView mImgStarDetail, mImgDelete, mImgTrack;
        CustomTextView mTxtCancelOrder, mTxtAccept, mTxtReject, mTxtQuate, mTxtQuateReject;
    }

    @Override
    public void onClick(View v) {
        // Each case parses the tag set in getView into a row position and passes it on with a
        // fixed action code; a tag that does not parse, or an exception from the callback, is
        // caught and logged, and the tap does nothing further.
        switch (v.getId()) {
            case R.id.txt_sio_accept:
                try {
                    int pos = Integer.parseInt("" + v.getTag());
                    mPositionInterface.onClickPosition(pos, 3);/**3=Accept*/
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.txt_sio_reject:
                try {
                    int pos = Integer.parseInt("" + v.getTag());
                    mPositionInterface.onClickPosition(pos, 4);/**4=Reject*/

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_cancel_order:
                try {
                    int pos = Integer.parseInt("" + v.getTag());
                    mPositionInterface.onClickPosition(pos, 1);/**1=Cancel order*/
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_sio_quote:
                try {
                    int pos = Integer.parseInt("" + v.getTag());
                    mPositionInterface.onClickPosition(pos, 5);/**5=Quotation accept*/
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_sio_quote_reject:
                try {
                    int pos = Integer.parseInt("" + v.getTag());
                    mPositionInterface.onClickPosition(pos, 6);/**6=Quotation reject*/

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
