package com.iflytek.commonlibrary.schoolcontact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.schoolcontact.adapter.SystemMessageAdapter;
import com.iflytek.commonlibrary.schoolcontact.iview.IGetSysMessageListView;
import com.iflytek.commonlibrary.schoolcontact.model.GetSysMessageListModel;
import com.iflytek.commonlibrary.schoolcontact.model.SystemMessageModel;
import com.iflytek.commonlibrary.schoolcontact.presenter.ClearMessagePresenter;
import com.iflytek.commonlibrary.schoolcontact.presenter.GetSysMessageListPresenter;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.elpmobile.http.HttpClientHandler;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends ZYPTBaseActivity implements IGetSysMessageListView,
        SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener{

    public static void start(Context context) {
        Intent starter = new Intent(context, SystemMessageActivity.class);
        context.startActivity(starter);
    }

    private EasyRecyclerView mEasyRecyclerView;
    private SystemMessageAdapter mMessageAdapter;
    private GetSysMessageListPresenter mGetSysMessageListPresenter;
    private int currPageNum = 1;
    private TextView center_title;
    private TextView finish;

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mMessageAdapter = new SystemMessageAdapter(this);
        mGetSysMessageListPresenter = new GetSysMessageListPresenter(this);
    }

    @Override
    protected void initUI() {
        center_title = (TextView) findViewById(R.id.center_title);
        center_title.setText("系统消息");
        finish = (TextView) findViewById(R.id.finish);
        finish.setText("清空");

        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);

        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEasyRecyclerView.setProgressView(R.layout.view_progress);

        mEasyRecyclerView.setAdapterWithProgress(mMessageAdapter);

        mEasyRecyclerView.setRefreshListener(this);

        mMessageAdapter.setMore(R.layout.view_more, this);
        currPageNum = 1;
        loadMessage();
        initEvent();

    }

    private void loadMessage() {
        mGetSysMessageListPresenter.getGetSysMessageList(GlobalVariables.getCurrentUserInfo().getUserId(), "-1", currPageNum + "", "20");
    }

    private void initEvent() {
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
    }

    private SafeDialog mClearDialog;

    private void showClearDialog() {
        if (mClearDialog == null) {
            mClearDialog = new SafeDialog(getContext());
            mClearDialog.setContentText("确定清空当前消息记录嘛？\n清空后不可恢复哦！");
            mClearDialog.setCancelText("取消");
            mClearDialog.setConfirmText("确定");
            mClearDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {

                    showLoadingDialog();
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
                    HttpClientHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.delSysMessageByUser(), new HttpClientHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            dismissLoadingDialog();
                            if (CommonJsonParse.getRequestCode(result) == 1) {
                                mMessageAdapter.clear();
                                XrxToastUtil.showHookToast(getContext(), "清空成功");
                            } else {
                                XrxToastUtil.showErrorToast(getContext(), "清空失败");
                            }
                        }

                        @Override
                        public void fail(String result) {
                            dismissLoadingDialog();
                            XrxToastUtil.showErrorToast(getContext(), "清空失败");
                        }
                    });
                }
            });
        }
        if (!mClearDialog.isShowing()) {
            mClearDialog.show();
        }
    }

    private ClearMessagePresenter mClearMessagePresenter;

    @Override
    public void onGetSysMessageListStart() {

    }

    private Dialog mDialog;

    private void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = XrxDialogUtil.createLoadingDialog(getContext(), "正在处理，请稍后...");
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onGetSysMessageListReturned(BaseModel baseModel) {
        if (baseModel.isOk()) {
            GetSysMessageListModel model = (GetSysMessageListModel) baseModel;
            if (model.data != null) {
                mMessageAdapter.addAll(mapper2Message(model.data.data));
            }
        }
    }

    private List<SystemMessageModel> mapper2Message(List<GetSysMessageListModel.DataBeanX.DataBean> list) {
        List<SystemMessageModel> models = new ArrayList<>();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SystemMessageModel messageModel = new SystemMessageModel();
                GetSysMessageListModel.DataBeanX.DataBean bean = list.get(i);
                messageModel.content = bean.text;
                messageModel.id = bean.id;
                messageModel.time = bean.sendtime;
                messageModel.avatar = bean.senderphoto;
                messageModel.senderName = bean.sendername;
                models.add(messageModel);
            }
        }
        return models;
    }

    @Override
    public void onRefresh() {
        currPageNum = 1;
        mMessageAdapter.clear();
        loadMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGetSysMessageListPresenter.detachMvpView();
    }

    @Override
    public void onLoadMore() {
        currPageNum++;
        loadMessage();
    }
}
