/*
 * Shows a dialog where the user picks one or more rejection reasons from a grid of labels and then
 * confirms or cancels. On construction it first shows a label list from the local cache, or from a
 * bundled asset JSON if nothing is cached. It then requests a fresh list from the server, and a
 * valid reply is cached and shown in its place. The chosen reasons live in mCheckReasonList, which
 * the dialog and the adapter share: the adapter draws checked states from it and toggles entries
 * on taps. After every change the confirm button is enabled only while that list is non-empty.
 */
package com.iflytek.homework.checkhomework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GetLabelListData;
import com.iflytek.homework.utils.LocalCacheManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 驳回原因
 *
 */
public class RepulseConfirmDialog extends Dialog {

    /**
     * Source-retained marker annotation with no members; it only tags the int that selects which
     * label group is shown.
     */
    @Retention(RetentionPolicy.SOURCE)

    public  @interface REPULSE_TYPE{}

    /**
     * Compared with DataItem.getType() to pick the group of labels shown; the default 2 matches
     * what the two-argument constructor passes.
     */
    private  @REPULSE_TYPE
    int mRepulseType = 2;

    /**
     * Becomes true on the first tap on a reason; from then on a later reload no longer re-applies
     * the initial ids, so a server refresh cannot re-add reasons the user deselected.
     */
    private boolean mIsClickReasonMannually = false;

    /**
     * Used only inside the dialog, to keep the confirm button's enabled state in step with the
     * selection.
     */
    private interface ReasonCheckListener{ // 选中了原因
        void onReasonChecked(List<GetLabelListData.DataItem.ListItem> checkReasonList);
    }

    /**
     * Read by the adapter to style each cell and changed by its taps; the confirm callback
     * receives this same list object.
     */
    private List<GetLabelListData.DataItem.ListItem> mCheckReasonList = new ArrayList<>(); // 选中的理由
    /**
     * Ids of reasons to preselect; null when the one-argument constructor is used, which means
     * nothing is preselected.
     */
    private List<String> mInitBackReasonIds;
    private GridView mGvRepulseReason;
    private TextView mTvConfirmRepulse;
    private RepulseReasonAdapter mRepulseReasonAdapter;
    private ReasonCheckListener mReasonCheckListener;
    private CancelClickListener mCancelClickListener;
    private ConfirmClickListener mConfirmClickListener;

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    public interface CancelClickListener{
        void onCancelClick(View cancelView);
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;
    }

    public interface ConfirmClickListener{
        void onConfirmClick(View confirmView, List<GetLabelListData.DataItem.ListItem> list);
    }

    public RepulseConfirmDialog(@NonNull Context context) {
        this(context, null);
    }

    public RepulseConfirmDialog(@NonNull Context context, List<String> initBackReasonIds){
        this(context, initBackReasonIds, 2);
    }

    /**
     * The content view must be set before initUI looks up views, and loadData shows the cached or
     * asset labels at once, before the server replies.
     */
    public RepulseConfirmDialog(@NonNull Context context, List<String> initBackReasonIds, @REPULSE_TYPE int repulseType) {
        super(context, R.style.MyDialog);
        mInitBackReasonIds = initBackReasonIds;
        mRepulseType = repulseType;
        setContentView(R.layout.dialog_repluse_confirm);

        initUI();
        loadData();
    }

