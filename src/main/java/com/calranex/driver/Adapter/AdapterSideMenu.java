/*
 * Renders side-menu entries into rows of layout_single_menu, taking an icon resource and a name
 * from each SideMenuItem. Row views are cached in a ViewHolder held in the view's tag. The text
 * alignment follows the language value stored in the app session.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.DataClass.SideMenuItem;
import com.calranex.driver.R;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import java.util.ArrayList;

public class AdapterSideMenu extends CustomBaseAdapter {
    private ViewHolder mViewHolder;
    private ArrayList<SideMenuItem> mArrListSideMenu;
    public AdapterSideMenu(Context mContext, ArrayList<SideMenuItem> mArrList) {
        super(mContext, mArrList);
        this.mArrListSideMenu=mArrList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass view is requested, but its return value is dropped; the row used is the
        // one built below.
        super.getView(position, convertView, parent);
        if(convertView==null){
            convertView= mInflater.inflate(R.layout.layout_single_menu,null);
            mViewHolder=new ViewHolder();
            mViewHolder.mImgMenuIcon=(ImageView) convertView.findViewById(R.id.img_single_menu);
            mViewHolder.mTxtMenuName=(CustomTextView) convertView.findViewById(R.id.txt_single_menu);
            mViewHolder.mLL = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder=(ViewHolder) convertView.getTag();
        }

        mViewHolder.mImgMenuIcon.setImageResource(mArrListSideMenu.get(position).getMenuIcon());
        mViewHolder.mTxtMenuName.setText(mArrListSideMenu.get(position).getStrMenuName());
        // Only the value en, in any letter case, gives left alignment; every other language value
        // right-aligns the name. Both branches set gravity, so a recycled row never keeps the
        // alignment from its previous use.
        if (DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            mViewHolder.mTxtMenuName.setGravity(Gravity.LEFT);
        } else {
            mViewHolder.mTxtMenuName.setGravity(Gravity.RIGHT);
        }
        return convertView;
    }
    private class  ViewHolder{
        ImageView mImgMenuIcon;
        CustomTextView mTxtMenuName;
        private LinearLayout mLL;

    }
}
