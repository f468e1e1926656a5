/*
 * Shows one excellent student's reading answer detail. After the fragment's activity is created
 * with "info" and "mainId" arguments, it starts a loading view, requests the detail from the
 * server, parses it with ExcellentListHelper and posts a message to a Handler. handleSucView then
 * fills a header view with score, stars, sub-scores and recordings, adds it above the text list
 * and sets the list adapter. onDestroy releases the players the helper registered.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.mcv.widget.LoadingView;

/**
 * 优秀学生作答详情
 */
public class ExcellentStudentTextFragment extends Fragment {
    private ExcellentWriter mStuInfo;
    private HomeWorkDetails mDetailInfo;

    private View mRootView;
    private LoadingView mLoadingView;

    /**
     * Static, so it is shared by all instances; each onActivityCreated with arguments replaces it.
     */
    private static ExcellentListHelper helper;
    private ListView mTextList;
    /**
     * Header inflated once with the root view; handleSucView finds the score views in it and adds
     * it to the text list.
     */
    private View viewTempHelder = null;
    private String mainId;
    private AllSizeListView playViewList;

    /**
     * Built without a Looper, it binds to the thread that constructs the fragment; message 0
     * triggers handleSucView.
     */
    private Handler myHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            handleSucView(); //短文识别
                            break;
                    }
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root and header are kept and reused when the view is created again for the same
        // instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.report_en_text_com, container, false);
            viewTempHelder = LayoutInflater.from(getContext()).inflate(R.layout.detials_back_mark, null);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded or requested.
        if (getArguments() != null) {
            mStuInfo = (ExcellentWriter) getArguments().getSerializable("info");
            mainId = getArguments().getString("mainId");
            // Created before httpDetail, since the success callback calls
            // helper.getHomeWorkDetails.
            helper = new ExcellentListHelper();
            initView();
            httpDetail();
        }
    }

    private void initView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
    }

    private void startLoading() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
    }

    private void stopLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
    }

    private void httpDetail() {
        startLoading();
        RequestParams params = new RequestParams();
        // The student's shwid and the mainId argument identify the answer to fetch.
        params.put("shwid", String.valueOf(mStuInfo.getShwid()));
        params.put("mainid", mainId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getReadWorkMainInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks arriving after the fragment is detached are ignored.
                if (!CommonUtils.isFragmentDetached(ExcellentStudentTextFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(result);
                    // Only code 1 is parsed and shown; other codes just stop the loading view.
                    if (code == 1) {
                        String data = CommonJsonParse.getRequestData2(result);
                        mDetailInfo = helper.getHomeWorkDetails(data);
                        Message message = new Message();
                        message.what = 0;
                        myHandler.sendMessage(message);
                    }
                    stopLoading();
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(ExcellentStudentTextFragment.this)) {
                    stopLoading();
                }
            }
        });
    }


    private void handleSucView() {
        TextView get_score_value = (TextView) viewTempHelder.findViewById(R.id.get_score_value);
        ImageView star1 = (ImageView) viewTempHelder.findViewById(R.id.star1);
        ImageView star2 = (ImageView) viewTempHelder.findViewById(R.id.star2);
        ImageView star3 = (ImageView) viewTempHelder.findViewById(R.id.star3);
        CricleProgressBig pro = (CricleProgressBig) viewTempHelder.findViewById(R.id.simi_cirle);
        mTextList = (ListView) mRootView.findViewById(R.id.text_list);
        TextView get_score_prompt = (TextView) viewTempHelder.findViewById(R.id.get_score_prompt);
        playViewList = (AllSizeListView) viewTempHelder.findViewById(R.id.audio_play_list);
        TextView flue_lever = (TextView) viewTempHelder.findViewById(R.id.flue_lever);
        TextView complete_level = (TextView) viewTempHelder.findViewById(R.id.complete_level);
        TextView accuracy_level = (TextView) viewTempHelder.findViewById(R.id.accuracy_level);
        TextView standard_level = (TextView) viewTempHelder.findViewById(R.id.standard_level);

        // Guard keeps the header from being added twice if results are shown again.
        if (mTextList.getHeaderViewsCount() == 0) mTextList.addHeaderView(viewTempHelder);
        if (mDetailInfo != null) {
            // changeStarDetailsText creates AUDIOLIST before its recording adapter inflates any
            // player.
            helper.changeStarDetailsText(get_score_value, star1, star2, star3, pro, playViewList, get_score_prompt,
                    flue_lever, complete_level, accuracy_level, standard_level, mDetailInfo, getContext());
            helper.textListShow(mTextList, getContext(), mDetailInfo);
        }
        mTextList.setHeaderDividersEnabled(false);
    }

    @Override
    public void onDestroy() {
        // playViewList is set only in handleSucView, so players are released only after a detail
        // was shown.
        if (playViewList != null) {
            if (playViewList != null) {
                helper.closeAllPlayer();
            }
        }
        super.onDestroy();
    }
}
