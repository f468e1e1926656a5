/*
 * Grid adapter that shows a fixed first cell followed by one cell per material item. It picks each
 * item's thumbnail by type and shows a delete badge in edit mode. Because cell 0 is the extra one,
 * grid position p maps to list index p-1. A confirmed delete posts a "delpic" event with the grid
 * position and removes the item. When the list empties, it leaves edit mode and calls the
 * completion listener before refreshing. Neither setData nor setIsEdit refreshes the grid by
 * itself.
 */
package com.iflytek.homework.picture_ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.module.analysis.excellent.FirstEvent;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件selectadapter 外部数据
 * 
 */

public class GridViewAdapter2 extends BaseAdapter {

    /**
     * setData replaces this by reference, so deletes remove items from the caller's list; null is
     * allowed and gives only the first cell.
     */
    private List<MaterialInfoItem> mList = new ArrayList<MaterialInfoItem>();

    private Context mContext = null;

    private OnPicItemDeleteCompleteListener mListener = null;

    /**
     * Controls the badge for Normal and Music items only; Doc, Ppt, Pdf and Excel items show it
     * regardless.
     */
    private boolean isEdit = false;

    /**
     * Package-private; called only when a delete leaves the list empty and a listener is set.
     */
    interface OnPicItemDeleteCompleteListener {
        void complete();
    }

    public GridViewAdapter2(Context ctx) {
        mContext = ctx;
    }

    /**
     * Only stores the list; notifyDataSetChanged must follow for the grid to redraw.
     */
    public void setData(List<MaterialInfoItem> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The +1 is the leading cell; for example, 3 items give 4 cells, and a null or empty list
        // gives 1.
        return mList != null ? mList.size() + 1 : 1;
    }

    @Override
    public MaterialInfoItem getItem(int position) {
        // Takes a list index, not a grid position; getView calls it with position-1.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnPicItemDeleteCompleteListener(
            OnPicItemDeleteCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = convertView == null ? ActivityCenter.getView(mContext,
                R.layout.picture_ex_view_item2) : convertView;
        ImageView image = ViewHolder.get(convertView, R.id.picture_img);
        ImageView imagebg = ViewHolder.get(convertView, R.id.picture_bg_img);
        final ImageView delete_img = ViewHolder.get(convertView,
                R.id.pic_delete_img);
        // Hidden first because a reused view may still carry a visible badge from an earlier bind.
        delete_img.setVisibility(View.GONE);
        // The leading cell shows a fixed drawable with the background image hidden, and it never
        // gets a delete handler.
        if (position == 0) {
            imagebg.setVisibility(View.GONE);
            ImageLoader.getInstance()
                    .displayImage(
                            "drawable://2130839788",
                            image,
                            HomeworkApplication.getDisplayOption(), null);
        } else {
            if (isEdit) {
                delete_img.setVisibility(View.VISIBLE);
            } else {
                delete_img.setVisibility(View.GONE);
            }
            // Reattached on every bind so the handler captures this cell's current position.
            delete_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(
                            mContext);
                    confirmDialog.createDialog("确定删除图片?").show();
                    confirmDialog
                            .setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

                                @Override
                                public void onSureClick() {
                                    final MaterialInfoItem item = mList
                                            .get(position - 1);
                                    // Carries the grid position (list index + 1) and is posted
                                    // before the item is removed.
                                    EventBus.getDefault().post(
                                            new FirstEvent(position), "delpic");
                                    mList.remove(position - 1);
                                    // Hides the tapped badge at once; notifyDataSetChanged then
                                    // rebinds every cell with shifted positions.
                                    v.setVisibility(View.GONE);
                                    // Without a listener, isEdit stays true even when the list is
                                    // empty.
                                    if (mList.size() == 0
                                            && mListener != null) {
                                        isEdit = false;
                                        mListener.complete();
                                    }
                                    notifyDataSetChanged();
                                };

                                @Override
                                public void onCancelClick() {
                                }
                            });
                }
            });
            imagebg.setVisibility(View.VISIBLE);
            // Grid position 2, for example, reads list item 1.
            final MaterialInfoItem info = getItem(position - 1);
            switch (info.getMaterialType()) {
            case Normal:
                if (!CommonUtilsEx.isURL(info.getThumbUrl())) {
                    // 图片路径/aliba 作为资源服图片显示
                    if (info.getThumbUrl().startsWith("/aliba")) {
                        ImageLoader.getInstance()
                                .displayImage(
                                        "http://fs.resource.example"
                                                + info.getThumbUrl(),
                                        image,
                                        HomeworkApplication.getDisplayOption(), null);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                "file://" + info.getThumbUrl(),
                                image,
                                HomeworkApplication.getDisplayOption(), null);
                    }
                } else {
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    info.getThumbUrl(),
                                    image,
                                    HomeworkApplication.getDisplayOption(), null);
                }
                if (isEdit) {
                    delete_img.setVisibility(View.VISIBLE);
                } else {
                    delete_img.setVisibility(View.GONE);
                }
                break;
            case Music:
                ImageLoader.getInstance().displayImage(
                        "drawable://2130839489",
                        image,
                        HomeworkApplication.getDisplayOption(),
                        null);
                if (isEdit) {
                    delete_img.setVisibility(View.VISIBLE);
                } else {
                    delete_img.setVisibility(View.GONE);
                }
                break;
            case Doc:
                ImageLoader.getInstance().displayImage(
                        "drawable://2130840578",
                        image,
                        HomeworkApplication.getDisplayOption(),
                        null);
                // Document-type items always show the badge, whatever isEdit is.
                delete_img.setVisibility(View.VISIBLE);
                break;
            case Ppt:
                ImageLoader.getInstance().displayImage(
                        "drawable://2130839845",
                        image,
                        HomeworkApplication.getDisplayOption(),
                        null);
                delete_img.setVisibility(View.VISIBLE);
                break;
            case Pdf:
                ImageLoader.getInstance().displayImage(
                        "drawable://2130839738",
                        image,
                        HomeworkApplication.getDisplayOption(),
                        null);
                delete_img.setVisibility(View.VISIBLE);
                break;
            case Excel:
                ImageLoader.getInstance().displayImage(
                        "drawable://2130838868",
                        image,
                        HomeworkApplication.getDisplayOption(),
                        null);
                delete_img.setVisibility(View.VISIBLE);
                break;
            // Other types load no thumbnail, and the badge keeps the isEdit state set above.
            default:
                break;
            }
        }
        return convertView;
    }

    /**
     * Only stores the flag; a refresh is needed before badges change.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;

    }
}
