/*
 * Shows the current user's homework templates as a paged pull-to-refresh list, with a header
 * button that switches the rows between "use" and "delete" mode. httpRequest pages through the
 * data with mCurrentPageNum and isRefresh. The first load and a pull-down reset to page 1 and
 * replace mList, while a pull-up moves to the next page and appends, and a failed pull-up undoes
 * the page increment. The inner adapter is built over mList. Deleting removes the item from mList
 * and updates the title count. Using a template fetches it, loads it into the AssignmentInfo
 * singleton and opens HomeWorkAnswerCardShell. Any activity result then finishes the host
 * activity.
 */
package com.iflytek.homework.createhomework.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.TemplateListInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.homework.utils.jsonparse.QuesJsonParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Description :  我的模板
 */
public class MyTemplateActor extends BaseViewWrapperEx {

    private PullToRefreshListView mListView;
    private LinearLayout mEmpty;
    private TextView mEmpty_tv;
    private ImageView mEmpty_iv;
    private LoadingView mLoadingView;
    private TextView mTitle;
    private Context mContext;
    private ListViewAdapter mAdapter;
    /**
     * True for the first load and for pull-down, when page 1 replaces the list; false for pull-up,
     * when the next page is appended.
     */
    private boolean isRefresh = false;
    private int mCurrentPageNum = 1;//当前页数(上拉加载更多)
    private List<TemplateListInfo> mList = new ArrayList<>();

    public MyTemplateActor(Context context, int id) {
        super(context, id);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        // The first load is treated as a refresh, so paging starts at page 1 and the list is
        // replaced.
        isRefresh = true;
        initHead();
        initView();
        httpRequest();
    }

    private void initHead() {
        ((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("编辑");
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is null until the first successful load, so tapping before that does
                // nothing. Otherwise edit mode is toggled and the rows are redrawn, and convert
                // then updates this header label.
                if (mAdapter != null) {
                    mAdapter.setEdit();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.commonlistview;
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mEmpty = (LinearLayout) findViewById(R.id.empty);
        mEmpty_tv = (TextView) findViewById(R.id.empty_tv);
        mEmpty_iv = (ImageView) findViewById(R.id.empty_iv);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        setRefresh();
    }

    private void setRefresh() {
        if (mListView != null) {
            // OnRefreshListener2 tells pull-down apart from pull-up, and each sets isRefresh
            // before requesting.
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    isRefresh = true;
                    httpRequest();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    isRefresh = false;
                    httpRequest();
                }

            });
        }
    }

