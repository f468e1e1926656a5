/*
 * Presents a dialog listing music materials fetched page by page from the sounds URL, lets the
 * user toggle each item's selection, and reports the selection when the dialog closes. The
 * constructor builds and shows the dialog, wires pull-to-refresh and item clicks, and requests
 * page 0. Each pull then asks for mCurrentPageNum, which advances only through the parser's
 * change() callback. Parsed items go into mMaterials and mMaterialMap, which MyAdapter reads
 * directly. On dismiss, copies of the selected items go to Director's photo listener; with mType
 * 17, selections are also mirrored into AssignmentInfo's question file list.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.MaterialInfoItem.MaterialType;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.SelectMaterialPopupWindows.IndexChangeLisener;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.homework.photo.RotaImage;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

public class MusicMaterialPopupWindows implements OnClickListener {
    private Context mCxt;
    private View mRootView;
    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    private ListView mListView = null;
    private MyAdapter mAdapter = null;

    /**
     * Backing list for MyAdapter and for item clicks. JSONParse.setMusicMaterialInfos fills and
     * extends it, together with mMaterialMap.
     */
    private List<MaterialInfoItem> mMaterials = new ArrayList<MaterialInfoItem>();
    private Map<String, MaterialInfoItem> mMaterialMap = new HashMap<String, MaterialInfoItem>();
    private Dialog mDialog = null;
    /**
     * Page number for the next pull-to-refresh request. It starts at 0 and is incremented only
     * through the parser's change() callback.
     */
    private int mCurrentPageNum = 0;
    /**
     * Replaced by the constructor argument. Values 9 and 17 choose the request category, and 17
     * also mirrors selections into AssignmentInfo.
     */
    private int mType = 17;
    private MusicPlayDialog mPlayDialog = null;
    /**
     * The layout's original no-content text. It is kept so that a successful but empty load can
     * restore it after a failure has replaced it with an error message.
     */
    private CharSequence mNoContentText = null;

    public MusicMaterialPopupWindows(Context mContext, int type) {
        mMaterialMap.clear();
        mMaterials.clear();
        mCxt = mContext;
        mType = type;
        mRootView = View.inflate(mContext, R.layout.select_material_dialog,
                null);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mNoContentText = ((TextView) mRootView.findViewById(R.id.nocontent_tv)).getText();
        mLoadingView.loadView();
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(mRootView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        // Runs on each dismissal, whether from the confirm button or a back-key cancel, so the
        // listener receives whatever is selected at that moment.
        mDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Director.getPhotoListenner() != null) {
                    Director.getPhotoListenner().photoRefresh(
                            getCurMaterialInfos());
                }
            }
        });
        // show casts mCxt to Activity, so this constructor needs an Activity context.
        show();
        mPullToRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.material_list);
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Requests mCurrentPageNum rather than page 0. For example, after page 0
                        // loads and the parser calls change() once, a pull requests page 1.
                        getMaterials(mCurrentPageNum);
                    }
                });
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are one ahead of mMaterials indexes here, so position 1 maps to
                // the first material.
                boolean isSelected = mMaterials.get(position - 1)
                        .getIsSelected();
                if (!isSelected) {
                    // Selecting appends the item to the AssignmentInfo list. Deselecting clears
                    // the flag and removes the item from that list.
                    if (mType == 17) {
                        AssignmentInfo.getInstance().getQueFileList()
                                .add(mMaterials.get(position - 1));
                    }
                    mMaterials.get(position - 1).setIsSelected(true);
                } else {
                    if (mType == 17) {
                        AssignmentInfo.getInstance().getQueFileList()
                                .remove(mMaterials.get(position - 1));
                    }
                    mMaterials.get(position - 1).setIsSelected(false);
                }
                // Redraws the rows so the select icon matches the new flag.
                mAdapter.notifyDataSetChanged();
            }
        });
        mRootView.findViewById(R.id.sure_btn).setOnClickListener(this);
        getMaterials(0);
    }

    /**
     * 根据键获取素材信息实例，可能为空
     */
    public MaterialInfoItem getMaterialInfoItem(String id) {
        return mMaterialMap.get(id);
    }

    /**
     * 获取当前选中的素材信息
     */
    private List<MaterialInfoItem> getCurMaterialInfos() {
        // Builds new MaterialInfoItem and ImageItemInfo objects for each selected item and forces
        // their type to Music, so receivers get copies rather than the list's own items. For
        // example, three loaded items with the second and third selected give a two-element list.
        List<MaterialInfoItem> infos = new ArrayList<MaterialInfoItem>();
        int size = mMaterials.size();
        for (int i = 0; i < size; i++) {
            if (mMaterials.get(i).getIsSelected()) {
                MaterialInfoItem info = new MaterialInfoItem();
                info.setCreateTime(mMaterials.get(i).getCreateTime());
                info.setDir(mMaterials.get(i).getDir());
                info.setId(mMaterials.get(i).getId());
                info.setMaterialType(MaterialType.Music);
                info.setIsSelected(mMaterials.get(i).getIsSelected());
                info.setSubCount(mMaterials.get(i).getSubCount());
                info.setThumbUrl(mMaterials.get(i).getThumbUrl());
                info.setTitle(mMaterials.get(i).getTitle());
                List<ImageItemInfo> iinfos = mMaterials.get(i).getSubImgs();
                // Sub-images are copied only when the source list is non-null; otherwise the copy
                // has none added.
                if (iinfos != null) {
                    int isize = mMaterials.get(i).getSubImgs().size();
                    for (int j = 0; j < isize; j++) {
                        ImageItemInfo iinfo = new ImageItemInfo();
                        iinfo.setIndex(iinfos.get(j).getIndex());
                        iinfo.setMaterialId(iinfos.get(j).getMaterialId());
                        iinfo.setType(MaterialType.Music);
                        iinfo.setPath(iinfos.get(j).getPath());
                        info.addSubImg(iinfo);
                    }
                }
                infos.add(info);
            }
        }
        return infos;
    }

    public void DataChangenotify() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void show() {
        // Skips showing while the host Activity is finishing. If mCxt is not an Activity, the cast
        // throws ClassCastException.
        if (mDialog != null && !mDialog.isShowing() && !((Activity) mCxt).isFinishing())
            mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void getMaterials(int num) {
        // Every request shows the loading view, and both callbacks stop it and end the
        // pull-to-refresh state.
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // Any other mType value sends no category parameter.
        if (mType == 9) {
            params.put("category", "answer");
        } else if (mType == 17) {
            params.put("category", "work");
        }
        // Each page holds 10 items, and pagenum is sent as text.
        params.put("pagesize", "10");
        params.put("pagenum", num + "");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.getSounds(), new HttpCallBack() {
                    @Override
                    public void success(String result) {
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();
                        // The parser merges the result into mMaterialMap and mMaterials and is
                        // handed change(), which advances the page counter.
                        JSONParse.setMusicMaterialInfos(mMaterialMap, mMaterials,
                                result, new IndexChangeLisener() {
                                    @Override
                                    public void change() {
                                        mCurrentPageNum++;
                                    }
                                });
                        // An empty list after parsing shows the no-content view, restoring the
                        // layout's text in case an earlier failure replaced it.
                        if (mMaterials.size() == 0) {
                            ((TextView) mRootView.findViewById(R.id.nocontent_tv))
                                    .setText(mNoContentText);
                            mRootView.findViewById(R.id.nocontent_tv)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            mRootView.findViewById(R.id.nocontent_tv)
                                    .setVisibility(View.GONE);
                            // The adapter is created on the first non-empty result. Later results
                            // only notify it, because it reads mMaterials directly.
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter();
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();
                        TextView tv = (TextView) mRootView
                                .findViewById(R.id.nocontent_tv);
                        // On failure, already loaded items and mCurrentPageNum stay unchanged;
                        // only the error text is shown.
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("获取素材失败,请重试!");
                    }
                });
    }

    /**
     * Reads mMaterials live, so any change to that list needs notifyDataSetChanged before the rows
     * reflect it.
     */
    public class MyAdapter extends BaseAdapter {
        public MyAdapter() {

        }

        @Override
        public int getCount() {
            return mMaterials.size();
        }

        @Override
        public MaterialInfoItem getItem(int position) {
            return mMaterials.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                // Rows are inflated with the application context from NetworkUtils rather than
                // with mCxt.
                convertView = View.inflate(NetworkUtils.getApplicationContext(), R.layout.material_item, null);
            }
            ImageView select_img = (ImageView) ViewHolder.get(convertView,
                    R.id.select_img);
            TextView title = (TextView) ViewHolder.get(convertView, R.id.title_tv);
            ImageView thumb = (ImageView) ViewHolder.get(convertView, R.id.thumb_img);
            // The select icon is set on every bind, because convertView may be recycled from a row
            // with a different selection state.
            if (getItem(position).getIsSelected()) {
                select_img.setImageResource(R.drawable.record_pre);
            } else {
                select_img.setImageResource(R.drawable.record_nor);
            }
            // A new listener is created on each bind and captures this position. Tapping the
            // thumbnail plays that item's thumb URL in a new MusicPlayDialog.
            thumb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialInfoItem mInfo = getItem(position);
                    createDialog(mInfo.getThumbUrl());
                }

            });
            title.setText(getItem(position).getTitle());
            ImageLoader.getInstance().displayImage(
				"drawable://2130838846", thumb, HomeworkApplication.getDisplayOption(),
                    null);
            return convertView;
        }
    }

    public ImageView getContentView() {
        // Inflates a layout with a rotate button but returns only its PhotoView. Clicking the
        // button rotates that image through RotaImage.
        View view = View.inflate(mCxt, R.layout.rote_img, null);
        ImageView ivPreview = (ImageView) view.findViewById(R.id.rote_btn);
        PhotoView image = (PhotoView) view
                .findViewById(R.id.zoom_image_view);
        final RotaImage rota = new RotaImage(image);
        ivPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rota.rotateImage();
            }
        });
        return image;
    }

    private void createDialog(String url) {
        // Each tap creates a new player, and mPlayDialog keeps only the latest one, so pause
        // affects only that player.
        mPlayDialog = new MusicPlayDialog(mCxt);
        mPlayDialog.start(url);
    }

    public void pause() {
        if (mPlayDialog != null) {
            mPlayDialog.pause();
        }
    }

    /**
     * 确认选择，关闭对话框
     */
    private void sure() {
        // Closing triggers the dismiss listener, which delivers the selection.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_btn:
                sure();
                break;
            default:
                break;
        }
    }

    /**
     * Receiver obtained from Director.getPhotoListenner. photoRefresh gets the copied selection
     * when this dialog closes.
     */
    public interface PhotoListenner {
        public void photoRefresh(List<MaterialInfoItem> infos);

        public void deleteMaterial(String id);
    }

}
