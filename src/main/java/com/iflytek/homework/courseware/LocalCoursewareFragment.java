/*
 * Lists courseware records stored on the device, read from CourseWareDAO, and lets the user open,
 * preview or delete them. The fragment and its inner adapter share the mList field, and the
 * adapter reads it directly, so a reload only has to replace the field and notify the adapter.
 * Event bus messages switch edit mode and trigger reloads. Edit mode shows a checkbox on each row
 * and the delete button, which removes the selected rows after a confirm dialog. Import results
 * arrive through mHandler, and a finished import can launch an external micro-class app with
 * session data read from a JSON file.
 */
package com.iflytek.homework.courseware;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.dao.CourseWareDAO;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.wps.CoursewareBoardActivity;
import com.iflytek.wps.util.OpenOfficeFileManager;
import com.iflytek.wps.util.WpsUtils;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LocalCoursewareFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private ListView mListView;

    /**
     * Shared with the adapter, which indexes it by row position; row checkboxes read and write the
     * selection flag on these entries.
     */
    private List<CoursewareInfo> mList;
    private DownLoadListAdapter mAdapter;
    protected boolean mIsLoaded = false;

    /**
     * 缺省提示textview
     */
    private TextView mNonedata;

    private TextView mDelMcv;

    /**
     * Edit mode flag; each row shows its delete checkbox only while this is true. Only compileList
     * sets it.
     */
    private boolean isRedact = false;

    /**
     * Import progress dialog, created lazily and reused by showProcessDialog; each result message
     * dismisses it.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Passed unchanged to the micro-class app as the isclickh5 extra.
     */
    private boolean mIsClickH5 = false;
    /**
     * 处理文件导入结果
     */
    public Handler mHandler = new Handler() {
        // Message codes: 0 hands the ImportedFileInfo in obj to onImportFinish, 1 and 2 dismiss
        // the progress dialog and show an import failure or wrong-material toast; other codes are
        // ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onImportFinish((ImportedFileInfo) msg.obj);
                    break;
                case 1:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtil.showShort(getActivity(), "文件导入失败,请重试");
                    break;
                case 2:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtil.showShort(getActivity(), "导入的素材文件不正确");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * is isinstall mircoclass
     *
     * @return
     */
    private boolean isInstallMircoClass() {
        // Returns true only when the package manager finds the micro-class package; a
        // NameNotFoundException is logged and leaves the result false.
        boolean isinstall = false;
        PackageManager packageManager = null;
        PackageInfo pinfo = null;
        try {
            packageManager = getActivity().getPackageManager();
            pinfo = packageManager.getPackageInfo("com.oosic.apps.iemaker", 0);
            if (pinfo != null) {
                isinstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isinstall;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the Subscriber methods keep receiving
        // events while the view is recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.downloadcoursewarelist_main, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, even when the root view is cached, so the list is
        // reloaded and the views are bound again each time.
        initView();
        // Clears any stored LAN room info whenever this fragment's activity is created.
        GlobalVariables.setLanRoomInfo(null);
    }

    /**
     * 获取本地数据
     */
    private void getData() {
        // Fetches a fresh list and replaces the field, so it must be reversed here to match the
        // order the adapter constructor gave the first list.
        CourseWareDAO dao = new CourseWareDAO(null);
        mList = dao.findAll("");
        Collections.reverse(mList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Shows the placeholder text only when no record remains.
        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        } else {
            mNonedata.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.download_lv);
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mListView.setEmptyView(mNonedata);
        //判断是否有本地缓存数据
        CourseWareDAO dao = new CourseWareDAO(null);
        // Not reversed here because the adapter constructor below reverses this same list.
        mList = dao.findAll("");
        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        }

        mDelMcv = (TextView) mRootView.findViewById(R.id.del_tv);
        mDelMcv.setOnClickListener(this);

        mAdapter = new DownLoadListAdapter(getActivity());
        mListView.setAdapter(mAdapter);


    }

    /**
     * Opens a record by matching substrings of its docType: office and PDF files, audio, video and
     * images each go to a different viewer, and anything else gets an unsupported-file toast. Only
     * rows whose local type is 2 are opened this way.
     */
    private void itemClick(int position) {
        CoursewareInfo coursewareInfo = mList.get(position);
        String docType = coursewareInfo.getDocType();
        String filePath = coursewareInfo.getLocalPath();
        if (StringUtils.isContains(docType, "doc") ||
                StringUtils.isContains(docType, "ppt") ||
                StringUtils.isContains(docType, "xls") ||
                StringUtils.isContains(docType, "pdf")) {
            // 转换状态为3时用本地办公软件打开
            if (coursewareInfo.getConvertStatus() == 3) {
                OpenOfficeFileManager.getInstance().openOfficeFile(filePath);
            } else {
                // Any other convert status shows the document's download URL in the web view
                // instead of the local file.
                WebviewActivity.start(getActivity(), coursewareInfo.getDownloadurl(), coursewareInfo.getTitle());
            }
        } else if (StringUtils.isContains(docType, "mp3")) {
            MusicPlayDialog playDialog = new MusicPlayDialog(getActivity());
            playDialog.start(filePath);
        } else if (StringUtils.isContains(docType, "mp4") ||
                StringUtils.isContains(docType, "avi") ||
                StringUtils.isContains(docType, "wmv")) {
            // If building or starting the video intent fails, the exception is caught and a toast
            // is shown instead.
            try {
                Intent intent = CommonUtilsEx.getVideoFileIntent(filePath);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showShort(getActivity(), "请安装wps");
            }
        } else if (StringUtils.isContains(docType, "png") ||
                StringUtils.isContains(docType, "jpeg") ||
                StringUtils.isContains(docType, "jpg")) {

            Intent intent = new Intent(getActivity(), CoursewareBoardActivity.class);
            ArrayList<String> imgPathList = new ArrayList<String>();
            // The image viewer receives the download URL, not the local path, as its single page.
            imgPathList.add(coursewareInfo.getDownloadurl());
            intent.putExtra("courseware_thumb_path", imgPathList);
            startActivity(intent);
        } else {

            ToastUtil.showShort(getActivity(), "暂不支持此文件");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_tv:
                delDoc();
                break;
        }
    }

    private void delDoc() {
        XrxDialogUtil.createChooseDialog(getActivity(), "确定删除已选择课件？", "取消", "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // j only advances when the row is kept, because remove shifts the next entry into
                // slot j; with selections [true, true, false] the loop removes at index 0 twice
                // and then steps past the last row.
                for (int j = 0; j < mList.size(); ) {
                    if (mList.get(j).isSelect()) {
                        CourseWareDAO dao = new CourseWareDAO(null);
                        dao.deleteById(mList.get(j).getId());
                        // Each selected record is deleted from the database and its local file is
                        // deleted before it leaves the list.
                        FileUtils.deleteFile(mList.get(j).getLocalPath());
                        mList.remove(j);
                    } else {
                        j++;
                    }
                }
                mAdapter.notifyDataSetChanged();
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * The string 编辑 enters edit mode and any other value leaves it. Refreshing the adapter makes
     * each row reapply its checkbox visibility from isRedact.
     */
    @Subscriber(tag = "courseware_compileList")
    private void compileList(String type) {
        if (type.equals("编辑")) {
            mDelMcv.setVisibility(View.VISIBLE);
            isRedact = true;
            mAdapter.notifyDataSetChanged();
        } else {
            mDelMcv.setVisibility(View.GONE);
            isRedact = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * import file finish
     *
     * @param info
     */
    public void onImportFinish(ImportedFileInfo info) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (CommonUtilsEx.toMircoClass()) {
            runMircoClass(info);
        }
    }
    /**
     * run mircoclass
     */
    private void runMircoClass(ImportedFileInfo info) {
        // Session data comes from a JSON file under external storage; a null or empty read falls
        // through to opMcv, which launches with blank session fields.
        StringBuffer sb = FileUtils.readText(Environment.getExternalStorageDirectory() + "/HomeWork/JustCast/data.json", "UTF-8");
        if (sb != null && sb.length() >= 1) {
            jsonParse(sb.toString(), info);
        } else {
            opMcv(info);
        }
    }

    /**
     * parse data
     *
     * @param jsonString
     */
    private void jsonParse(String jsonString, ImportedFileInfo info) {
        try {
            JSONObject birthJson = new JSONObject(jsonString);
            // optString substitutes an empty string for any absent key, so a file that has only
            // some fields still launches with the fields it has.
            String uid = birthJson.optString("uid", "");
            String uname = birthJson.optString("uname", "");
            String wsurl = birthJson.optString("wsurl", "");
            String clsid = birthJson.optString("clsid", "");
            String clsname = birthJson.optString("clsname", "");

            //打开微课
            Intent intent = new Intent("android.intent.action.MAIN");
            ComponentName componentName = new ComponentName("com.oosic.apps.iemaker",
                    "com.iflytek.mcv.app.GridActivity");
            intent.putExtra("hwscreenshotwsurl", wsurl);
            intent.putExtra("hwscreenshotclsname", clsname);
            intent.putExtra("hwscreenshotclsid", clsid);
            intent.putExtra("hwscreenshotuname", uname);
            intent.putExtra("hwscreenshotuid", uid);
            intent.putExtra("importedfileinfo", info);
            intent.putExtra("isclickh5", mIsClickH5);
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            opMcv(info);
        }
    }

    /**
     * start MCV
     */
    private void opMcv(ImportedFileInfo info) {
        //打开微课
        Intent intent = new Intent("android.intent.action.MAIN");
        ComponentName componentName = new ComponentName("com.oosic.apps.iemaker",
                "com.iflytek.mcv.app.GridActivity");
        intent.putExtra("hwscreenshotwsurl", "");
        intent.putExtra("hwscreenshotclsname", "");
        intent.putExtra("hwscreenshotclsid", "");
        intent.putExtra("hwscreenshotuname", "");
        intent.putExtra("hwscreenshotuid", "");
        intent.putExtra("importedfileinfo", info);
        intent.putExtra("isclickh5", mIsClickH5);
        intent.setComponent(componentName);
        startActivity(intent);
    }

    /**
     * 刷新
     *
     * @param type
     */
    @Subscriber(tag = "courseware_local")
    private void freshen(String type) {
        getData();

    }

    /**
     * show importing dialog
     *
     * @param title
     */
    public void showProcessDialog(String title) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(title);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Adapts mList directly; each row is recycled through the DownLoadListView holder stored in
     * its view's tag.
     */
    class DownLoadListAdapter extends BaseAdapter {

        private Context mContext = null;

        public DownLoadListAdapter(Context context) {
            mContext = context;
            // Reverses the shared list once, at construction; getData reverses each reloaded list
            // itself to keep the same order.
            Collections.reverse(mList);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when rows are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view's tag is the DownLoadListView that inflated it, so only the bound
            // position has to change.
            if (convertView == null) {
                //没有缓存view，则加载布局文件
                DownLoadListView downloadListView = new DownLoadListView(mContext, position);
                convertView = downloadListView.getView();
            } else {
                //有缓存view
                ((DownLoadListView) convertView.getTag()).setPosition(position);
            }
            return convertView;
        }


        class DownLoadListView {
            private View mView = null;
            private int mPostion = -1;//view显示的数据的序号

            public DownLoadListView(Context mContext, int position) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.
                        courseware_group, null);
                mView = v;
                mView.setTag(this);
                // setPosition indexes mList, so binding is skipped when the list is empty.
                if (mList.size() > 0) {
                    setPosition(position);
                }
            }

            /**
             * Rebinds every widget of the row to entry index, including the click listener, which
             * captures the new index on each call.
             */
            public void setPosition(final int index) {
                mPostion = index;
                //当前展示的数据是哪个
                String time = CommonUtilsEx.getStringDate(mList.get(index).getDate(), "yyyy-MM-dd HH:mm");
                String docType = mList.get(index).getDocType();
                TextView title_tv = (TextView) mView.findViewById(R.id.courseware_tv);
                TextView time_tv = (TextView) mView.findViewById(R.id.data_tv);
                mView.findViewById(R.id.arrow_img).setVisibility(View.GONE);
                time_tv.setText(time);
                title_tv.setText(mList.get(index).getTitle());
                ImageView thumbnail = (ImageView) mView.findViewById(R.id.ico_type);
                CheckBox checkBox = (CheckBox) mView.findViewById(R.id.delcheckbox);
                TextView size_tv = (TextView) mView.findViewById(R.id.size_tv);
                TextView name_tv = (TextView) mView.findViewById(R.id.name_tv);
                // The creator name is filled in but kept hidden.
                name_tv.setVisibility(View.GONE);
                // The size is shown as the raw value, without units.
                size_tv.setText("" + mList.get(index).getDocSize());
                name_tv.setText("" + mList.get(index).getCreator());
                // The icon comes from the first substring that matches, so order matters: a
                // docType containing both doc and pdf gets the Word icon.
                if (StringUtils.isContains(docType, "doc")) {
                    thumbnail.setImageResource(R.drawable.world_ico);
                } else if (StringUtils.isContains(docType, "ppt")) {
                    thumbnail.setImageResource(R.drawable.ppt_ico);
                } else if (StringUtils.isContains(docType, "xls")) {
                    thumbnail.setImageResource(R.drawable.excel_ico);
                } else if (StringUtils.isContains(docType, "mp3")) {
                    thumbnail.setImageResource(R.drawable.mp3_ico);
                } else if (StringUtils.isContains(docType, "mp4")) {
                    thumbnail.setImageResource(R.drawable.mp4_ico);
                } else if (StringUtils.isContains(docType, "png") ||
                        StringUtils.isContains(docType, "jpg") ||
                        StringUtils.isContains(docType, "jpeg")) {
                    thumbnail.setImageResource(R.drawable.jpeg_ico);
                } else if (StringUtils.isContains(docType, "zip")) {
                    thumbnail.setImageResource(R.drawable.zip_ico);
                } else if (StringUtils.isContains(docType, "rar")) {
                    thumbnail.setImageResource(R.drawable.zip_ico);
                } else if (StringUtils.isContains(docType, "pdf")) {
                    thumbnail.setImageResource(R.drawable.pdf);
                } else {
                    thumbnail.setImageResource(R.drawable.file_ico);
                }
                if (isRedact) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                // The listener is replaced only after setChecked runs. The old listener on a
                // recycled row reads mPostion, which is already updated above, so it writes back
                // the same value.
                checkBox.setChecked(mList.get(index).isSelect());

                checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        mList.get(mPostion).setSelect(b);
                    }
                });

                mView.findViewById(R.id.courseware_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing opens when the WPS authority check returns false.
                        if(!WpsUtils.showAuthorityTips(mContext)){
                            return;
                        }
                        // Local types 0 and 1 open the pre-rendered preview pages, type 2 goes
                        // through itemClick by file type, and other values do nothing.
                        switch (mList.get(index).getLocalType()) {
                            case 0:
                            case 1:
                                if (mList.get(index).getmPicCount() > 0) {
                                    Intent intent = new Intent(mContext, CoursewareBoardActivity.class);
                                    ArrayList<String> imgPathList = new ArrayList<String>();
                                    int picCount =  mList.get(index).getmPicCount();
                                    String thumbpath =mList.get(index).getmThumbpath();
                                    // Page files are numbered from 1: with picCount 2 and
                                    // thumbpath /t the list is /t/0.0.1.png and /t/0.0.2.png.
                                    for (int i = 1; i <= picCount; i++) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(thumbpath).append("/0.0.").append(i).append(".png");
                                        imgPathList.add(sb.toString());
                                    }
                                    intent.putExtra("courseware_thumb_path", imgPathList);
                                    mContext.startActivity(intent);
                                } else {
                                    //预览图片数量不大于0
                                    ToastUtil.showShort(mContext, "无预览图片");
                                }

                                break;
                            case 2:
                                itemClick(index);
                                break;
                        }
                    }
                });
            }

            public View getView() {
                return mView;
            }
        }
    }
}
