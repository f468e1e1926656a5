/*
 * Lets the user pick one of the bundled cartoon drawables from a grid, writes the chosen image to
 * a temp file, uploads it through OSSUploadHelper, and returns the uploaded URL and the drawable's
 * resource entry name to the caller. The grid click listener records the selection in mOldPosition
 * and mOldView. The confirm button shows the loading dialog and posts message 254, which MyHandler
 * forwards as 255 to render and upload the image. The upload callbacks then post 256, which
 * finishes with RESULT_OK, or 257, which shows an error toast. onCreateShell must fill the list
 * and build the adapter before initUI, which hands the adapter to the GridView and creates the
 * dialog.
 */
package com.iflytek.homework.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.settings.adapter.SettingsEditAvatarGridAdapter;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingsEditAvatarShell extends FragmentBaseShellEx implements OSSUploadListener,
        View.OnClickListener {

    /**
     * Created in initUI, shown when confirm is pressed and dismissed in onSuccess or onFail.
     */
    private LoadingDialog loadingDialog;

    /**
     * Drawable resource ids in grid order; a grid position indexes straight into this list.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();

    private SettingsEditAvatarGridAdapter adapter;

    /**
     * Built at field initialisation with the no-argument constructor, so it posts to the looper of
     * the thread that constructs the activity.
     */
    private MyHandler myhandler = new MyHandler();

    /**
     * Upload helper; the activity registers itself as the listener just before each upload starts.
     */
    private OSSUploadHelper mOssHelper;

    /**
     * Last tapped grid position; it stays 0 until a tap, so confirming without choosing uses the
     * first avatar.
     */
    private int mOldPosition;

    /**
     * Cell whose check mark is currently shown; null until the first tap.
     */
    private View mOldView;

    /**
     * Resource entry name of the chosen drawable, set in checkedPhoto and returned as the "rname"
     * extra.
     */
    private String rname = "";

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.settings_edit_avatar_shell);

        mOssHelper = new OSSUploadHelper();
        mOssHelper.setUploadType("mcv/");

        // Thirty-four avatars are added in numeric order, and grid positions 0 to 33 follow this
        // order.
        list.add(R.drawable.cartong_avatar_01);
        list.add(R.drawable.cartong_avatar_02);
        list.add(R.drawable.cartong_avatar_03);
        list.add(R.drawable.cartong_avatar_04);
        list.add(R.drawable.cartong_avatar_05);
        list.add(R.drawable.cartong_avatar_06);
        list.add(R.drawable.cartong_avatar_07);
        list.add(R.drawable.cartong_avatar_08);
        list.add(R.drawable.cartong_avatar_09);
        list.add(R.drawable.cartong_avatar_10);
        list.add(R.drawable.cartong_avatar_11);
        list.add(R.drawable.cartong_avatar_12);
        list.add(R.drawable.cartong_avatar_13);
        list.add(R.drawable.cartong_avatar_14);
        list.add(R.drawable.cartong_avatar_15);
        list.add(R.drawable.cartong_avatar_16);
        list.add(R.drawable.cartong_avatar_17);
        list.add(R.drawable.cartong_avatar_18);
        list.add(R.drawable.cartong_avatar_19);
        list.add(R.drawable.cartong_avatar_20);
        list.add(R.drawable.cartong_avatar_21);
        list.add(R.drawable.cartong_avatar_22);
        list.add(R.drawable.cartong_avatar_23);
        list.add(R.drawable.cartong_avatar_24);
        list.add(R.drawable.cartong_avatar_25);
        list.add(R.drawable.cartong_avatar_26);
        list.add(R.drawable.cartong_avatar_27);
        list.add(R.drawable.cartong_avatar_28);
        list.add(R.drawable.cartong_avatar_29);
        list.add(R.drawable.cartong_avatar_30);
        list.add(R.drawable.cartong_avatar_31);
        list.add(R.drawable.cartong_avatar_32);
        list.add(R.drawable.cartong_avatar_33);
        list.add(R.drawable.cartong_avatar_34);

        // The adapter receives this same list, so adapter positions match indexes in list.
        adapter = new SettingsEditAvatarGridAdapter(SettingsEditAvatarShell.this, list);

        initUI();
    }

    public void initUI() {
        // 设置上页面标题
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("选择卡通头像");

        // 设置左侧按钮
        ((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.leftText)).setText("取消");

        // 设置右侧保存按钮
        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText("确定");
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);

        // 取消按钮点击事件
        ((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                SettingsEditAvatarShell.this.finish();
            }
        });

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // On later taps the previous cell's check is hidden before the new one is shown,
                // so only one cell is marked.
                if (mOldView == null) {
                    view.findViewById(R.id.check).setVisibility(View.VISIBLE);
                } else {
                    mOldView.findViewById(R.id.check).setVisibility(View.GONE);
                    view.findViewById(R.id.check).setVisibility(View.VISIBLE);
                }

                mOldPosition = position;
                mOldView = view;
            }
        });

        loadingDialog = XrxDialogUtil.createLoadingDialog(SettingsEditAvatarShell.this, "上传中");
    }

    /**
     * Looks up the entry name and posts the drawable id as message 254. For example, position 0
     * gives R.drawable.cartong_avatar_01 and rname "cartong_avatar_01", since getResourceEntryName
     * drops the package and type.
     */
    private void checkedPhoto(int position) {
        rname = this.getResources().getResourceEntryName(list.get(position));
        Message msg = myhandler.obtainMessage();
        msg.what = 254;
        msg.obj = list.get(position);
        myhandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightText:
                // The dialog is shown first and stays up until onSuccess or onFail dismisses it.
                this.loadingDialog.show();
                checkedPhoto(mOldPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProcess(int process) {
    }

    /**
     * The URL is built from a fixed base and the first returned value, so values must hold at
     * least one entry or get(0) throws.
     */
    @Override
    public void onSuccess(List<String> values) {
        this.loadingDialog.dismiss();
        String url = "http://fs.upload.example/" + values.get(0);
        Message msg = myhandler.obtainMessage();
        msg.what = 256;
        msg.obj = url;
        myhandler.sendMessageAtTime(msg, 500);
    }

    @Override
    public void onFail() {
        // The activity stays open after a failure, so the user can press confirm again.
        this.loadingDialog.dismiss();
        myhandler.sendEmptyMessage(257);
    }

    /**
     * Drives the upload in steps keyed by msg.what: 254 forwards, 255 writes and uploads, 256
     * returns the result, and 257 reports failure.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Passes the drawable id on unchanged as message 255.
                case 254: {
                    Message newmsg = myhandler.obtainMessage();
                    newmsg.what = 255;
                    newmsg.obj = msg.obj;
                    myhandler.sendMessageAtTime(newmsg, 200);
                    break;
                }
                case 255: {
                    int rid = (Integer) msg.obj;
                    final String PATH = GlobalVariables.getTempPath() + "avatar_temp.jpg";

                    Resources res = getResources();
                    // The cast requires a bitmap-backed drawable; any other drawable type throws
                    // ClassCastException.
                    BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(rid);
                    Bitmap img = drawable.getBitmap();

                    try {
                        // 将图片转换成bitmap
                        Bitmap b = img;
                        // The bitmap is compressed as PNG at quality 100 into the file at PATH,
                        // overwriting the file from any earlier attempt.
                        FileOutputStream fout = new FileOutputStream(PATH);
                        // 将图片转换成字节流写入流中
                        b.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.close();
                    } catch (Exception e) {
                    }

                    // The listener is set right before the upload, so onSuccess or onFail reach
                    // this activity for this file.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mOssHelper.setOSSUploadListener(SettingsEditAvatarShell.this);
                            mOssHelper.startSingleUpload(PATH);
                        }
                    });
                    thread.run();
                    break;
                }
                // Returns the uploaded URL as "avatar" together with the entry name, then closes
                // the screen.
                case 256: {
                    Intent intent = new Intent();
                    intent.putExtra("avatar", msg.obj.toString());
                    intent.putExtra("rname", rname);
                    SettingsEditAvatarShell.this.setResult(RESULT_OK, intent);
                    SettingsEditAvatarShell.this.finish();
                    break;
                }
                case 257:
                    XrxToastUtil.showErrorToast(SettingsEditAvatarShell.this, "卡通头像设置失败");
                    break;
                default:
                    break;
            }
        }
    }
}
