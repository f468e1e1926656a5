/*
 * Shows the current user's own volumes as a list and offers a per-row action sheet for opening,
 * downloading or deleting each one. setData fills or extends the backing list, and bindData draws
 * each row, storing its position as the row's tag so the shared onClick can report the tapped
 * model. The arrow on each row opens a bottom dialog whose items call back into
 * MyVolumeClickListener. Deleting is two-step: the dialog records the row in mDeleteIndex and asks
 * the listener to delete, and the host then calls notifyByDelete to drop that row.
 */
package com.iflytek.homework.createhomework.volumelibrary.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.dao.VolumeLibraryDao;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVolumeLibraryListAdapter extends RecyclerView.Adapter<MyVolumeLibraryListAdapter.MyVolumeHolder> implements View.OnClickListener {
    private List<VolumeLibraryModel> mModels;
    private Context mContext;
    private MyVolumeClickListener mListener;
    /**
     * Position of the row whose delete item was tapped last, or -1 when no delete is pending; set
     * only by the dialog's delete item and consumed by notifyByDelete.
     */
    private int mDeleteIndex = -1;

    public MyVolumeLibraryListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Removes the pending row only when the index is set and inside the list, then rebinds the
     * rows from that index on so their tags and arrow listeners pick up shifted positions; e.g.
     * deleting index 2 of 5 leaves 4 rows and rows 2 and 3 rebind. The index is reset to -1 in
     * every case, so a repeated call changes nothing.
     */
    public void notifyByDelete() {
        if (-1 != mDeleteIndex && mDeleteIndex <= getItemCount() - 1) {
            mModels.remove(mDeleteIndex);
            notifyItemRemoved(mDeleteIndex);
            notifyItemRangeChanged(mDeleteIndex,getItemCount());
        }
        mDeleteIndex = -1;
    }

    /**
     * A refresh keeps the caller's list object itself, so later removals in notifyByDelete act on
     * it, and clears any pending delete; otherwise the models are appended to the existing list,
     * which is created first if absent. No notify call is made here, so the caller must refresh
     * the view.
     */
    public void setData(List<VolumeLibraryModel> models, boolean isrefresh) {
        if (isrefresh) {
            mModels = models;
            mDeleteIndex = -1;
        } else {
            if (null == mModels) {
                mModels = new ArrayList<>();
            }
            mModels.addAll(models);
        }
    }

    public void setMyVolumeClickListener(MyVolumeClickListener listener) {
        mListener = listener;
    }

    @Override
    public MyVolumeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myvolumelist_layout, parent, false);
        // The adapter is the click listener for every row; onClick relies on the position tag that
        // bindData sets.
        view.setOnClickListener(this);
        return new MyVolumeHolder(view);
    }

    @Override
    public void onBindViewHolder(MyVolumeHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return null == mModels ? 0 : mModels.size();
    }

    public VolumeLibraryModel getItem(int position) {
        // Returns null when no list is set or the position is past the end.
        return (null == mModels || position > getItemCount() - 1) ? null : mModels.get(position);
    }

    @Override
    public void onClick(View view) {
        if (null != mListener) {
            // The tag holds the position stored by bindData.
            int index = (int) view.getTag();
            mListener.onItemClick(getItem(index));
        }
    }

    class MyVolumeHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvDetail;
        private ImageView mIvArrow;
        private LinearLayout mLlArrow;

        public MyVolumeHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_volume_title);
            mTvDetail = (TextView) itemView.findViewById(R.id.tv_volume_detail);
            mIvArrow = (ImageView) itemView.findViewById(R.id.iv_volumearrow);
            mLlArrow = (LinearLayout) itemView.findViewById(R.id.ll_volumearrow);
        }

        /**
         * A null model leaves the row showing whatever it displayed before.
         */
        private void bindData(VolumeLibraryModel model, int position) {
            if (null != model) {
                itemView.setTag(position);
                // The bracketed type forms the prefix that gets its own colour; e.g. type "A" and
                // title "B" give "[ A ]  B", and typename.length() marks where the prefix ends.
                String typename = "[ " + model.getTypeStr() + " ]";
                String title = typename + "  " + model.getTitle();
                mTvDetail.setText(model.getGradeStr() + "  " + model.getSubjectStr() + "  " + model.getQuesCount() + "题");
                mLlArrow.setOnClickListener(new MyArrowClickListener(model, position));
                // Deleted volumes show both lines in light grey with no spans; other volumes get a
                // blue type prefix, a dark title and a grey detail line.
                if (model.isIsDelete()) {
                    mTvTitle.setText(title);
                    mTvTitle.setTextColor(Color.parseColor("#cccccc"));
                    mTvDetail.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    SpannableString spannableString = new SpannableString(title);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), 0, typename.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), typename.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvTitle.setText(spannableString);
                    mTvDetail.setTextColor(Color.parseColor("#999999"));
                }
            }
        }

        class MyArrowClickListener implements View.OnClickListener {
            private VolumeLibraryModel mModel;
            private int mPosition;

            MyArrowClickListener(VolumeLibraryModel model, int position) {
                mModel = model;
                mPosition = position;
            }

            @Override
            public void onClick(View view) {
                List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
                // The local path is read from the DAO each time the dialog opens, so the labels
                // reflect the current download state.
                final String path = getDownLoadPath(mModel.getId());
                String dltxt;
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    dltxt = "已下载（点击查看本地文件）";
                } else {
                    dltxt = "下载";
                }
                // The download item is greyed only for a deleted volume with no local file, which
                // is also the case where tapping it does nothing.
                int itemColor = mModel.isIsDelete() && (TextUtils.isEmpty(path) || !new File(path).exists()) ? Color.parseColor("#999999") : Color.parseColor("#222222");
                dialogItems.add(new BottomCommonDialog.DialogItem(dltxt, itemColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // File existence is checked again at tap time, so a file removed after the
                        // dialog opened falls through to the download branch.
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            Intent intent = CommonUtils.getWordFileIntent(path);
                            // When no installed app can handle the Word-file intent, an error
                            // toast is shown instead of starting an activity.
                            if (!CommonUtils.isIntentAvailable(mContext, intent)) {
                                XrxToastUtil.showErrorToast(mContext, "没有可以打开word文档的程序！");
                            } else {
                                mContext.startActivity(CommonUtils.getWordFileIntent(path));
                            }
                        } else {
                            // A deleted volume without a local copy cannot be downloaded.
                            if (mModel.isIsDelete()) {
                                return;
                            }
                            if (null != mListener) {
                                mListener.downloadModel(mModel);
                            }
                        }
                    }
                }));
                dialogItems.add(new BottomCommonDialog.DialogItem("删除", Color.parseColor("#ff5050"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is recorded before the listener is told, so a later
                        // notifyByDelete knows which row to remove.
                        mDeleteIndex = mPosition;
                        if (null != mListener) {
                            mListener.deleteModel(mModel);
                        }
                    }
                }));
                new BottomCommonDialog.Builder(mContext).setDialogItems(dialogItems)
                        .setCanceledOnTouchOutside(true)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mIvArrow.setSelected(false);
                            }
                        }).build().show();
                // The arrow stays selected while the dialog is open, and the dismiss listener
                // clears it.
                mIvArrow.setSelected(true);
            }

            private String getDownLoadPath(String id) {
                VolumeLibraryDao dao = new VolumeLibraryDao();
                return dao.getVolumeLocalPath(id);
            }
        }
    }


    public interface MyVolumeClickListener {
        void onItemClick(VolumeLibraryModel model);

        void downloadModel(VolumeLibraryModel model);

        void deleteModel(VolumeLibraryModel model);
    }
}
