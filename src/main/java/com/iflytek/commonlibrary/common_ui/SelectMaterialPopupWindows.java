/*
 * Shows a full-width dialog listing the current user's uploaded materials, fetched ten per page
 * from the material URL, and lets the user tick items and confirm. The constructor builds and
 * shows the dialog, wires the cancel, confirm and tip buttons, then requests page 0.
 * Pull-to-refresh resets to page 0 and replaces the list, while load-more appends the page held in
 * mCurrentPageNum. Rows toggle selection through MyAdapter, thumbnails open a preview, and
 * confirming passes copies of the selected items to the listener held by Director. The type given
 * at construction decides the request category, the tip text and which stored flag hides the tip.
 */
package com.iflytek.commonlibrary.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.photo.PhotoItemShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

public class SelectMaterialPopupWindows implements View.OnClickListener ,OnRefreshListener,OnLoadmoreListener {
    private Context mCxt;
    private View mRootView;
    private Dialog mDialog = null;
    /**
     * Backing list for MyAdapter; it is replaced on refresh and appended to otherwise, and its
     * items' selected flags drive both the row icons and what sure() returns.
     */
    private List<MaterialInfoItem> mMaterialIndos = new ArrayList<MaterialInfoItem>();
    private MyAdapter mAdapter = null;
    private TextView mTvPrompt;
    private LinearLayout mLlNoData;
    private RefreshLayout mRefreshLayout;
    /**
     * Tells the shared request callback whether the response replaces the list (pull-to-refresh)
     * or is appended (initial load and load-more); it is set just before each request.
     */
    private boolean isRefresh = false;
    private LoadingView mLoadingView = null;
    private RelativeLayout mRlPrompt;
    /**
     * Next page to request on load-more; it is reset to 0 on refresh and advanced only when the
     * parser calls IndexChangeLisener.change(), so a failed request leaves it unchanged and the
     * next load-more asks for the same page.
     */
    private int mCurrentPageNum = 0;

    /**
     * Handed to the parser on every successful response; this class itself only clears and reads
     * it.
     */
    private Map<String,MaterialInfoItem> mMaterialInfoMap = new HashMap<>();//key 为materialid，value为materialinfoitem
    /**
     * 17 requests category work and uses the question tip flag; 9 requests answer; any other value
     * sends no category and shares the answer tip text and flag.
     */
    private int mType = 17;

