/*
 * Shows library volumes with a collect button on each row and passes row taps and collect requests
 * to VolumeClickListener. The button is hidden on volumes whose creator id equals the current user
 * id read when the adapter is built. Collecting is two-step: a tap on an uncollected volume
 * records its id and row position in mVolumeIds and asks the listener to collect. The host then
 * calls notifyByCollect with that id to mark the model collected and redraw the row.
 */
package com.iflytek.homework.createhomework.volumelibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.model.VolumeLibraryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeLibraryAdapter extends RecyclerView.Adapter<VolumeLibraryAdapter.MyVolumeHolder> {
    private List<VolumeLibraryModel> mModels;
    private VolumeClickListener mListener;
    /**
     * Maps a volume id to the row position recorded when its collect button was tapped; it is
     * created lazily on the first such tap.
     */
    private Map<String, Integer> mVolumeIds;

    private String mUserId = GlobalVariables.getCurrentUserInfo().getUserId();
    public VolumeLibraryAdapter(Context context) {
    }

    /**
     * Either replaces the list with the caller's list or appends to it, creating the list when
     * absent; no notify is issued here.
     */
    public void setData(List<VolumeLibraryModel> models, boolean isrefresh) {
        if (isrefresh) {
            mModels = models;
        } else {
            if (null == mModels) {
                mModels = new ArrayList<>();
            }
            mModels.addAll(models);
        }
    }

    /**
     * Marks the first model whose id matches by a linear scan, then redraws the row saved for that
     * id; e.g. tapping collect on row 3 for id "a" stores {"a": 3}, and notifyByCollect("a") sets
     * the flag and rebinds row 3 so it shows the collected label. Nothing happens before any
     * collect tap has created the map.
     */
    public void notifyByCollect(String volumeid) {
        if (null != mVolumeIds) {
            int index = mVolumeIds.get(volumeid);
            int size = mModels.size();
            for (int i = 0; i < size; i ++) {
                VolumeLibraryModel model = mModels.get(i);
                if (TextUtils.equals(volumeid, model.getId())) {
                    model.setIsCollection(true);
                    break;
                }
            }
            if (-1 != index) {
                notifyItemChanged(index);
            }
        }
    }

    public void setVolumeClickListener(VolumeClickListener listener) {
        mListener = listener;
    }

    @Override
    public MyVolumeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_volumelibrary_layout, parent, false);
        return new MyVolumeHolder(view);
    }

    @Override
    public void onBindViewHolder(MyVolumeHolder holder, final int position) {
        holder.bindData(getItem(position), position);
        // The listener captures the bind-time position and looks up the model at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemClick(getItem(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mModels ? 0 : mModels.size();
    }

    public VolumeLibraryModel getItem(int position) {
        return (null == mModels || position > getItemCount() - 1) ? null : mModels.get(position);
    }

    class MyVolumeHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvDetail;
        private Button mBtnCollect;

        public MyVolumeHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_volume_title);
            mTvDetail = (TextView) itemView.findViewById(R.id.tv_volume_detail);
            mBtnCollect = (Button) itemView.findViewById(R.id.btn_volumecollect);
        }

        private void bindData(VolumeLibraryModel model, int potision) {
            if (null != model) {
                String typename = "[ " + model.getTypeStr() + " ]";
                String title = typename + "  " + model.getTitle();
                SpannableString spannableString = new SpannableString(title);
                // Only the bracketed type prefix is coloured; the rest of the title keeps the
                // view's own text colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), 0, typename.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvTitle.setText(spannableString);
                mTvDetail.setText(model.getGradeStr() + "  " + model.getSubjectStr() + "  " + model.getQuesCount() + "题");

                mBtnCollect.setOnClickListener(new collectClickListener(model, potision));
                // Both the label and the selected state follow the collection flag, so a rebind
                // after notifyByCollect switches both.
                mBtnCollect.setText(model.isIsCollection() ? "已收藏" : "收藏");
                mBtnCollect.setSelected(model.isIsCollection());
                // Volumes created by the current user show no collect button.
                mBtnCollect.setVisibility(TextUtils.equals(mUserId,model.getCreaterUserId()) ?View.GONE:View.VISIBLE);
            }
        }

        class collectClickListener implements View.OnClickListener {
            private VolumeLibraryModel mModel;
            private int mPosition = 0;

            collectClickListener(VolumeLibraryModel model, int position) {
                mModel = model;
                mPosition = position;
            }

            @Override
            public void onClick(View view) {
                // Taps on an already collected volume do nothing; a later tap for the same id
                // overwrites the saved position.
                if (!mModel.isIsCollection()) {
                    if (null == mVolumeIds) {
                        mVolumeIds = new HashMap<>();
                    }
                    mVolumeIds.put(mModel.getId(), mPosition);
                    if (null != mListener) {
                        mListener.onVollectVolume(mModel.getId());
                    }
                }
            }
        }
    }

    public interface VolumeClickListener {
        void onItemClick(VolumeLibraryModel model);

        void onVollectVolume(String volumeId);
    }
}