    //http请求
    private void httpRequest() {
        if (mLoadingView != null) {
            //正在加载
            mLoadingView.startLoadingView();
        }
        // For example, if page 3 is showing, a pull-up requests page 4; if that request fails, the
        // counter goes back to 3, so the next pull-up asks for page 4 again.
        if (isRefresh) {
            mCurrentPageNum = 1;
        } else {
            mCurrentPageNum++;
        }
        RequestParams params = new RequestParams();
        params.put("page", "" + mCurrentPageNum);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getTemplatelist(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Responses that arrive after the activity is destroyed are dropped before any
                // view is touched.
                if (mContext instanceof Activity) {
                    if(CommonUtils.isActivityDestroyed((Activity) mContext)) {
                        return;
                    }
                }
                // Ends the pull animation on every live response, whether it succeeded or not.
                mListView.onRefreshComplete();
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                int requestCode = CommonJsonParse.getRequestCode(result);
                // A request code other than 1 is a server-side failure. A pull-up rolls back its
                // page increment so the same page can be retried.
                if (requestCode != 1) {
                    Toast.makeText(mContext, "数据获取失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    if (!isRefresh) {
                        mCurrentPageNum--;
                    }
                    return;
                }
                onSuccess(result);
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity) {
                    if(CommonUtils.isActivityDestroyed((Activity) mContext)) {
                        return;
                    }
                }
                mListView.onRefreshComplete();
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                Toast.makeText(mContext, "数据获取失败，请稍候再试", Toast.LENGTH_SHORT).show();
                if (!isRefresh) {
                    mCurrentPageNum--;
                }
            }
        });
    }

    private void onSuccess(String result) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A refresh starts from an empty list; a pull-up keeps the earlier pages and appends after
        // them.
        if (isRefresh) {
            mList.clear();
        }
        JSONParse.parseTemplatelist(result,mList);
        // The adapter is created on the first successful load over mList; later loads only notify
        // it.
        if (mAdapter == null) {
            mAdapter = new ListViewAdapter(mContext, mList, R.layout.template_item);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        //模板列表为空的时候提示
        if (mList.size() < 1) {
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty_tv.setText("暂无模板");
        } else {
            mEmpty.setVisibility(View.GONE);
        }
        // The title shows how many templates are loaded so far, not a server total. For example,
        // two pages of 10 show 20.
        mTitle.setText("我的模板(" + mList.size() + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity finishes whatever the request and result codes are, including on
        // return from the answer-card screen opened with request code 1.
        super.onActivityResult(requestCode, resultCode, data);
        ((Activity)mContext).finish();
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    }

    class ListViewAdapter extends CommonAdapter<TemplateListInfo> {

        private Context mContext = null;
        /**
         * Edit mode shows the delete icon and hides the "use" button on every row.
         */
        private boolean isEdit = false;

        public ListViewAdapter(Context context, List<TemplateListInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            mContext = context;
        }

        public void setEdit() {
            // This only flips the flag; the caller must notify the adapter for the rows and header
            // to change.
            isEdit = !isEdit;
        }

        @Override
        public void convert(ViewHolder helper, final TemplateListInfo item, boolean isselected) {
            // The add time is shown in "yyyy-MM-dd HH:mm" form.
            String data = CommonUtils.getStringDate(item.getmAddtime(), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.title_tv, item.getmTitle()).setText(R.id.data_tv, data);
            final ImageView del = helper.getView(R.id.del);
            TextView clickinto = helper.getView(R.id.clickinto);
            // Every row bind also sets the header label to match the mode. With no rows, the label
            // stays as it was.
            if (isEdit) {
                ((TextView) findViewById(R.id.rightText)).setText("完成");
                del.setVisibility(View.VISIBLE);
                clickinto.setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.rightText)).setText("编辑");
                del.setVisibility(View.GONE);
                clickinto.setVisibility(View.VISIBLE);
            }
            // Listeners are reattached on each bind so a reused row view acts on the item it now
            // shows.
            clickinto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickemploy(item);
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delTemplate(item);
                }
            });
        }

        private void clickemploy(final TemplateListInfo item){
            // The loading dialog blocks further taps until the template request finishes.
            final Dialog dialog = XrxDialogUtil.createLoadingDialog(mContext, "正在请求...");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("plateid", item.getmId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getTemplate(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    // If the activity is already destroyed, the callback returns before touching
                    // the dialog.
                    if (mContext instanceof Activity) {
                        if(CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    XrxDialogUtil.cancelDialog(dialog);
                    int requestCode = CommonJsonParse.getRequestCode(result);
                    if (requestCode != 1) {
                        Toast.makeText(mContext, "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The template body comes from the URL-encoded "infos" field and is decoded
                    // before parsing.
                    String infos = CommonJsonParse.getObjectValue("infos", result);
                    String json = CommonUtils.toURLDecoded(infos);

                    // The shared assignment lists are cleared before parsing, so the template's
                    // questions replace any content left from an earlier assignment.
                    AssignmentInfo.getInstance().clearAllListObjs();
                    AssignmentInfo.getInstance().getAnwFileList().clear();
                    QuesJsonParse.parseTmplate(json);
                    Intent intent = new Intent();
                    intent.setClass(mContext, HomeWorkAnswerCardShell.class);
                    // The answer-card screen is opened as a draft with request code 1. Its result
                    // reaches onActivityResult, which closes this screen.
                    intent.putExtra("isDraft", true);
                    ((Activity) getContext()).startActivityForResult(intent, 1);
                }

                @Override
                public void fail(String result) {
                    if (mContext instanceof Activity) {
                        if(CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    XrxDialogUtil.cancelDialog(dialog);
                    Toast.makeText(mContext, "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            });

        }

        private void delTemplate(final TemplateListInfo item) {
            final Dialog dialog = XrxDialogUtil.createLoadingDialog(mContext, "正在请求...");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("plateid", item.getmId());
            // A delete sends both the template id and the current user id.
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.deleteTemplate(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    if (mContext instanceof Activity) {
                        if(CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    XrxDialogUtil.cancelDialog(dialog);
                    int requestCode = CommonJsonParse.getRequestCode(result);
                    if (requestCode != 1) {
                        Toast.makeText(mContext, "删除失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // On success the item is removed locally instead of reloading the list,
                        // and the title count drops by one, for example from 5 to 4.
                        mList.remove(item);
                        notifyDataSetChanged();
                        mTitle.setText("我的模板(" + mList.size() + ")");
                    }
                }

                @Override
                public void fail(String result) {
                    if (mContext instanceof Activity) {
                        if(CommonUtils.isActivityDestroyed((Activity) mContext)) {
                            return;
                        }
                    }
                    // On failure the list and title stay unchanged.
                    XrxDialogUtil.cancelDialog(dialog);
                    Toast.makeText(mContext, "删除失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