    /**
     * The context must be an Activity, since show() casts it. The dialog is shown before the
     * buttons and list are wired, and the loading view keeps spinning until the page 0 request
     * succeeds or fails.
     */
    public SelectMaterialPopupWindows(Context cxt, int type) {
        mMaterialInfoMap.clear();
        mMaterialIndos.clear();
        mCxt = cxt;
        mType = type;
        mRootView = View.inflate(cxt, R.layout.select_material_dialog, null);
        TextView tvTile = (TextView) mRootView.findViewById(R.id.center_title);
        tvTile.setText("我的素材库");
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mDialog = new Dialog(cxt, R.style.MyDialog);
        Window win = mDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        mDialog.setContentView(mRootView, new ViewGroup.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        show();

        TextView tv = (TextView) mDialog.findViewById(R.id.tv_left);
        tv.setOnClickListener(this);
        tv = (TextView) mRootView.findViewById(R.id.tv_right);
        tv.setOnClickListener(this);

        tv = (TextView) mDialog.findViewById(R.id.tv_left);
        tv.setText("取消");
        tv = (TextView) mRootView.findViewById(R.id.tv_right);
        tv.setText("确定");

        mRootView.findViewById(R.id.ibtn_prompt).setOnClickListener(this);
        mRlPrompt = (RelativeLayout) mRootView.findViewById(R.id.rl_prompt);
        mLlNoData=(LinearLayout)mRootView.findViewById(R.id.ll_nomateriallist);
        mRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.srl_materiallist);
        mTvPrompt = (TextView) mRootView.findViewById(R.id.tv_prompt);
        if (mType == 17) {
            mTvPrompt.setText("在网页端【我的资源】上传的习题作业将同步至此");
            // The tip stays hidden once the user has dismissed it, stored per user id, so another
            // user on the same device still sees it.
            boolean isShowed = IniUtils.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId()+"_myquestionmaterialtip",false);
            mRlPrompt.setVisibility(isShowed ? View.GONE : View.VISIBLE);
        } else {
            mTvPrompt.setText("在网页端【我的资源】上传的习题答案将同步至此");
            boolean isShowed = IniUtils.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId()+"_myanswermaterialtip",false);
            mRlPrompt.setVisibility(isShowed ? View.GONE : View.VISIBLE);
        }
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_materiallist);
        LinearLayoutManager manager = new LinearLayoutManager(cxt);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecycleViewDivider());
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);
        getMaterials(0);
    }
    /**
     * Returns null for an id the parser has not stored.
     */
    public MaterialInfoItem getMaterialInfoItem(String materialid){
        return mMaterialInfoMap.get(materialid);
    }
    /**
     * Builds new MaterialInfoItem objects for selected rows only, in list order, copying the
     * scalar fields and each sub-image into a new ImageItemInfo, so the receiver holds objects
     * separate from the adapter's; returns an empty list when nothing is selected.
     */
    private List<MaterialInfoItem> getCurMaterialInfos() {
        List<MaterialInfoItem> list = new ArrayList<MaterialInfoItem>();
        int size = mMaterialIndos.size();
        for (int i = 0; i < size; i++) {
            MaterialInfoItem  item =mMaterialIndos.get(i);
            if (item.getIsSelected()) {
                MaterialInfoItem  subItem = new MaterialInfoItem();
                subItem.setCreateTime(item.getCreateTime());
                subItem.setDir(item.getDir());
                subItem.setId(item.getId());
                subItem.setIsSelected(item.getIsSelected());
                subItem.setSubCount(item.getSubCount());
                subItem.setThumbUrl(item.getThumbUrl());
                subItem.setTitle(item.getTitle());
                subItem.setConvertstatus(item.getConvertstatus());
                subItem.setDownloadurl(item.getDownloadurl());


                List<ImageItemInfo> imgInfo = item.getSubImgs();
                // Items without sub-images get a copy with none added.
                if (imgInfo != null) {
                    int isize = item.getSubImgs().size();
                    for (int j = 0; j < isize; j++) {
                        ImageItemInfo subImg = new ImageItemInfo();
                        subImg.setIndex(imgInfo.get(j).getIndex());
                        subImg.setMaterialId(imgInfo.get(j).getMaterialId());
                        subImg.setPath(imgInfo.get(j).getPath());
                        subItem.addSubImg(subImg);
                    }
                }
                list.add(subItem);
            }
        }
        return list;
    }

    public void show() {
        // Skips an already showing dialog and a finishing activity; the cast requires mCxt to be
        // an Activity.
        if (mDialog != null && !mDialog.isShowing() && !(((Activity) mCxt).isFinishing()))
            mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Requests one page of ten items for the current user; num is the zero-based page number sent
     * as text, e.g. num 2 sends pagenum "2".
     */
    private void getMaterials(int num) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        if(mType == 9){
            params.put("category", "answer");
        }else if(mType == 17){
            params.put("category", "work");
        }
        params.put("pagesize", "10");
        params.put("pagenum", ""+num);
        String url = UrlFactory.getMaterialUrl();


        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                // Only the indicator that started this request is stopped; the initial load is
                // neither a refresh nor a load-more, so nothing is finished then.
                if(isRefresh) {
                    mRefreshLayout.finishRefresh();
                }else {
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadmore();
                    }
                }
                // The parser receives the id map and a callback that advances the page counter.
                List<MaterialInfoItem> mMaterialIndosNew = JsonParse.setMaterialInfos(mMaterialInfoMap, result, new IndexChangeLisener() {
                    @Override
                    public void change() {
                       mCurrentPageNum++;
                    }
                });
                // Refresh swaps in the new page as the whole list; other loads append, e.g. 10
                // rows plus a page of 4 gives 14.
                if(isRefresh){
                    mMaterialIndos = mMaterialIndosNew;
                }else {
                    if(mMaterialIndos==null){
                        mMaterialIndos = new ArrayList<>();
                    }
                    mMaterialIndos.addAll(mMaterialIndosNew);
                }
                // The no-data view shows only when the combined list is empty, so an empty later
                // page keeps the existing rows.
                if (mMaterialIndos.size() == 0) {  //无素材
                    mLlNoData.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mLlNoData.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String result) {
                // Stops the same indicators as success but keeps the list and page counter, then
                // shows an error toast.
                mLoadingView.stopLoadingView();
                if(isRefresh) {
                    mRefreshLayout.finishRefresh();
                }else {
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadmore();
                    }
                }
                XrxToastUtil.showErrorToast(mCxt, "获取素材失败");
            }
        });
    }
    /**
     * Called back by the parser to advance mCurrentPageNum.
     */
    public interface IndexChangeLisener{
        public void change();
    }
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Appends the next page; e.g. after change() was called once for page 0, the counter is 1
        // and pagenum 1 is requested.
        isRefresh = false;
        getMaterials(mCurrentPageNum);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging so that page 0 replaces the list.
        mCurrentPageNum = 0;
        isRefresh = true;
        getMaterials(mCurrentPageNum);
    }

    /**
     * Inflates the rotate layout from mCxt, wires its button to rotate the zoomable image and
     * returns that image; createDialog uses it only for its context.
     */
    public ImageView getContentView() {
        View v = View.inflate(mCxt, R.layout.rote_img, null);
        ImageView rotaimg = (ImageView) v.findViewById(R.id.rote_btn);
        PhotoView image = (PhotoView) v.findViewById(R.id.zoom_image_view);
        final RotaImage rota = new RotaImage(image);
        rotaimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rota.rotateImage();
            }
        });
        return image;
    }

    /**
     * id is the row position. Downloads ending in html or htm open in the web view; otherwise a
     * convert status of "3" opens the image pager over the whole list starting at that position,
     * and everything else falls back to the web view with the download URL.
     */
    private void createDialog(int id) {
        MaterialInfoItem pidb = mMaterialIndos.get(id);
        if(pidb.getDownloadurl()!=null&&(pidb.getDownloadurl().endsWith("html")||pidb.getDownloadurl().endsWith("htm"))){
            WebviewActivity.start(getContentView().getContext(), pidb.getDownloadurl(),pidb.getTitle());
        }else if("3".equals(pidb.getConvertstatus())){//3为可以预览,其他错误
            Intent intent1 = new Intent(mCxt, PhotoItemShell.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pic", ((Serializable) mMaterialIndos));
            bundle.putString("title", "素材预览");
            bundle.putInt("ID", id);
            intent1.putExtras(bundle);
            mCxt.startActivity(intent1);
        }else {
           WebviewActivity.start(mCxt, pidb.getDownloadurl(),pidb.getTitle());
        }
    }

    private void sure() {
        // Sends copies of the selected items to the listener registered in Director, if any, and
        // closes the dialog either way.
        if (Director.getPhotoListenner() != null) {
            Director.getPhotoListenner().photoRefresh(getCurMaterialInfos());
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            sure();
        } else if (id == R.id.tv_left) {
            dismiss();
        } else if (id == R.id.ibtn_prompt) {
            // Hides the tip and stores the per-user flag that the constructor reads, so it stays
            // hidden next time.
            mRlPrompt.setVisibility(View.GONE);
            if (mType == 17) {
                IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId()+"_myquestionmaterialtip",true);
            }else {
                IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId()+"_myanswermaterialtip",true);
            }
        }
    }

    /**
     * photoRefresh receives the selected copies from sure(); deleteMaterial is not called in this
     * class.
     */
    public interface PhotoListenner {
        public void photoRefresh(List<MaterialInfoItem> list);
        public void deleteMaterial(String materialId);
    }

    /**
     * One click listener serves every row; the row position travels in the view tag set by
     * bindData.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapterHolder> implements View.OnClickListener {

        @Override
        public MyAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_item, parent, false);
            convertView.setOnClickListener(this);
            return new MyAdapterHolder(convertView);
        }

        @Override
        public void onBindViewHolder(MyAdapterHolder holder, int position) {
            holder.bindData(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            return mMaterialIndos == null ? 0 : mMaterialIndos.size();
        }

        private MaterialInfoItem getItem(int position) {
            // Returns null for positions past the end, which bindData and onClick then ignore.
            return mMaterialIndos == null || position > getItemCount() - 1 ? null : mMaterialIndos.get(position);
        }

        @Override
        public void onClick(View view) {
            // Toggles the row's selection; for type 17 the item is also added to or removed from
            // the shared question file list, and the whole list is redrawn so the tick icon
            // updates.
            int position = (int) view.getTag();
            MaterialInfoItem item = getItem(position);
            if (item != null) {
                if (item.getIsSelected() == false) {
                    if(mType == 17){
                        AssignmentInfo.getInstance().getQueFileList().add(item);
                    }
                    item.setIsSelected(true);
                } else {
                    item.setIsSelected(false);
                    if(mType == 17&&AssignmentInfo.getInstance().getQueFileList().contains(item)) {
                        AssignmentInfo.getInstance().getQueFileList().remove(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    class MyAdapterHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectImg;
        TextView tvTitle;
        ImageView ivThumb;

        public MyAdapterHolder(View itemView) {
            super(itemView);
            ivSelectImg = (ImageView) itemView.findViewById(R.id.select_img);
            tvTitle = (TextView) itemView.findViewById(R.id.title_tv);
            ivThumb = (ImageView) itemView.findViewById(R.id.thumb_img);
        }

        /**
         * Sets the tag that onClick reads, the tick icon from the selected flag, and a thumbnail
         * click that previews this position.
         */
        public void bindData(MaterialInfoItem item, final int position) {
            if (item == null) {
                return;
            }
            itemView.setTag(position);
            ivSelectImg.setImageResource(item.getIsSelected() ? R.drawable.courseware_choose_select : R.drawable.courseware_choose_normal);
            ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog(position);
                }
            });
            tvTitle.setText(item.getTitle());
            String downurl=item.getDownloadurl() == null ? "" : item.getDownloadurl();
            // Picks the icon from the first extension found anywhere in the download URL, checked
            // in this order; e.g. "a.docx" contains ".doc" and gets the word icon, while a null
            // URL gets the default.
            int i=R.drawable.courseware_icon2_other;
            if(downurl.contains(".doc")){
                i=R.drawable.courseware_icon2_word;
            }else if(downurl.contains(".txt")){
                i=R.drawable.courseware_icon2_txt;
            }else if(downurl.contains(".xls")){
                i=R.drawable.courseware_icon2_excel;
            }else if(downurl.contains(".ppt")){
                i=R.drawable.courseware_icon2_ppt;
            }else if(downurl.contains(".pdf")){
                i=R.drawable.courseware_icon2_pdf;
            }else if(downurl.contains(".jpg")||downurl.contains(".jpeg")||downurl.contains(".bmp")){
                i=R.drawable.courseware_icon2_pic;
            }

            ivThumb.setBackgroundResource(i);
        }
    }

}
