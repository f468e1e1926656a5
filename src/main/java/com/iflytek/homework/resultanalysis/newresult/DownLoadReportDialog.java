/*
 * Shows a full-screen list of downloaded score reports loaded from the local database, reversed
 * from the order the database returns. Outside edit mode, tapping a row opens its file through an
 * Excel intent. In edit mode, tapping toggles a selection flag, and the delete action removes the
 * selected records from the database, deletes their files and drops them from the list. mList is
 * shared by the item listener, the adapter and the delete logic, and isEditStatus decides how taps
 * and rows behave.
 */
package com.iflytek.homework.resultanalysis.newresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.db.UserComDBHelper;
import com.iflytek.homework.model.DownLoadScoreInfo;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownLoadReportDialog implements View.OnClickListener {
    private Dialog mDialog = null;
    private Context mCtx = null;
    private MyAdapter mMyAdapter;
    /**
     * Replaced by the database result in createDialog, which may be null; every reader checks for
     * null.
     */
    private List<DownLoadScoreInfo> mList = new ArrayList<DownLoadScoreInfo>();
    /**
     * Read by the item click handler and by getView, so toggling it changes both tap handling and
     * whether the select area is visible.
     */
    private boolean isEditStatus = false;
    private Button mEditBtn;
    private TextView mDelTv;
    private View mNoneData;

    public DownLoadReportDialog(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Builds the dialog only on the first call; later calls return the cached dialog without
     * reloading the list.
     */
    public Dialog createDialog() {
        if (null == mDialog) {
            mDialog = new Dialog(mCtx, R.style.FullScreemDialog);
            mDialog.setContentView(R.layout.export_list_dialog);
            // stretch the dialog window to the full screen
            WindowManager m = ((Activity) mCtx).getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

            android.view.WindowManager.LayoutParams p = mDialog
                    .getWindow().getAttributes(); // 获取当前窗口的参数值
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);

            // The window is sized to the display's pixel width and height, which makes the dialog
            // cover the whole screen.
            p.height = metrics.heightPixels;
            p.width = metrics.widthPixels;
            mDialog.getWindow().setAttributes(p);

            // Neither an outside touch nor the back key closes the dialog, so the fh button is the
            // only way out.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);


            mDialog.findViewById(R.id.fh).setOnClickListener(this);
            ((TextView) mDialog.findViewById(R.id.center_title)).setText("成绩列表");

            mEditBtn = (Button) mDialog.findViewById(R.id.finish);
            mEditBtn.setText("编辑");
            mEditBtn.setOnClickListener(this);
            // A resource id of 0 clears the button's background, leaving only its text.
            mEditBtn.setBackgroundResource(0);

            mDelTv = (TextView) mDialog.findViewById(R.id.export_del_tv);
            mDelTv.setOnClickListener(this);

            ListView listview = (ListView) mDialog.findViewById(R.id.exportlist_lv);
            mNoneData = mDialog.findViewById(R.id.no_data_rl);

            mMyAdapter = new MyAdapter();
            listview.setAdapter(mMyAdapter);


            listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // A tap in edit mode also shows the delete action and flips the entry's
                    // selection flag, then redraws the list to show the new state.
                    if (isEditStatus) {
                        mDelTv.setVisibility(View.VISIBLE);
                        if (!CommonUtils.isEmpty(mList)) {
                            DownLoadScoreInfo info = mList.get(index);
                            if (info.isSelect()) {
                                info.setSelect(false);
                            } else {
                                info.setSelect(true);
                            }
                        }
                        mMyAdapter.notifyDataSetChanged();
                    } else {
                        // The bounds check guards the index before reading the file path. Catching
                        // Exception covers the case where no app can handle the intent, which is
                        // answered with a toast.
                        if (null != mList && index >= 0
                                && index <= mList.size() - 1) {
                            DownLoadScoreInfo info = mList.get(index);
                            String path = info.getFilepath();
                            Intent intent = CommonUtilsEx.getExcelFileIntent(path);
                            try {
                                mCtx.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showShort(mCtx, "请安装office客户端");
                            }
                        }
                    }
                }
            });

            // The list is loaded after the adapter is attached; this works because the adapter
            // reads the mList field on every call instead of keeping its own copy.
            mList = UserComDBHelper.getDownLoadReport();
            if (CommonUtils.isEmpty(mList)) {
                mNoneData.setVisibility(View.VISIBLE);
            } else {
                mNoneData.setVisibility(View.GONE);
            }
            if (mList != null) {
                // Reverses the list in place, so list positions, the adapter and clickDel all use
                // the reversed order.
                Collections.reverse(mList);
            }
        }
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fh:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case R.id.finish:
                clickEditStatus();
                break;
            case R.id.export_del_tv:
                clickDel();
                break;
            default:
                break;
        }
    }


    /**
     * Leaving edit mode clears every selection, so picks from one session never carry into the
     * next delete.
     */
    private void clickEditStatus() {
        if (isEditStatus) {
            if (mList != null) {
                for (DownLoadScoreInfo info : mList) {
                    info.setSelect(false);
                }
            }
            isEditStatus = false;
            mDelTv.setVisibility(View.GONE);
            mEditBtn.setText("编辑");
        } else {
            isEditStatus = true;
            mDelTv.setVisibility(View.VISIBLE);
            mEditBtn.setText("完成");
        }
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * Walks backwards so that remove(i) only shifts items already visited. Example: with three
     * items and indices 1 and 2 selected, i=2 is removed, then i=1, and index 0 stays in place; a
     * forward walk would skip the item that slides into a removed slot. Each record is deleted
     * from the database by its creation time, and edit mode stays on afterward.
     */
    private void clickDel() {
        if (null != mList) {
            int count = mList.size();
            for (int i = count - 1; i >= 0; i--) {
                DownLoadScoreInfo info = mList.get(i);
                if (info.isSelect()) {
                    UserComDBHelper.deleteDownLoadBykey(info.getCreationTime());
                    deleteDir(info.getFilepath());
                    mList.remove(i);
                }
            }

            if (null != mMyAdapter) {
                mMyAdapter.notifyDataSetChanged();
            }
            // Shows the empty-state view once the last item is deleted.
            mNoneData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Deletes the single file at the path if it exists. File.delete returns false for a non-empty
     * directory, and that result is ignored here.
     */
    private void deleteDir(String path) {
        File file = new File(path);
        if (null != file && file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads the outer mList on every call, so changes made by clickDel and createDialog show up
     * after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public DownLoadScoreInfo getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored, so every row's
            // listener and state are bound anew.
            View view = ActivityCenter.getView(mCtx, R.layout.export_list_item);

            TextView tv = (TextView) view.findViewById(R.id.export_title_tv);
            // getItem returns null only when mList is null, and then getCount is 0, so this line
            // is not reached with a null item.
            tv.setText(getItem(position).getFilename());

            final ImageView seliv = (ImageView) view.findViewById(R.id.select_iv);
            LinearLayout selll = (LinearLayout) view.findViewById(R.id.select_ll);

            if (DownLoadReportDialog.this.isEditStatus) {
                selll.setVisibility(View.VISIBLE);
            } else {
                selll.setVisibility(View.GONE);
            }


            // Tapping the select area updates the icon and the flag directly without notifying the
            // adapter, because the icon already shows the new state.
            selll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownLoadScoreInfo info = getItem(position);
                    seliv.setSelected(!info.isSelect());
                    info.setSelect(!info.isSelect());

                }
            });

            DownLoadScoreInfo info = getItem(position);
            // Both branches set the icon to the flag's value, so it always matches the entry's
            // selection.
            if (info.isSelect()) {
                seliv.setSelected(info.isSelect());
            } else {
                seliv.setSelected(info.isSelect());
            }

            return view;
        }

    }


}
