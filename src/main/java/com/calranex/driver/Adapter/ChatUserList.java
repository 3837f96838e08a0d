/*
 * Fills rows of a chat user list with each user's name, a count and a profile image, taken from
 * the map entries name, count and profile_picture. Views are cached in a ViewHolder kept in the
 * row's tag.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.RoundedImageView;
import com.calranex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatUserList extends CustomBaseAdapter {
    private ViewHolder mViewHolder;
    private ArrayList<HashMap<String,String>> mArrListChatUserList;
    public ChatUserList(Context mContext, ArrayList<HashMap<String, String>> mArrListChatUserList) {
        super(mContext, mArrListChatUserList);
        this.mArrListChatUserList=mArrListChatUserList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        if(convertView==null){
            mViewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.layout_commet_chat_user_single,null);
            mViewHolder.mTxtUserName=(CustomTextView) convertView.findViewById(R.id.txt_user_name);
            mViewHolder.mTxtCount=(CustomTextView) convertView.findViewById(R.id.txt_chat_count);
            mViewHolder.mImgChatUserProfile=(RoundedImageView) convertView.findViewById(R.id.img_chat_user_profile);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder=(ViewHolder) convertView.getTag();
        }
        mViewHolder.mTxtCount.setText(mArrListChatUserList.get(position).get("count"));
        mViewHolder.mTxtUserName.setText(mArrListChatUserList.get(position).get("name"));
        // The URL joins the ws_host_url string resource, the fixed path
        // storage/app/public/user-images/ and the stored file name, so it is well formed only when
        // the resource ends with a slash. The inherited AQuery loads the image with memory and
        // file caching on, a target width of 150 pixels and ic_profile_place_holder as the
        // fallback image.
        mAQuery.id(mViewHolder.mImgChatUserProfile).image(convertView.getResources().getString(R.string.ws_host_url) + "storage/app/public/user-images/" + mArrListChatUserList.get(position).get("profile_picture"), true, true, 150, R.drawable.ic_profile_place_holder);
        return convertView;
    }
    private class ViewHolder{
        CustomTextView mTxtUserName,mTxtCount;
        RoundedImageView mImgChatUserProfile;
    }
}
