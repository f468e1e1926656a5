/*
 * Shows a dialog that lists which students got one sub-question wrong and which got it right.
 * createDialog builds the views once and then calls httpRequest, which asks the server for student
 * lists keyed by homework, main-question and option ids. On success the parsed lists go into
 * mList, and setView fills both count labels and opens on the wrong-answer tab. The wrong and
 * right labels switch the embedded GridViewPager between the two lists. The close icon only
 * dismisses; the details button dismisses and hands the ErrorQueInfo to the caller's
 * ClickShowPopup.
 */
package com.iflytek.homework.module.errorqueanalysis.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ErrorQueInfo;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 小题错误率统计
 */
public class ErrorAnalySubjDialog implements View.OnClickListener {

    /**
     * Built lazily by createDialog and reused, so later calls keep the same views and listeners.
     */
    private Dialog mDialog = null;

    private Context mContext = null;

    private GridViewPager mGridViewPager;

    private LoadingView mLoadview;

    private LinearLayout mContent_lly;

    private TextView mTitle_tv, mWrong_tv, mRight_tv;

    /**
     * Filled by JSONParse.parseErrorAnalySubj; setView and the click handlers read index 0 as the
     * students who answered wrong and index 1 as those who answered right.
     */
    private List<List<StudentInfo>> mList = new ArrayList<List<StudentInfo>>();

    private ErrorQueInfo mErrorQueInfo;

    /**
     * 点击弹出按钮要执行的方法
     */
    public interface ClickShowPopup {
        void particulars(ErrorQueInfo errorQueInfo);
    }

    /**
     * Called from onClick only after the dialog has been dismissed.
     */
    private ClickShowPopup mClickShowPopup;

    public ErrorAnalySubjDialog(Context context, ErrorQueInfo errorQueInfo,
            ClickShowPopup clickShowPopup) {
        this.mContext = context;
        this.mErrorQueInfo = errorQueInfo;
        this.mClickShowPopup = clickShowPopup;
    }

    /**
     * Only the first call inflates and wires views and starts the loading animation, but every
     * call sends a new request, so each show reloads the student lists.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.erroranaly_dialog);
            mDialog.setCanceledOnTouchOutside(false);

            mTitle_tv = (TextView) mDialog.findViewById(R.id.title_tv);
            mWrong_tv = (TextView) mDialog.findViewById(R.id.wrong_tv);
            mRight_tv = (TextView) mDialog.findViewById(R.id.right_tv);
            mLoadview = (LoadingView) mDialog.findViewById(R.id.loadview);
            mLoadview.loadView();
            mLoadview.startLoadingView();

            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Argument order is rows, then columns: 3 rows of 4 columns, so each page holds 12
            // students.
            mGridViewPager = new GridViewPager(mContext, 3, 4);

            mContent_lly = (LinearLayout) mDialog.findViewById(R.id.content_lly);
            mContent_lly.addView(mGridViewPager, parm);
            mWrong_tv.setOnClickListener(this);
            mRight_tv.setOnClickListener(this);
            mDialog.findViewById(R.id.particulars_tv).setOnClickListener(this);
            // 查看解析按钮是否可见
            if (mErrorQueInfo.getHwType() == 1) {
                mDialog.findViewById(R.id.particulars_tv).setVisibility(View.VISIBLE);
            }
            mDialog.findViewById(R.id.close_iv).setOnClickListener(this);
        }
        httpRequest();
        return mDialog;
    }

    private void httpRequest() {
        RequestParams params = new RequestParams();
        // The three ids from ErrorQueInfo select which question's answers the server counts.
        params.put("workid", mErrorQueInfo.getHwId());
        params.put("mainid", mErrorQueInfo.getBigId());
        params.put("optionid", mErrorQueInfo.getSmallId());
        String url = UrlFactoryEx.getEorrAnalyAccuarcy();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String arg0) {
                // The spinner stops on both success and failure, before the result is checked.
                mLoadview.stopLoadingView();
                // Only request code 1 counts as success; any other code is treated like a network
                // failure.
                int rqCode = CommonJsonParse.getRequestCode(arg0);
                if (rqCode == 1) {
                    // Parsing must finish before setView, because setView reads mList.get(0) and
                    // mList.get(1) directly.
                    JSONParse.parseErrorAnalySubj(mList, arg0);
                    setView();

                } else {
                    // On a failed request no partial data is shown: a short toast appears and the
                    // dialog closes.
                    ToastUtil.showShort(mContext, "数据获取失败请重试");
                    mDialog.dismiss();
                }
            }

            @Override
            public void fail(String arg0) {
                mLoadview.stopLoadingView();
                ToastUtil.showShort(mContext, "数据获取失败请重试");
                mDialog.dismiss();

            }

        });

    }

    /**
     * 正确错误人数赋值
     */
    private void setView() {
        // Counts come from the sizes of the two parsed lists, e.g. 7 wrong students gives "错误7人".
        mWrong_tv.setText("错误" + mList.get(0).size() + "人");
        mRight_tv.setText("正确" + mList.get(1).size() + "人");

        // The wrong tab is the default view, and the content area is shown only after data has
        // arrived.
        clickWrong();
        mContent_lly.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.particulars_tv:
            mDialog.dismiss();
            // Dismissing first means the caller's popup is not stacked on top of this dialog.
            mClickShowPopup.particulars(mErrorQueInfo);
            break;
        case R.id.close_iv:
            mDialog.dismiss();
            break;
        case R.id.wrong_tv:
            clickWrong();
            break;
        case R.id.right_tv:
            clickRight();
            break;
        default:
            break;
        }
    }

    /**
     * 点击正确执行的方法
     */
    private void clickRight() {
        mWrong_tv.setBackgroundColor(Color.parseColor("#e5e5e5"));
        mRight_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        // The right rate is derived rather than fetched: an error rate of 30 shows 70%.
        mTitle_tv.setText("该题正确率为：" + (100 - mErrorQueInfo.getErrorRate()) + "%");

        Drawable wrongNomal = mContext.getResources().getDrawable(R.drawable.wrong_normal);
        Drawable rightSelect = mContext.getResources().getDrawable(R.drawable.right_select);

        // setCompoundDrawables draws with each drawable's own bounds, so without these 38×38
        // bounds the icons would have zero size.
        wrongNomal.setBounds(0, 0, 38, 38);
        rightSelect.setBounds(0, 0, 38, 38);
        mWrong_tv.setCompoundDrawables(wrongNomal, null, null, null);
        mRight_tv.setCompoundDrawables(rightSelect, null, null, null);

        // Replaces the grid's data with the right-answer list, which rebuilds its pages and
        // indicators.
        mGridViewPager.setData(mList.get(1));
    }

    /**
     * 点击错误后执行的方法
     */
    private void clickWrong() {
        mWrong_tv.setBackgroundColor(Color.parseColor("#ffffff"));
        mRight_tv.setBackgroundColor(Color.parseColor("#e5e5e5"));
        mTitle_tv.setText("该题错误率为：" + mErrorQueInfo.getErrorRate() + "%");

        Drawable wrongSelect = mContext.getResources().getDrawable(R.drawable.wrong_select);
        Drawable rightNormal = mContext.getResources().getDrawable(R.drawable.rigut_normal);

        wrongSelect.setBounds(0, 0, 38, 38);
        rightNormal.setBounds(0, 0, 38, 38);
        mWrong_tv.setCompoundDrawables(wrongSelect, null, null, null);
        mRight_tv.setCompoundDrawables(rightNormal, null, null, null);

        // Index 0 is the wrong-answer list, matching the count set in setView.
        mGridViewPager.setData(mList.get(0));
    }

}
