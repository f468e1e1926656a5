/*
 * Abstract base fragment for paged homework lists that can be resent or copied to drafts. It
 * registers as a message handler in onCreate and unregisters in onDestroy. On the first
 * onActivityCreated it runs the subclass initView, starts the loading view, requests page data and
 * wires pull-to-refresh and load-more. httpRequest lets the subclass fill parameters and mUrl,
 * adds the user id and page number, and routes each response to onSuccess or onFail by its request
 * code. sendOtherClass either copies an item to drafts or resends it now or on a timer, depending
 * on mSendType, and reloads through restore on success.
 */
package com.iflytek.homework.createhomework.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.CreateUtils;
import com.iflytek.homework.createhomework.add.SendTye;
import com.iflytek.homework.createhomework.bean.TimingResendBean;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.upload.helpers.DownLanHwHelper;
import com.iflytek.homework.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 发送草稿、定时发送抽象类
 */
public abstract class CommFragment extends Fragment implements IMsgHandler {

    /**
     * Root layout used by findViewById; while it is null, findViewById returns null.
     */
    protected View mRootView = null;

    protected LoadingView mLoadingView = null;

    // 请求参数，url
    protected RequestParams mRequestParam = new RequestParams();

    //刷新控件
    protected RefreshLayout mRefreshLayout;

    protected ExpandableListView mExpandableListView;

    /**
     * Endpoint that httpRequest posts to; it holds whatever value exists after setParams has run.
     */
    protected String mUrl;

    /**
     * Page number sent as "page". It starts at 1 and is never changed in this class, so repeated
     * load-more requests send the same page unless a subclass changes it.
     */
    protected int mCurrentNum = 1;

    /**
     * Selects the branch in sendOtherClass: copy to draft, send now, or timed send.
     */
    protected SendTye mSendType = SendTye.SENDNOW;

    /** 数据是否加载过 */
    protected boolean mIsLoaded = false;

    /**
     * Progress dialog created lazily and reused by every showDialog call.
     */
    private ProgressDialog mMsgDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册消息监听
        AppModule.instace().RegisterShell(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mIsLoaded stays true for this instance, so a later onActivityCreated on the same
        // fragment skips setup and the request.
        if (!mIsLoaded) {
            initView();
            // initView must already have set mLoadingView and mRefreshLayout, because they are
            // used here and in setRefresh without null checks.
            mLoadingView.startLoadingView();
            httpRequest();
            setRefresh();
        }
        mIsLoaded = true;
    }

    @Override
    public boolean handleMessage(Context context, int what, Object arg) {
        // Message 769 triggers restore. Every message, handled or not, returns true.
        switch (what) {
            // 刷新列表消息
            case 769:
                Log.e("------xfchen--------", "CommFragment");
                Logging.writeLog("------xfchen--------" +
                        "CommFragment");
                restore();
                break;

            default:
                break;
        }
        return true;
    }


    //---------------------------------------------------子类实现--------------------------------------------------

    // 初始化布局
    public abstract void initView();

    // 设置参数
    public abstract void setParams();

    // 请求成功
    public abstract void onSuccess(String json);

    // 请求失败
    public abstract void onFail(String json);

    // 恢复方法
    public abstract void restore();

    // --------------------------------------------对外方法-----------------------------------------------------------

