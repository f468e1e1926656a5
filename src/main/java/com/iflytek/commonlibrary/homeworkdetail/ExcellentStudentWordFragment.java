/*
 * Shows one student's word-dictation result inside a fragment. The ExcellentWriter under "info"
 * and the id under "mainId" are read from the arguments and sent as shwid and mainid to the
 * read-work detail URL. A result code of 1 has its data parsed by ExcellentListHelper into
 * mDetailInfo, then message 0 is posted to the handler. The handler renders the score header and
 * the word list. The root view and the header layout are inflated once and reused, so headerAdded
 * keeps the header from being attached twice. onDestroy tells the helper to close any MP3
 * playback.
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
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.mcv.widget.LoadingView;

public class ExcellentStudentWordFragment extends Fragment{
    private View mRootView;
    private ListView mWordList;
    private ExcellentWriter mStuInfo;
    private String mainId;
    private HomeWorkDetails mDetailInfo;
    private View viewTempHelder = null;
    private boolean headerAdded = false;
    private ExcellentListHelper helper;
    private LoadingView mLoadingView;

    /**
     * Rendering goes through this handler, which is bound to the looper of the thread that built
     * the fragment. Message 0 is the only code it acts on, and it is sent after a successful
     * parse.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    handleSucView();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call. Later calls hand back the same root, so the
        // list and its header outlive a view re-creation.
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.report_en_word_com,container,false);
            // The score header is inflated with no parent because it is later added to the word
            // list as a header view, not placed in a container.
            viewTempHelder = LayoutInflater.from(getContext()).inflate(R.layout.detials_back_mark,null);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded. initView is then skipped and mLoadingView stays
        // null, which is why startLoading and stopLoading check for null.
        if(getArguments() != null) {
            mStuInfo = (ExcellentWriter) getArguments().getSerializable("info");
            mainId = getArguments().getString("mainId");
            initView();
            httpDetail();
        }
    }

    private void initView(){
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        helper = new ExcellentListHelper();
    }

    private void startLoading(){
        if(mLoadingView != null){
            mLoadingView.startLoadingView();
        }
    }

    private void stopLoading(){
        if(mLoadingView != null){
            mLoadingView.stopLoadingView();
        }
    }
    
    private void httpDetail(){
        startLoading();
        RequestParams params = new RequestParams();
        // mStuInfo must be non-null here; the shwid is sent as its string form.
        params.put("shwid", String.valueOf(mStuInfo.getShwid()));
        params.put("mainid", mainId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getReadWorkMainInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response is ignored once the fragment is detached, so no views are touched
                // after detach.
                if(!CommonUtils.isFragmentDetached(ExcellentStudentWordFragment.this)){
                    int code = CommonJsonParse.getRequestCode(result);
                    // Only a code of 1 fills mDetailInfo and triggers rendering. Any other code
                    // just stops the spinner, leaving the view empty.
                    if(code == 1){
                        String listJson = CommonJsonParse.getRequestData2(result);
                        mDetailInfo = helper.getHomeWorkDetails(listJson);
                        Message message = new Message();
                        message.what = 0;
                        myHandler.sendMessage(message);
                    }
                    stopLoading();
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(ExcellentStudentWordFragment.this)){
                    stopLoading();
                }
            }
        });
    }
    
    private void handleSucView(){
        TextView get_score_value = (TextView) viewTempHelder.findViewById(R.id.get_score_value);
        ImageView star1 = (ImageView) viewTempHelder.findViewById(R.id.star1);
        ImageView star2 = (ImageView) viewTempHelder.findViewById(R.id.star2);
        ImageView star3 = (ImageView) viewTempHelder.findViewById(R.id.star3);
        CricleProgressBig progress = (CricleProgressBig) viewTempHelder.findViewById(R.id.simi_cirle);
        mWordList = (ListView) mRootView.findViewById(R.id.word_list);
        TextView get_score_prompt = (TextView) viewTempHelder.findViewById(R.id.get_score_prompt);
        // handleSucView can run again on the retained root view, for example after
        // onActivityCreated runs a second time. The flag stops the same header from being added
        // twice to the list.
        if(!headerAdded) {
            mWordList.addHeaderView(viewTempHelder);//第一行水印背景
            headerAdded = true;
        }
        // When parsing gave null, the header is still shown with empty score fields, and the rows
        // below are hidden either way.
        if(mDetailInfo != null) {
            helper.changeStarDetailsWord(get_score_value,star1,star2,star3,progress,get_score_prompt,mDetailInfo);
            helper.wordListShow(mWordList, getContext(), mDetailInfo);

            //隐藏分割线
            mWordList.setHeaderDividersEnabled(false);
        }
        //隐藏错题标题
        viewTempHelder.findViewById(R.id.level_liner_title).setVisibility(View.GONE);
        // These header rows belong to the text-reading layout, so the word view hides them whether
        // or not data arrived.
        viewTempHelder.findViewById(R.id.level_liner).setVisibility(View.GONE);
        viewTempHelder.findViewById(R.id.liner_interval).setVisibility(View.GONE);
        viewTempHelder.findViewById(R.id.text_item_title).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(helper != null){
            helper.closeAllMp3();
        }

    }
}
