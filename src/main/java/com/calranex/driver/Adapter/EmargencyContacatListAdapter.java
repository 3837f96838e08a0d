/*
 * Binds emergency contacts to rows that show number, name and relation, each with a delete button
 * and an edit button. On each bind, the row position is stored as a string tag on both buttons and
 * fresh listeners are set. A click parses the tag back and reports it to the PositionInterface,
 * with action 1 for delete or 2 for edit. Touch listeners recolor each button while it is pressed
 * and restore it on release or cancel. They do not consume the event, so the click still fires.
 * Row views come from the inherited mInflater.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.DataClass.ContactList;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.R;

import java.util.ArrayList;

public class EmargencyContacatListAdapter extends CustomBaseAdapter {

    private PositionInterface positionInterface;

    ArrayList<ContactList> mArrListContact;

    public EmargencyContacatListAdapter(Context mContext, ArrayList<ContactList> mArrList, PositionInterface positionInterface) {
        super(mContext, mArrList);
        mArrListContact = mArrList;
        this.positionInterface = positionInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_single_emargency_contact, null);
            mHolder = new ViewHolder();
            mHolder.mTxtNumber = (CustomTextView) convertView.findViewById(R.id.txt_adec_number);
            mHolder.mTxtPersonName = (CustomTextView) convertView.findViewById(R.id.txt_adec_name);
            mHolder.mTxtRelation = (CustomTextView) convertView.findViewById(R.id.txt_adec_relation);
            mHolder.mTxtDelete = (CustomTextView) convertView.findViewById(R.id.txt_delete_address);
            mHolder.mTxtEdit = (CustomTextView) convertView.findViewById(R.id.txt_edit_address);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mTxtNumber.setText(mArrListContact.get(position).getContactNumber());
        mHolder.mTxtPersonName.setText(mArrListContact.get(position).getContactPersonName());
        mHolder.mTxtRelation.setText(mArrListContact.get(position).getContactRelation());

        // The tag is rewritten on every bind, so a recycled button always reports its current row;
        // for row 3 the tag is "3", and it parses back to 3.
        mHolder.mTxtDelete.setTag(position + "");
        mHolder.mTxtEdit.setTag(position + "");

        mHolder.mTxtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, whether from parsing the tag or from the callback, is caught and
                // printed, so a failed click has no visible effect.
                try {
                    int index = Integer.parseInt(v.getTag() + "");
                    // Action code 1 tells the callback that the delete button was clicked.
                    positionInterface.onClickPosition(index, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mHolder.mTxtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int index = Integer.parseInt(v.getTag() + "");
                    // Action code 2 tells the callback that the edit button was clicked.
                    positionInterface.onClickPosition(index, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Listeners are replaced on every bind, so a recycled button never keeps handlers set up
        // for another row.
        mHolder.mTxtEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomTextView mTmpText = (CustomTextView) v;
                switch (event.getAction()) {
                    /**
                     * Pressed State
                     */
                    case MotionEvent.ACTION_DOWN:
                        mTmpText.setTextColor(v.getResources().getColor(R.color.white));
                        mTmpText.setBackgroundColor(v.getResources().getColor(R.color.blue));
                        break;

                    /**
                     * Release State
                     */
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Both release and cancel restore black_light text on white, so a finger
                        // dragged off the button does not leave it highlighted.
                        mTmpText.setTextColor(v.getResources().getColor(R.color.black_light));
                        mTmpText.setBackgroundColor(v.getResources().getColor(R.color.white));
                        break;
                }

                // Returning false leaves the event unconsumed, so the view's own handling,
                // including the click listener, still runs.
                return false;
            }
        });

        mHolder.mTxtDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomTextView mTmpText = (CustomTextView) v;
                switch (event.getAction()) {
                    /**
                     * Pressed State
                     */
                    case MotionEvent.ACTION_DOWN:
                        mTmpText.setTextColor(v.getResources().getColor(R.color.white));
                        mTmpText.setBackgroundColor(v.getResources().getColor(R.color.blue));
                        break;

                    /**
                     * Release State
                     */
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTmpText.setTextColor(v.getResources().getColor(R.color.black_light));
                        mTmpText.setBackgroundColor(v.getResources().getColor(R.color.white));
                        break;
                }

                // The delete button uses the same pressed and released colors and also returns
                // false, so its clicks still reach onClick.
                return false;
            }
        });



        return convertView;
    }

    /**
     * Caches the five text views, found once per inflated row.
     */
    private class ViewHolder {
        CustomTextView mTxtNumber;
        CustomTextView mTxtPersonName;
        CustomTextView mTxtRelation;
        CustomTextView mTxtDelete;
        CustomTextView mTxtEdit;
    }
}
