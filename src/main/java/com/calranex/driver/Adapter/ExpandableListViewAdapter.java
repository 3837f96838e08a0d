/*
 * Feeds a two-level side menu from SideMenuMainClass items, where each group holds its sub-items
 * in getArrListMenuMainClass. Group rows are recycled through a ViewHolder; they show an arrow
 * only when the group has sub-items, and the arrow is marked selected while the group is expanded.
 * Child rows are built fresh on each call and handle their own clicks by passing the child index
 * to the PositionInterface. They have to handle clicks themselves because isChildSelectable
 * returns false, so the list does not treat children as clickable.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.DataClass.SideMenuMainClass;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.R;

import java.util.ArrayList;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<SideMenuMainClass> mArrListMenu;
    private LayoutInflater mLayoutInflater;
    private PositionInterface mPositionInterface;

    public ExpandableListViewAdapter(Context pContext, ArrayList<SideMenuMainClass> pList, PositionInterface mPositionInterface) {
        this.mContext = pContext;
        this.mArrListMenu = pList;
        this.mPositionInterface = mPositionInterface;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getGroupCount() {
        return mArrListMenu.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group whose sub-list is empty has no child rows to expand into.
        return mArrListMenu.get(groupPosition).getArrListMenuMainClass().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mArrListMenu.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mArrListMenu.get(groupPosition).getArrListMenuMainClass().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child of a group shares the group's position as its id, and hasStableIds is false,
        // so the list does not rely on these ids across data changes.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.sgl_home_menu, null);
            mHolder = new ViewHolder();
            mHolder.mTxtTitle = (CustomTextView) convertView.findViewById(R.id.txt_sgl_menu);
            mHolder.mLayoutIcon = (RelativeLayout) convertView.findViewById(R.id.layout_arrow);
            mHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_sgl_menu);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.mImgIcon.setImageResource(mArrListMenu.get(groupPosition).getMenuIcon());
        mHolder.mTxtTitle.setText(mArrListMenu.get(groupPosition).getStrName());

        // Hidden first and shown only for groups with sub-items, so a recycled row from a group
        // that had children does not keep its arrow.
        mHolder.mLayoutIcon.setVisibility(View.GONE);
        if (mArrListMenu.get(groupPosition).getArrListMenuMainClass().size() > 0) {
            mHolder.mLayoutIcon.setVisibility(View.VISIBLE);
        }

        // The selected state tracks expansion so the arrow container's selected-state styling
        // follows whether the group is open.
        if (isExpanded) {
            mHolder.mLayoutIcon.setSelected(true);
        } else {
            mHolder.mLayoutIcon.setSelected(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so children need no
        // holder, but each scroll inflates again.
        final View mLayoutMain = mLayoutInflater.inflate(R.layout.sgl_home_menu, null);
        TextView mTextView = (TextView) mLayoutMain.findViewById(R.id.txt_sgl_menu);
        ImageView mImgIcon = (ImageView) mLayoutMain.findViewById(R.id.img_sgl_menu);
        // Only the child index is stored, so the callback gets the same value for matching
        // children of different groups, for example 0 for the first child of any group.
        mLayoutMain.findViewById(R.id.layout_main).setTag(childPosition + "");
        mLayoutMain.findViewById(R.id.layout_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failures in parsing the tag or in the callback are caught and printed, and the
                // click then has no effect.
                try {
                    int pos = Integer.parseInt(v.getTag() + "");
                    mPositionInterface.onClickPosition(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mImgIcon.setImageResource(mArrListMenu.get(groupPosition).getArrListMenuMainClass().get(childPosition).getMenuIcon());
        mTextView.setText(mArrListMenu.get(groupPosition).getArrListMenuMainClass().get(childPosition).getStrName());

        return mLayoutMain;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class ViewHolder {
        CustomTextView mTxtTitle;
        ImageView mImgIcon;
        ImageView mImgArrow;
        RelativeLayout mLayoutIcon;

    }
}
