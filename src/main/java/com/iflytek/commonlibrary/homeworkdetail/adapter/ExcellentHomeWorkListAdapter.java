/*
 * Backs an expandable list of excellent work, with one group per ExcellentItemDetails entry and
 * one child per writer in that entry. Group rows show a heading derived from the entry's title.
 * Child rows show the writer's display name and a photo loaded as a circular image through
 * Universal Image Loader. Rows are inflated with the context returned by getmContext, so a context
 * replaced through setmContext is used for later inflations.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.views.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExcellentHomeWorkListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ExcellentItemDetails> detailsList;


    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    public List<ExcellentItemDetails> getDetailsList() {
        return detailsList;
    }

    public ExcellentHomeWorkListAdapter(Context context, List<ExcellentItemDetails> models) {
        mContext = context;
        detailsList = models;
    }

    @Override
    public int getGroupCount() {
        // The list must be non-null, since size() is read directly; an empty list gives 0.
        return getDetailsList().size() > 0 ? getDetailsList().size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index past the end of the list yields 0 children instead of throwing.
        return groupPosition < getDetailsList().size() ? getDetailsList().get(groupPosition).getWriters().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup returns null and getChild returns the boxed child index, so callers get no
        // model objects from these; rows read the details list directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false, matching ids that are only positions and shift whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderTitle holder = null;
        // Reuses the holder stored in the recycled view's tag; a new header is inflated only when
        // no view is offered.
        if (convertView != null) {
            holder = (ViewHolderTitle) convertView.getTag();
        } else {
            holder = new ViewHolderTitle();
            View contentview = LayoutInflater.from(getmContext()).inflate(R.layout.excellent_list_title, null);
            holder.group_title = (TextView) contentview.findViewById(R.id.group_title);
            contentview.setTag(holder);
            convertView = contentview;
        }
        setParentTitle(groupPosition, holder.group_title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderContent holder = null;
        if (convertView == null) {
            holder = new ViewHolderContent();
            View contentview = LayoutInflater.from(getmContext()).inflate(R.layout.excellent_work_item_com, null);
            holder.user_header = (ImageView) contentview.findViewById(R.id.user_header);
            holder.user_name = (TextView) contentview.findViewById(R.id.user_name);
            contentview.setTag(holder);
            convertView = contentview;
        } else {
            holder = (ViewHolderContent) convertView.getTag();
        }
        setChildContent(groupPosition, childPosition, holder.user_name, holder.user_header);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderTitle {
        TextView group_title;
    }

    class ViewHolderContent {
        ImageView user_header;
        TextView user_name;
    }

    private void setParentTitle(int groupPosition, TextView title) {
        // The title "word" maps to the fixed heading 单词评测; any other title is appended after
        // 课文评测-, so a title "Lesson 3" shows as 课文评测-Lesson 3.
        if (getDetailsList().get(groupPosition).getTitle().toString().equals("word")) {
            title.setText("单词评测");
        } else {
            title.setText("课文评测-" + getDetailsList().get(groupPosition).getTitle().toString());
        }
    }

    private void setChildContent(int groupPosition, int childPosition, TextView user_name, ImageView user_header) {
        user_name.setText(getDetailsList().get(groupPosition).getWriters().get(childPosition).getDisplayname());
        // Loads the writer's photo URL into the header view with the circle options and no loading
        // listener.
        ImageLoader.getInstance().displayImage(getDetailsList().get(groupPosition).getWriters().get(childPosition).getPhoto(),
                user_header, getCircleImageOptions(), null);
    }

    public static DisplayImageOptions getCircleImageOptions() {
        // Built anew on each call; resetViewBeforeLoading clears a recycled ImageView so it does
        // not show the previous writer's photo while the new one loads, and images are cached both
        // in memory and on disk.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
    }
}
