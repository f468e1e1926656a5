/*
 * Shows a medal-award dialog for a HornorModel that arrives as an intent extra, and loads the
 * medal image with Glide. When a model is present, it also fires the BombView animation every 100
 * ms through a runnable that reposts itself. Tapping the claim text releases the view and posts
 * the medal's honorid to the claim URL. Each server callback releases the view, cancels the
 * runnable and finishes the activity. A successful response writes a per-user "isShow" flag as
 * false, and backing out writes it as true. Posting and removing the runnable both go through
 * getUIHandler, which caches one handler so they act on the same queue.
 */
package com.iflytek.commonlibrary.expandmedalmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.view.BombView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * 获取勋章对话框
 */
public class ObtainMedalDialogActivity extends BaseShell {

    private ImageView mIvedal;

    private BombView mBombView;
    // 爆炸间隔
    private static final long BOMB_DURATION = 100;
    private HornorModel model;
    private static final String MODEL = "model";
    private Handler mUIHandler;

    /**
     * The model travels under the MODEL key, and initView reads it back; a null model leaves the
     * animation unstarted and the image unloaded.
     */
    public static void start(Context context, HornorModel model) {
        Intent intent = new Intent(context, ObtainMedalDialogActivity.class);
        intent.putExtra(MODEL, model);
        context.startActivity(intent);
    }

    /**
     * Because it reposts itself, the task keeps firing every BOMB_DURATION ms once started, until
     * removeCallbacks(task) is called on the same cached handler.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (mBombView != null) {
                mBombView.startBomb();
            }
            getUIHandler().postDelayed(task, BOMB_DURATION);
        }
    };

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_obtainmedal_dialog);
        initView();
        setData();
    }

    private void initView() {
        // The BombView is looked up only when a model exists, so mBombView otherwise stays null,
        // which is why every release call is null-guarded.
        model = (HornorModel) getIntent().getSerializableExtra(MODEL);
        if (model != null) {
            mBombView = (BombView) findViewById(R.id.bombview);
            mBombView.setZOrderOnTop(true);
            getUIHandler().postDelayed(task, BOMB_DURATION);
        }
        TextView mTvGetmedal = (TextView) findViewById(R.id.tv_getmedal);
        mIvedal = (ImageView) findViewById(R.id.iv_medal);
        mTvGetmedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBombView != null) {
                    mBombView.release();
                }
                // Any exception thrown while building or sending the claim request is caught and
                // ignored, so the dialog stays open.
                try {
                    sendObtainMedal();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 请求网络领取勋章
     */
    private void sendObtainMedal() {
        if (model != null) {
            RequestParams mParams = new RequestParams();
            mParams.put("honorid", model.getHonorid());
            HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactory.obtainMedal(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void fail(String result) {
                    ToastUtil.showShort(ObtainMedalDialogActivity.this, "网络异常，请稍后重试");
                    if (mBombView != null) {
                        mBombView.release();
                    }
                    getUIHandler().removeCallbacks(task);
                    finish();
                }

                @Override
                public void success(String result) {
                    int code = CommonJsonParse.getRequestCode(result, "code");
                    // Code 1 shows a success toast; any other code runs the same cleanup without a
                    // toast, so both paths clear the isShow flag and close the dialog.
                    if (code == 1) {
                        ToastUtil.showShort(ObtainMedalDialogActivity.this, "领取成功");
                        if (mBombView != null) {
                            mBombView.release();
                        }
                        getUIHandler().removeCallbacks(task);
                        // The preference key is the current user's id followed by "isShow", so
                        // user 42 writes the key "42isShow".
                        IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow", false);
                        finish();
                    } else {
                        if (mBombView != null) {
                            mBombView.release();
                        }

                        getUIHandler().removeCallbacks(task);
                        IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow", false);
                        finish();
                    }

                }
            });
        }
    }

    /**
     * 设置勋章图标数据
     */
    private void setData() {
        if (model == null) {
            return;
        }
        String tagName;

        // Both density branches build the same file name: a title of "gold" gives "2xgold.png".
        if (getDeviceDensity() < 480) {
            tagName = "2x" + model.getTitle() + ".png";
        } else {
            tagName = "2x" + model.getTitle() + ".png";
        }
        String url = model.getPicPath();
        // A trailing slash is added when absent so the file name joins as a path segment; a path
        // ending in "medals" becomes "medals/2xgold.png".
        if (!url.endsWith("/")) {
            url += "/";
        }

        Glide.with(this)
                .load(url + tagName)

                .into(mIvedal);
    }

    /**
     * The decor view has no handler until it is attached; a new Handler on the current thread's
     * looper is used then. The first handler obtained is kept and reused.
     */
    public Handler getUIHandler() {
        if (mUIHandler != null) {
            return mUIHandler;
        }
        Handler handler = getWindow().getDecorView().getHandler();
        if (handler == null) {
            handler = new Handler();
        }
        mUIHandler = handler;
        return handler;
    }

    @Override
    public void onDestroy() {
        if (mBombView != null) {
            mBombView.release();
        }
        // Removing the task stops it from firing on the cached handler after the activity is
        // destroyed.
        getUIHandler().removeCallbacks(task);
        super.onDestroy();
    }

    /**
     * 获取设备的像素密度
     */
    private int getDeviceDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    @Override
    public void onBackPressed() {
        // Leaving with back sets the per-user isShow flag to true, while a successful claim
        // response sets it to false.
        IniUtils.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow", true);
        super.onBackPressed();
    }
}
