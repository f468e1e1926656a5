/*
 * Drives a list of teacher explanation attachments, reusing each row through a holder kept in the
 * view tag. The attachment's type and play type choose the row's picture, overlay and click
 * action. A click on a type 1 row gathers the source paths of all type 1 attachments, in list
 * order, into one list. It records where the clicked row falls in that list and opens the browse
 * screen with both. A click on a type 2 row goes to a video player or a courseware player, chosen
 * by play type and file extension.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.homeworkdetail.HomeWorkDetailTeacherInterpretBrowseActivity;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over teacher explanation attachments. Type 1 rows show the image and hide the second
 * image view. Type 2 rows show a thumbnail with the second image view visible. Other types get an
 * empty row with the second image view hidden and no click action.
 */
public class HomeWorkDetailTeacherInterpretContentAdapter extends BaseAdapter {
    
    private final Context mContext;
    
    private final LayoutInflater mLayoutInflater;
    
    /**
     * Not final because setData replaces it. getCount and getItem dereference it, so it must never
     * be null.
     */
    private List<HomeworkDetailAttachVo> mList;
    
    public HomeWorkDetailTeacherInterpretContentAdapter(Context context, List<HomeworkDetailAttachVo> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mList = list;
    }
    
    /**
     * Keeps the caller's list object rather than a copy, then has the list view rebind every
     * visible row.
     */
    public void setData(List<HomeworkDetailAttachVo> list) {
        mList = list;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public HomeworkDetailAttachVo getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order and change whenever setData reorders
        // the list.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeacherInterpretContentViewHolder holder;
        if (convertView == null) {
            holder = new TeacherInterpretContentViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.homeworkdetailteacherinterpretcontent_list, null);
            holder.iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (TeacherInterpretContentViewHolder) convertView.getTag();
        }
        // Every branch sets the overlay visibility and the click listener because rows are
        // recycled. Without this, a reused row would keep the listener and overlay of whatever
        // type it showed before. The default branch also cancels a pending image load so a late
        // result cannot fill the reused row.
        switch (getItem(position).getType()) {
            case 1:
                ImageLoader.getInstance().displayImage(getItem(position).getSourcepath(), holder.iv_content,
                    CommonLibraryApplication.getDisplayOption());
                holder.iv_content.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imageView.setVisibility(View.GONE);
                // The listener captures this bind's position and looks the item up again on click,
                // so it relies on mList still holding the same order at that moment.
                holder.iv_content.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HomeWorkDetailTeacherInterpretBrowseActivity.class);
                        getPicList(intent, position);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 2:
                // Play type 1 shows a fixed placeholder picture from a remote address instead of
                // the attachment's own thumbnail.
                if (getItem(position).getPlaytype() == 1) {
                    ImageLoader.getInstance().displayImage("http://www.school.example/lesson/themes/default/img/video.png",
                        holder.iv_content, CommonLibraryApplication.getDisplayOption());
                } else {
                    ImageLoader.getInstance().displayImage(getItem(position).getThumbnail(), holder.iv_content,
                        CommonLibraryApplication.getDisplayOption());
                }
                holder.iv_content.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.iv_content.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Play type 0 with a path ending in ".mp4" opens the video player. Play
                        // type 0 with any other path opens the courseware player with the
                        // attachment id. Every other play type opens the video player.
                        if (getItem(position).getPlaytype() == 0) {
                            if (getItem(position).getSourcepath().endsWith(".mp4")) {
                                CommonUtils.startPlayVideoActivity(mContext, getItem(position).getSourcepath());
                            } else {
                                CommonUtils
                                    .startCoursewareBasePlayerActivity(mContext, false, getItem(position).getSourcepath(), getItem(position)
                                        .getId());
                            }
                        } else {
                            CommonUtils.startPlayVideoActivity(mContext, getItem(position).getSourcepath());
                        }
                    }
                });
                break;
            default:
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_content);
                holder.iv_content.setImageDrawable(null);
                holder.imageView.setVisibility(View.GONE);
                holder.iv_content.setOnClickListener(null);
                break;
        }
        return convertView;
    }
    
    /**
     * tempPos counts the type 1 items seen so far, starting at -1. For example, types [2, 1, 1]
     * clicked at position 2 give a list of two paths and an mPosition of 1. If the clicked row is
     * not type 1, no mPosition extra is written.
     */
    private void getPicList(Intent intent, int position) {
        ArrayList<String> tempList = new ArrayList<String>();
        int tempPos = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == 1) {
                tempList.add(mList.get(i).getSourcepath());
                tempPos++;
                if (i == position) {
                    intent.putExtra("mPosition", tempPos);
                }
            }
        }
        intent.putExtra("mPicList", tempList);
        intent.putExtra("mTitle", "老师讲解");
    }
    
    /**
     * Works the same way as getPicList but collects whole type 2 attachment objects under the same
     * extra key and adds no title.
     */
    private void getMcvList(Intent intent, int position) {
        ArrayList<HomeworkDetailAttachVo> tempList = new ArrayList<HomeworkDetailAttachVo>();
        int tempPos = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == 2) {
                tempList.add(mList.get(i));
                tempPos++;
                if (i == position) {
                    intent.putExtra("mPosition", tempPos);
                }
            }
        }
        intent.putExtra("mPicList", tempList);
    }
    
    /**
     * Cached child views of one row, stored in the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    class TeacherInterpretContentViewHolder {
        
        private ImageView iv_content;
        
        private ImageView imageView;
        
    }
    
}