    /**
     * 网络请求
     */
    public void httpRequest() {
        // 设置参数
        setParams();

        // 请求公共参数
        mRequestParam.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // The common parameters are added after setParams, so the subclass parameters are in place
        // first, and the page always comes from mCurrentNum.
        mRequestParam.put("page", "" + mCurrentNum);

        // Both callbacks do nothing once the fragment is detached. Otherwise they stop the loading
        // view and any active refresh or load-more before handing the raw content to the subclass.
        HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParam, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                // fragment未脱离
                if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                    // Unlike mRefreshLayout, the loading view is null-checked before it is
                    // stopped.
                    if (mLoadingView != null)
                        mLoadingView.stopLoadingView();
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.finishRefresh();
                    if (mRefreshLayout.isLoading())
                        mRefreshLayout.finishLoadmore();
                    // Only request code 1 counts as success. Any other code goes to onFail with
                    // the raw response.
                    int code = CommonJsonParse.getRequestCode(content);
                    if (code == 1) {
                        onSuccess(content);
                    } else {
                        onFail(content);
                    }

                }
            }

            @Override
            public void fail(String content) {
                // fragment未脱离
                if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.finishRefresh();
                    if (mRefreshLayout.isLoading())
                        mRefreshLayout.finishLoadmore();
                    if (mLoadingView != null)
                        mLoadingView.stopLoadingView();
                    onFail(content);
                }

            }
        });
    }

    /**
     * 设置上拉加载和下拉刷新
     */
    public void setRefresh() {
        // Pull-to-refresh delegates to the subclass restore. Load-more simply repeats httpRequest
        // with the current page number.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                restore();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                httpRequest();
            }
        });
    }

    /**
     * 重新发送作业
     *
     * @param conditions 发送条件
     */
    protected void sendOtherClass(String... conditions) {

        // Positions in conditions: [0] finish time, [1] send time, [2] answer time, [3] homework
        // id, [5] voice type. Position [4] is not read here.
        TimingResendBean resendBean = getSendBean(conditions);

        // A missing or non-numeric conditions[5] throws, the exception is ignored, and the voice
        // type stays at 0.
        try {
            resendBean.setVoiceType(Integer.valueOf(conditions[5]));
        } catch (Exception e) {
        }

        switch (mSendType) {
            case SAVEDRAFT:
                showDialog("作业复制中。。。");
                // The copy request needs only the homework id in conditions[3]. On code 1, restore
                // reloads the list.
                HttpRequestUtils.copyTiming2Draft(conditions[3], new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String content) {
                        if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                            dismissDialog();
                            int code = CommonJsonParse.getRequestCode(content);
                            if (code == 1) {
                                restore();
                                ToastUtil.showShort(getActivity(), "成功复制到草稿");
                            } else {
                                ToastUtil.showShort(getActivity(), "复制到草稿失败");
                            }
                        }
                    }

                    @Override
                    public void fail(String content) {
                        if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                            dismissDialog();
                            ToastUtil.showShort(getActivity(), "复制到草稿失败");
                        }
                    }
                });
                break;

            case SENDNOW:
                // A true result stops the send with a prompt to choose classes and set dates.
                if (CreateUtils.sendNowCondition(resendBean)) {
                    ToastUtil.showShort(getActivity(), "请选择班级和设置日期");
                    return;
                }
                // autoSend 0 marks an immediate send; the timed branch below stores 1 instead.
                resendBean.setAutoSend(0);
                resend(resendBean);
                break;

            case TIMINGSEND:
                if (CreateUtils.timingSendCondition(resendBean)) {
                    ToastUtil.showShort(getActivity(), "请选择班级和设置日期");
                    return;
                }
                resendBean.setAutoSend(1);
                resend(resendBean);
                break;
        }
    }

    /**
     * 获得重发的bean
     *
     * @param conditions
     * @return
     */
    protected TimingResendBean getSendBean(String... conditions) {
        TimingResendBean resendBean = new TimingResendBean();

        // Joins the ids of the classes marked as selected in the shared class list, each followed
        // by a comma.
        StringBuffer classBf = new StringBuffer();
        for (ClassInfo info :   AssignmentInfo.getInstance().getClasslist(getActivity())) {
            if (info.getIsSelected()) {
                classBf.append(info.getClassId()).append(",");
            }
        }

        // Drops the trailing comma. For example, ids 12 and 15 build "12,15," and are stored as
        // "12,15". With no selection the buffer is empty and the class id stays null.
        if (classBf.length() > 1) {
            resendBean.setClassId(classBf.substring(0, classBf.length() - 1));
        }

        resendBean.setAnswerTime(conditions[2]);
        resendBean.setId(conditions[3]);
        resendBean.setFinishTime(conditions[0]);
        resendBean.setSendTime(conditions[1]);
        resendBean.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());

        return resendBean;
    }

    /**
     * 重发
     *
     * @param resendBean
     */
    private void resend(TimingResendBean resendBean) {
        // The dialog stays open until a callback closes it. A non-1 code is routed to fail(null),
        // so it closes the dialog and shows the same failure toast as a network error.
        showDialog("作业发送中。。。");

        HttpRequestUtils.timingResend(resendBean, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(content);
                    if (1 == code) {
                        handleReSendSuc();
                    } else {
                        fail(null);
                    }
                }
            }

            @Override
            public void fail(String content) {
                if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                    dismissDialog();
                    ToastUtil.showShort(getActivity(), "作业发送失败");
                }
            }
        });
    }

    /**
     * 重新发送成功
     */
    private void handleReSendSuc() {
        // Closes the dialog, shows a success toast, then calls restore so that the list reloads.
        dismissDialog();
        ToastUtil.showShort(getActivity(), "作业发送成功");

        restore();
    }

    /**
     * 请求获得朗读内容
     *
     * @param workid
     */
    private void downLanHwInfo(String workid) {
        // Downloads the reading content for workid. A successful download finishes like a
        // successful resend; otherwise the dialog closes with a failure toast.
        DownLanHwHelper mDownHelper = new DownLanHwHelper(getActivity(), workid);
        mDownHelper.setDownInterface(new DownLanHwHelper.downLanHwInter() {

            @Override
            public void onDownResult(boolean isdown) {
                if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                    if (isdown) {

                        handleReSendSuc();

                    } else {
                        dismissDialog();
                        ToastUtil.showShort(getActivity(), "作业发送失败");
                    }
                }
            }
        });
        mDownHelper.startDown();

    }


    //------------------------------------其他方法-------------------------------------------

    /**
     * Finds the view on the root layout by its <code>id</code>.
     *
     * @param id the id of the target view
     * @return the view found in the root layout, or null if not found.
     */
    public View findViewById(int id) {
        if (mRootView != null)
            return mRootView.findViewById(id);
        return null;
    }

    /**
     * 界面显示
     *
     * @param msg
     */
    protected void showDialog(String msg) {
        // A dialog is only shown while an activity is attached and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Built once as non-cancelable, so the user cannot dismiss it by touching outside or
            // pressing back; dismissDialog is the only way it closes.
            if (mMsgDialog == null) {
                mMsgDialog = new ProgressDialog(getActivity());
                mMsgDialog.setCanceledOnTouchOutside(false);
                mMsgDialog.setCancelable(false);
            }

            mMsgDialog.show();
            // setContentView comes after show, because the first show builds the ProgressDialog's
            // own layout, which would replace a layout set earlier.
            mMsgDialog.setContentView(R.layout.login_dialog);
            // The text view is looked up on every call, so a reused dialog shows the new message.
            TextView tv = (TextView) mMsgDialog.findViewById(R.id.msg_txt);
            tv.setText(msg);
        }
    }

    /**
     * dialog消失
     */
    protected void dismissDialog() {
        // Dismisses only a dialog that exists and is showing, so extra calls do nothing.
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the handler stops receiving messages once
        // the fragment is destroyed.
        super.onDestroy();
        // 反注册消息监听
        AppModule.instace().UnRegisterShell(this);
    }
}
