/*
 * Shows shared courseware in an expandable list, with one group per CoursewareShareExpandModel
 * labelled by its time text and that group's share models as children. Child rows show the type
 * icon or deleted placeholder, title, receiving object, category and size, and the comment, view
 * and flower counts. Each child has a down-arrow whose tap reports the group and child indices to
 * the DeleteListener given through setDeleteListener. Group and child views are recycled through
 * convertView, and the holder for each is kept in the view's tag.
 */
package com.iflytek.homework.courseware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.courseware.model.CoursewareShareExpandModel;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.other.CoursewareIconHelper;

import java.util.List;

public class CoursewareDynamicExpandableAdapter extends BaseExpandableListAdapter{

    /**
     * One entry per group, each holding its own list of share models; a null list yields no
     * groups.
     */
    private List<CoursewareShareExpandModel> mList;

    /**
     * Called straight from the arrow's click, so it has to be set before any arrow can be tapped.
     */
    private DeleteListener mDeleteListener;

    private Context mContext;

    public CoursewareDynamicExpandableAdapter(Context context, List<CoursewareShareExpandModel> list) {
        mList = list;
        mContext = context;
    }

    public void setDeleteListener(DeleteListener  listener ) {
        mDeleteListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry counts as having no children.
        return mList.get(groupPosition)!=null?mList.get(groupPosition).getShareModelList().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed index rather than the model, while getChild returns the actual share
        // model.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getShareModelList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ParentViewHolder mParentHolder;
        if (convertView == null) {
            mParentHolder = new ParentViewHolder();
            // Inflated against the parent without attaching it, so the parent's layout params
            // apply.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expandview_parent_item, parent, false);

            mParentHolder.dateTimeTv = (TextView) convertView
                    .findViewById(R.id.date_tv);
            // Storing the holder in the tag lets a reused view skip the findViewById lookups.
            convertView.setTag(mParentHolder);
        } else {
            mParentHolder = (ParentViewHolder) convertView.getTag();
        }

        mParentHolder.dateTimeTv.setText(mList.get(groupPosition).getTime());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Read on every call, including reuse, so a recycled view always shows the current child's
        // data.
        final CoursewareShareModel model = mList.get(groupPosition).getShareModelList().get(childPosition);
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_courseware_share, parent, false);
            childViewHolder.down_arrow_img = (ImageView) convertView.findViewById(R.id.down_arrow_img);
            childViewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            childViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            childViewHolder.tv_sendobject = (TextView) convertView.findViewById(R.id.tv_sendobject);
            childViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            childViewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            childViewHolder.tv_view_num = (TextView) convertView.findViewById(R.id.tv_view_num);
            childViewHolder.tv_flower_num = (TextView) convertView.findViewById(R.id.tv_flower_num);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // An isdeleted value of 1 shows the deleted placeholder as the background instead of the
        // type icon.
        if (model.getIsdeleted() == 1) {
            childViewHolder.iv_img.setBackgroundResource(R.drawable.courseware_icon2_isdelete);
        } else {
            loadPic(groupPosition , childPosition ,childViewHolder.iv_img );
        }

        childViewHolder.tv_title.setText(model.getTitle());
        // Prefixes the receiving object with a fixed label.
        childViewHolder.tv_sendobject.setText("接收对象：" + model.getSendobject());
        childViewHolder.tv_info.setText(model.getCategoryname() + " " + model.getDocsize());
        childViewHolder.tv_comment_num.setText(String.valueOf(model.getCommentcount()) + "条");
        childViewHolder.tv_view_num.setText(String.valueOf(model.getSeecount()) + "人");
        childViewHolder.tv_flower_num.setText(String.valueOf(model.getFlowercount()) + "人");




        // A new listener is set on every bind, so a reused view reports the indices of the child
        // it now shows.
        childViewHolder.down_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteListener.deleteClick(groupPosition , childPosition);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the list's child-click handling reaches them.
        return true;
    }

    /**
     * Finds the child's document type by group and child index and lowercases it before picking an
     * icon.
     */
    private void loadPic(int groupPosition,int position, ImageView image){
        String suffix = mList.get(groupPosition).getShareModelList().get(position).getDoctype().toLowerCase();
        CoursewareIconHelper.showIcon(suffix,image);
    }

    class ParentViewHolder {
        TextView dateTimeTv;

    }

    class ChildViewHolder {
        LinearLayout ll_main;
        ImageView down_arrow_img;
        ImageView iv_img;
        TextView tv_title;
        TextView tv_sendobject;
        TextView tv_info;
        TextView tv_comment_num;
        TextView tv_view_num;
        TextView tv_flower_num;
    }

    /**
     * Implemented by the list's owner to handle the arrow tap, which gives the indices of the
     * tapped child.
     */
    public interface DeleteListener {

        void deleteClick(int groupPosition , int childPosition);
    }

}
