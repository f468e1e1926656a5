/*
 * Shows a full-screen list of score files recorded by UserComDBHelper, opens a tapped file in an
 * external app, and in edit mode lets the user select rows and delete them. createDialog builds
 * the dialog once and loads mList. The adapter, the item listener and the button handlers all read
 * and change that same list and the isEditStatus flag. Each DownLoadScoreInfo carries its own
 * select flag, so selection lives in the data rather than in the row views. clickDel removes
 * selected entries from the database, from disk and from mList together.
 */
package com.iflytek.homework.common_ui;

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

public class DownLoadScoreDialog implements View.OnClickListener {

    /**
     * Built lazily by createDialog and reused on later calls.
     */
    private Dialog mDialog = null;
    private Context mCtx = null;
    private TextView mDelTv;
    private View mNoneData;
    /**
     * Shared by the adapter and all handlers; replaced by the database result in createDialog, so
     * it may become null if that call returns null.
     */
    private List<DownLoadScoreInfo> mList = new ArrayList<DownLoadScoreInfo>();
    private MyAdapter mMyAdapter;
    /**
     * True while rows show their check areas; decides whether an item tap toggles selection or
     * opens the file.
     */
    private boolean isEditStatus = false;
    private Button mEditBtn;

    public DownLoadScoreDialog(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Returns the same Dialog on every call; only the first call builds views and queries the
     * database, so later calls do not reload the list.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.FullScreemDialog);
            mDialog.setContentView(R.layout.export_list_dialog);
            // A non-Activity context throws ClassCastException here. The size written below goes
            // to the dialog's window.
            WindowManager m = ((Activity) mCtx).getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = mDialog.getWindow()
                    .getAttributes(); // 获取对话框窗口当前的参数值

            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            // 高度设置为屏幕的1.0
            p.height = metrics.heightPixels;
            // 宽度设置为屏幕的1.0
            p.width = metrics.widthPixels;
            // Writes the screen-sized params back so the dialog fills the display.
            mDialog.getWindow().setAttributes(p);
            mDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor an outside tap closes it; only the fh view dismisses it,
            // through onClick.
            mDialog.setCancelable(false);
            mDialog.findViewById(R.id.fh).setOnClickListener(this);
            ((TextView) mDialog.findViewById(R.id.center_title)).setText("成绩列表");
            mEditBtn = (Button) mDialog.findViewById(R.id.finish);
            mEditBtn.setText("编辑");
            mEditBtn.setOnClickListener(this);
            // Resource 0 clears the button background, leaving only its text.
            mEditBtn.setBackgroundResource(0);
            mDelTv = (TextView) mDialog.findViewById(R.id.export_del_tv);
            mDelTv.setOnClickListener(this);
            ListView listview = (ListView) mDialog
                    .findViewById(R.id.exportlist_lv);
            mNoneData = mDialog.findViewById(R.id.no_data_rl);
            // The adapter reads mList through the field on each call, so it sees the list assigned
            // further down.
            mMyAdapter = new MyAdapter();
            listview.setAdapter(mMyAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In edit mode a tap flips the row's select flag and refreshes, which redraws
                    // its check image.
                    if (isEditStatus) {
                        mDelTv.setVisibility(View.VISIBLE);
                        if (!CommonUtils.isEmpty(mList)) {
                            DownLoadScoreInfo downLoadScoreInfo = mList.get(position);
                            if (downLoadScoreInfo.isSelect()) {
                                downLoadScoreInfo.setSelect(false);
                            } else {
                                downLoadScoreInfo.setSelect(true);
                            }
                        }
                        mMyAdapter.notifyDataSetChanged();
                    } else {

                        // The bounds check keeps a stale position from throwing
                        // IndexOutOfBoundsException.
                        if (mList != null && position >= 0 && position <= mList.size() - 1) {
                            DownLoadScoreInfo info = mList.get(position);
                            String path = info.getFilepath();
                            Intent intent = CommonUtilsEx.getExcelFileIntent(path);
                            // Any exception from startActivity, such as no app being able to
                            // handle the intent, becomes a short toast instead of a crash.
                            try {
                                mCtx.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showShort(mCtx, "请安装office客户端");
                            }
                        }
                    }

                }
            });
            // Loaded after the adapter is attached but before the dialog is returned, so the first
            // layout pass already has the data.
            mList = UserComDBHelper.getDownLoadScore();
            if (CommonUtils.isEmpty(mList)) {
                mNoneData.setVisibility(View.VISIBLE);
            } else {
                mNoneData.setVisibility(View.GONE);
            }
            if (mList != null) {
                // Reverses in place, so rows appear in the opposite order to the one the database
                // returns.
                Collections.reverse(mList);
            }
        }
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                // Dismisses only a dialog that is currently showing.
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
     * Toggles edit mode. Leaving it clears every select flag, so the next session starts with
     * nothing chosen, and hides the delete action.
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
     * Walks from the end so removing index i does not shift entries not yet visited: with four
     * rows and rows 1 and 3 selected, row 3 goes first and row 1 is still at index 1. Each
     * selected entry is deleted from the database by its creation time and its file is deleted
     * from disk before it leaves mList.
     */
    private void clickDel() {
        if (mList != null) {
            int count = mList.size();
            for (int i = count - 1; i >= 0; i--) {
                DownLoadScoreInfo info = mList.get(i);
                if (info.isSelect()) {
                    UserComDBHelper.deleteDownLoadBykey(info.getCreationTime());
                    deleteDir(info.getFilepath());
                    mList.remove(i);
                }
            }
            if (mMyAdapter != null) {
                mMyAdapter.notifyDataSetChanged();
            }
            // Shows the empty view once all rows are gone.
            mNoneData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null path makes the File constructor throw NullPointerException; File.delete removes a
     * file or an empty directory.
     */
    private void deleteDir(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads mList and isEditStatus from the outer dialog; getItemId is just the position.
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

        /**
         * Inflates a new row on every call instead of reusing convertView, so each row's listener
         * and image come fresh from the current item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = ActivityCenter.getView(mCtx, R.layout.export_list_item);
            TextView tv = (TextView) view.findViewById(R.id.export_title_tv);
            tv.setText(getItem(position).getFilename());
            final ImageView seliv = (ImageView) view.findViewById(R.id.select_iv);
            LinearLayout selll = (LinearLayout) view.findViewById(R.id.select_ll);
            if (isEditStatus) {
                selll.setVisibility(View.VISIBLE);
            } else {
                selll.setVisibility(View.GONE);
            }
            // Tapping the check area flips both the image and the item's flag directly, without
            // notifying the adapter.
            selll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownLoadScoreInfo info = MyAdapter.this.getItem(position);
                    seliv.setSelected(!info.isSelect());
                    info.setSelect(!info.isSelect());
                }
            });
            // Copies the stored flag onto the image so redraws after notifyDataSetChanged keep the
            // selection.
            DownLoadScoreInfo info = getItem(position);
            if (info.isSelect()) {
                seliv.setSelected(info.isSelect());
            } else {
                seliv.setSelected(info.isSelect());
            }
            return view;
        }

    }
}