    private void initUI(){
        mGvRepulseReason = (GridView) findViewById(R.id.gv_repulse_reason);
        mTvConfirmRepulse = (TextView) findViewById(R.id.tv_confirm_repulse);
        mReasonCheckListener = new ReasonCheckListener() {
            @Override
            public void onReasonChecked(List<GetLabelListData.DataItem.ListItem> checkReasonList) {
                mTvConfirmRepulse.setEnabled(checkReasonList != null && !checkReasonList.isEmpty());
            }
        };
        // The dialog is dismissed before the optional callback runs.
        findViewById(R.id.tv_cancel_repulse).setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                dismiss();
                if(mCancelClickListener != null){
                    mCancelClickListener.onCancelClick(v);
                }
            }
        });
        mTvConfirmRepulse.setOnClickListener(new View.OnClickListener() { // 确认
            @Override
            public void onClick(View v) {
                // The callback receives the live selection list, so it sees whatever was checked
                // when confirm was tapped.
                dismiss();
                if(mConfirmClickListener != null){
                    mConfirmClickListener.onConfirmClick(v, mCheckReasonList);
                }
            }
        });
    }

    private void loadData(){
        // Cached labels are preferred; the asset file is read only when the cache returns null.
        GetLabelListData getLabelListData = LocalCacheManager.getInstance(getContext()).getEvaluateSystemLabelListData();
        if(getLabelListData == null){
            getLabelListData = new Gson().fromJson(
                    FileUtils.getContent(getContext().getResources().getAssets(), "EvaluateSystem_LabelList.json"),
                    GetLabelListData.class);
        }
        showRepulseGetLabelListData(getLabelListData);

        final RequestParams requestParams = new RequestParams();
        requestParams.put("types", "0,1,2,3");
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.getRepulseLabelList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                GetLabelListData getLabelListData = new Gson().fromJson(result, GetLabelListData.class);
                // A reply that cannot be parsed, is not OK, or has no groups is routed to fail,
                // which does nothing, so the list already shown stays in place.
                if(getLabelListData == null ||
                        !getLabelListData.isOK() ||
                        getLabelListData.getData() == null ||
                        getLabelListData.getData().isEmpty()){
                    fail(result);
                    return;
                }
                // Cached before showing, so the next dialog opens with this list.
                LocalCacheManager.getInstance(getContext()).saveEvaluateSystemLabelList(getLabelListData);
                showRepulseGetLabelListData(getLabelListData);
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    private void showRepulseGetLabelListData(GetLabelListData getLabelListData){
        // Takes the first group whose type equals mRepulseType; if none matches, listItem stays
        // null and the grid shows zero cells.
        List<GetLabelListData.DataItem> dataItemList = getLabelListData.getData();
        List<GetLabelListData.DataItem.ListItem> listItem = null;
        for (GetLabelListData.DataItem dataItem : dataItemList) {
            if (dataItem.getType() == mRepulseType) {
                listItem = dataItem.getList();
                break;
            }
        }
        // For each initial id, adds the first item with an equal id and skips ids with no match;
        // e.g. ids ["a","c"] against items a, b, c checks a and c.
        if (!mIsClickReasonMannually && mInitBackReasonIds != null && !mInitBackReasonIds.isEmpty()){
            for (String backReasonId : mInitBackReasonIds) {
                if(listItem != null){
                    for (GetLabelListData.DataItem.ListItem data : listItem) {
                        if(TextUtils.equals(data.getId(), backReasonId)){
                            if(mCheckReasonList == null){
                                mCheckReasonList = new ArrayList<>();
                            }
                            mCheckReasonList.add(data);
                            break;
                        }
                    }
                }
            }
        }
        // The first call creates the adapter. Later calls, after a server reply, first drop
        // checked entries that the new list does not contain, so confirm cannot return reasons the
        // grid no longer offers.
        if(mRepulseReasonAdapter == null){
            mRepulseReasonAdapter = new RepulseReasonAdapter(listItem);
            mGvRepulseReason.setAdapter(mRepulseReasonAdapter);
        } else {
            if(mCheckReasonList != null && !mCheckReasonList.isEmpty()){
                Iterator<GetLabelListData.DataItem.ListItem> iterator = mCheckReasonList.iterator();
                GetLabelListData.DataItem.ListItem tmpItem;
                while(iterator.hasNext()){
                    tmpItem = iterator.next();
                    if(listItem == null || !listItem.contains(tmpItem)){
                        iterator.remove();
                    }
                }
            }
            mRepulseReasonAdapter.setList(listItem);
        }
        // Refreshes the confirm button's enabled state after the selection may have changed.
        if(mReasonCheckListener != null){
            mReasonCheckListener.onReasonChecked(mCheckReasonList);
        }
    }

    /**
     * Renders each label as a selectable cell and toggles its membership in the dialog's shared
     * selection list.
     */
    private class RepulseReasonAdapter extends BaseAdapter{

        private List<GetLabelListData.DataItem.ListItem> list;

        public RepulseReasonAdapter(List<GetLabelListData.DataItem.ListItem> list) {
            this.list = list;
        }

        public void setList(List<GetLabelListData.DataItem.ListItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, which happens when no group matched the type, yields an empty grid
            // instead of an exception.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; items have no stable ids here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell keeps its looked-up views in a ViewHolder tag, so findViewById runs
            // only when a cell is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_repulse_reason, parent, false);
                viewHolder.root = convertView.findViewById(R.id.root);
                viewHolder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
                viewHolder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final GetLabelListData.DataItem.ListItem listItem = list.get(position);
            viewHolder.tvReason.setText(listItem.getTitle());
            // A checked item gets the app-colour border, a visible tick and app-colour text; an
            // unchecked one gets a grey border, no tick and secondary text.
            if(mCheckReasonList.contains(listItem)){
                viewHolder.root.setBackgroundResource(R.drawable.bg_app_color_stroke_rectangle);
                viewHolder.ivChecked.setVisibility(View.VISIBLE);
                viewHolder.tvReason.setTextColor(getContext().getResources().getColor(R.color.color_1_level_app_color));
            } else {
                viewHolder.root.setBackgroundResource(R.drawable.bg_gray_stroke_rectangle);
                viewHolder.ivChecked.setVisibility(View.GONE);
                viewHolder.tvReason.setTextColor(getContext().getResources().getColor(R.color.color_2_level_secondary));
            }
            // The listener is rebound on every getView because recycled cells show different
            // items; it captures this position's final listItem.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {// 勾选原因
                @Override
                public void onClick(View v) {
                    // Stops later reloads from reapplying the initial ids over the user's choices.
                    mIsClickReasonMannually = true;
                    if(mCheckReasonList.contains(listItem)){
                        mCheckReasonList.remove(listItem);
                    } else {
                        mCheckReasonList.add(listItem);
                    }
                    // Redraws all cells so the tapped one shows its new state, then the callback
                    // updates the confirm button.
                    notifyDataSetChanged();
                    if(mReasonCheckListener != null){
                        mReasonCheckListener.onReasonChecked(mCheckReasonList);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            View root;
            TextView tvReason;
            ImageView ivChecked;
        }
    }
}
