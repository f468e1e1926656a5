package com.iflytek.commonlibrary.module.answerpreview.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter showing one question's pictures by URL, each with an optional revision marker.
 * AnswerDetailActor creates one per question, passes the revision list through setDingPicInfo and
 * opens the full-size viewer on tap.
 */
public class ImproveGridBaseAdapter extends BaseAdapter {
     private LayoutInflater inflater;
     public List<String> mPicUrl = null;
     /**
      * Starts empty, so getView shows no markers until setDingPicInfo supplies a list; a null list
      * is treated the same way.
      */
     public ArrayList<RevisalPicInfo> mBigDingInfo = new ArrayList<RevisalPicInfo>();
     public ImproveGridBaseAdapter(Context context, List<String> picurl) {
          inflater = LayoutInflater.from(context);
          mPicUrl = picurl;
     }
     
     /**
      * Entries are matched to pictures by position, so a non-empty list needs one entry for each
      * URL.
      */
     public void setDingPicInfo(ArrayList<RevisalPicInfo> info){
    	 mBigDingInfo = info;
     }
     
     @Override
     public int getCount() {
          return mPicUrl.size();
     }

     @Override
     public String getItem(int position) {
          return mPicUrl.get(position);
     }

     @Override
     public long getItemId(int position) {
          return position;
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
          if (convertView == null) {
              convertView = inflater.inflate(R.layout.item_published_grida, parent,false);
          }
          ImageView image = ViewHolder.get(convertView, R.id.item_grida_image);
          ImageView dingImage = ViewHolder.get(convertView, R.id.dingzheng);
          ImageLoader.getInstance().displayImage(getItem(position), image, CommonLibraryApplication.getDisplayOption(), null);
          // A revise value of "2" shows the cover_afterdingzheng drawable, "1" shows
          // cover_beforedingzheng, and any other value hides the marker.
          if(mBigDingInfo != null && !mBigDingInfo.isEmpty()){
        	  if (mBigDingInfo.get(position).getRevise().equals("2")) {
        		  dingImage.setVisibility(View.VISIBLE);
        		  dingImage.setImageResource(R.drawable.cover_afterdingzheng);
        	  }else if(mBigDingInfo.get(position).getRevise().equals("1")){
        		  dingImage.setVisibility(View.VISIBLE);
        		  dingImage.setImageResource(R.drawable.cover_beforedingzheng);
        	  }else{
        		  dingImage.setVisibility(View.GONE);
        	  }
          }
          return convertView;
     }
}
