/*
 * Binds a list of card maps to rows of the single_creditcarddetails layout, showing the name on
 * card and the card number split into groups of four. Rows are recycled through a ViewHolder kept
 * in each view's tag. The delete text reports its row position back through the PositionInterface
 * given to the constructor, with action code 1.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.calranex.driver.ActivityCreditCardDetail;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCreditCardDetail extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Points at the holder of whichever row getView bound last; it is reassigned on every call, so
     * it carries no state from one row to the next.
     */
    private ViewHolder mHolder;
    private ArrayList<HashMap<String,String>> mArrLstCreditCardDetails;
    private Context mContext;
    private PositionInterface positionInterface;
    private AQuery mAquery;
    public AdapterCreditCardDetail(ActivityCreditCardDetail activityCreditCardDetail, ArrayList<HashMap<String, String>> mArrLstCreditCardDetail,PositionInterface positionInterface) {
        mInflater= LayoutInflater.from(activityCreditCardDetail);
        mArrLstCreditCardDetails=mArrLstCreditCardDetail;
        mContext=activityCreditCardDetail;
        this.positionInterface=positionInterface;
        mAquery = new AQuery(activityCreditCardDetail);
    }

    @Override
    public int getCount() {
        return mArrLstCreditCardDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrLstCreditCardDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if(convertView==null){
            convertView =mInflater.inflate(R.layout.single_creditcarddetails,null);
            mHolder=new ViewHolder();
            mHolder.mTxtName=(CustomTextView) convertView.findViewById(R.id.txt_singlecard_name);
            mHolder.mTxtCardNo=(CustomTextView) convertView.findViewById(R.id.txt_singlecard_no);
            mHolder.mTxtDelete=(CustomTextView) convertView.findViewById(R.id.txt_singlecard_delete);
            mHolder.mTxtEdit=(CustomTextView) convertView.findViewById(R.id.txt_singlecard_edit);
            convertView.setTag(mHolder);
        }else {
            mHolder=(ViewHolder)convertView.getTag();
        }
        // Show the card number in groups of four digits
        mCardNoBuilder=new StringBuilder(mArrLstCreditCardDetails.get(position).get("card_no"));
        // Each insert shifts the later digits right by one, so the next gap falls 5 further on.
        // For 1234567812345678 the spaces land at 4, 9 and 14, giving 1234 5678 1234 5678. The
        // loop then stops at i=19, the new length, so no trailing space is added, and a number of
        // four digits or fewer is left unchanged.
        for (int i = 4; i < mCardNoBuilder.length(); i += 5) {
            mCardNoBuilder.insert(i, " ");
        }

        mHolder.mTxtCardNo.setText(mCardNoBuilder.toString());
        mHolder.mTxtName.setText(mArrLstCreditCardDetails.get(position).get("name_on_card"));
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        mHolder.mTxtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionInterface.onClickPosition(position,1);
            }
        });
        return convertView;
    }
    /**
     * Reused by each getView call; it holds only the formatted number of the row being bound.
     */
    private StringBuilder mCardNoBuilder;
    private class ViewHolder{
        private CustomTextView mTxtName,mTxtCardNo,mTxtDelete,mTxtEdit;
        private ImageView mImgCard;
    }
}
