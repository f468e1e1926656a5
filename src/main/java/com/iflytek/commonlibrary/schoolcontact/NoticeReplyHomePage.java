/*
 * Implements the ChatHomePage hooks for the reply thread of one notice. The notice id comes from
 * the intent, and the header shows a reply title with a back button. getRequest loads pages of
 * replies into the shared mList and advances the page number only when the parser signals it.
 * sendRequest posts one reply and then marks the matching mList entry as sent or failed.
 * onReleaseView broadcasts how many replies succeeded.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeReplyHomePage extends ChatHomePage {
    private Context mContext;
    private String mCurrNoticeID;
    /**
     * Counts only replies the server accepted with code 1; onReleaseView broadcasts it.
     */
    private int mCurrSendCount = 0;
    /**
     * Starts at 1 and is advanced only by the parser's changindex callback. Failed or unchanged
     * loads ask for the same page again.
     */
    private int mCurrentPageNum = 1;

    public NoticeReplyHomePage(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    protected void intentValue() {
        // Returns null if the intent has no "noticeid" extra, and that null is then sent as the
        // notice id.
        mCurrNoticeID = getIntent().getStringExtra("noticeid");
    }

    @Override
    protected void initHead() {
        TextView center_title = (TextView) findViewById(R.id.center_title);
        center_title.setText("回复");
        findViewById(R.id.finish).setVisibility(View.GONE);
        // The back button finishes the host, so mContext must be an Activity for this cast to
        // succeed.
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });

    }

    @Override
    protected void getRequest(final boolean isUp) {
        RequestParams params = new RequestParams();
        params.put("noticeid", mCurrNoticeID);
        params.put("page", String.valueOf(mCurrentPageNum));
        // The first entry's time is sent only when the list has entries. On the first load the
        // list is empty, so only the notice id and page go out.
        if(mList.size()>0) {
            params.put("time", String.valueOf(mList.get(0).getTime()));
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getNoticeReply(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String json) {
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                // The parser adds the replies to mList and calls changindex when the page number
                // should move on.
                JsonParse.parseNoticeReply(mList, json, new JsonParse.ChangIndexListenner() {
                    @Override
                    public void changindex() {
                        mCurrentPageNum++;
                    }
                });
                // The adapter is created once and given the same mList again on later loads before
                // being notified.
                if (mAdapter == null) {
                    mAdapter = new ChatAdapter(mContext, NoticeReplyHomePage.this);
                    mAdapter.setData(mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                }
                // On a non-up load the list jumps to the end, which shows the newest entries.
                if (!isUp) {
                    mListView.setSelection(mList.size());
                }
            }

            @Override
            public void fail(String json) {
                // A failure only stops the indicators. The list and page number stay as they were,
                // so the next pull asks for the same page.
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onReleaseView() {
        // Sends the count of successful replies under event id 1035 when the view is released.
        AppModule.instace().broadcast(mContext, 1035, mCurrSendCount);
    }

    /**
     * index is the position of the outgoing entry in mList, and both callbacks update the entry at
     * that position.
     */
    @Override
    protected void sendRequest(final int index, int type, String record) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("noticeid", mCurrNoticeID);
        params.put("content", record);
        params.put("type", "" + type);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.sendNoticeReply(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String json) {
                int code = CommonJsonParse.getRequestCode(json);
                // Any code other than 1 marks the entry as failed and leaves the send count
                // unchanged.
                if (code != 1) {
                    mList.get(index).setSendFail(true);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    JSONTokener parser = new JSONTokener(json);
                    Object jsonObj = null;
                    try {
                        jsonObj = (JSONObject) parser.nextValue();
                        // optLong yields 0 when "datestr" is missing. A parse exception is only
                        // logged, and the entry is still marked as sent below.
                        long datestr = ((JSONObject) jsonObj).optLong("datestr");
                        mList.get(index).setTime(datestr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mCurrSendCount++;
                    // Clears the pending-upload and failure flags so the entry is shown as
                    // delivered.
                    mList.get(index).setUpload(false);
                    mList.get(index).setSendFail(false);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(String json) {
                // A network failure marks the entry as failed, the same as a non-1 response code.
                mList.get(index).setSendFail(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
