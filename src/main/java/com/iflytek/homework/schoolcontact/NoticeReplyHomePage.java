/*
 * Shows the reply thread for one notice and lets the user post text or picture replies to it. The
 * notice id comes from the launching intent. getRequest loads replies page by page into the
 * message list inherited from ChatHomePage, and the parser may move the page counter forward
 * through a callback. sendRequest marks the message at a 1-based index as sent or failed and
 * counts each reply the server accepts. That count is broadcast when the view is released.
 */
package com.iflytek.homework.schoolcontact;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.SchoolContactJsonParse;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 公告回复页面
 *
 */
public class NoticeReplyHomePage extends ChatHomePage implements ChatAdapter.SendFailInterfaces{

   
    /**
     * The page's context, later cast to Activity by the back button, so it must be an Activity or
     * that cast throws.
     */
    private Context mContext;
    
    /**
     * Sent with every load and every post; it stays null if the launching intent carried no
     * "noticeid" extra.
     */
    private String mCurrNoticeID;
    
    /**
     * Grows only when the server answers a post with code 1; onReleaseView broadcasts its final
     * value.
     */
    private int mCurrSendCount = 0;
    
    public NoticeReplyHomePage(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    
    @Override
    protected void intentValue() {
        // Must run before getRequest or sendRequest, since both send mCurrNoticeID.
        mCurrNoticeID = this.getIntent().getStringExtra("noticeid");
    }
    
    
    @Override
    protected void initHead() {
        // head
        TextView view = (TextView) findViewById(R.id.center_title);
        view.setText("回复");
        
        // The right-hand button is hidden; only the back button stays active and finishes the
        // hosting Activity.
        findViewById(R.id.finish).setVisibility(View.GONE);
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
                
            }
        });
    }


    @Override
    protected void getRequest(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("noticeid", mCurrNoticeID);
        params.put("page", String.valueOf(mCurrentPageNum));
        // On the first load the list is empty and no time is sent; after that, the time of the
        // first message goes along with the page number.
        if (mList.size() > 0) {
            params.put("time", String.valueOf(mList.get(0).getTime()));
        }
        
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNoticeReply(), new HomeworkHttpHandler.HttpCallBack() {
            
            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                
                // The parser merges the result into mList. Its changindex callback advances
                // mCurrentPageNum, so the next call asks for the following page.
                SchoolContactJsonParse.parseNoticeReply(mList, result, new SchoolContactJsonParse.ChangIndexListenner() {
                    
                    @Override
                    public void changindex() {
                        mCurrentPageNum ++;
                        
                    }
                }, isRefresh);
                
                
                // The adapter is created on the first successful load, with this page as its
                // send-fail listener, and is reused for every later load.
                if (mAdapter == null) {
                    mAdapter = new ChatAdapter(mContext, NoticeReplyHomePage.this);
                    mAdapter.setData(mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(mList);
                    mAdapter.notifyDataSetChanged();
                }
                
                // For a load that is not a refresh, select position mList.size() so the list jumps
                // to its newest end.
                if (!isRefresh) {
                    mListView.setSelection(mList.size());
                }
                
            }
            
            @Override
            public void fail(String result) {
                // A failed load only stops the indicators; mList and mCurrentPageNum are left as
                // they were.
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                
            }
        });
        
        
    }
    
    @Override
    public void onReleaseView() {
        // The count of accepted replies goes out as the broadcast payload under the fixed code
        // 6547.
        AppModule.instace().broadcast(mContext, 6547, mCurrSendCount);
    }
    
    @Override
    protected void sendRequest(final int index, boolean ispic, String content) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // type is "1" for a picture and "0" for text; content is passed through unchanged.
        if (ispic) {
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }
        params.put("noticeid", mCurrNoticeID);
        params.put("content", content);
        
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.sendNoticeReply(), new HomeworkHttpHandler.HttpCallBack() {
            
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                // Any code other than 1 counts as a failed send, the same as a transport failure.
                // The adapter null check covers posts made before any load has succeeded.
                if (code != 1) {
                    mList.get(index - 1).setSendFail(true);
                    
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                  // The server's datestr replaces the message's time; optLong yields 0 if it is
                  // absent. A parse exception is only logged, so the message is still marked as
                  // sent below.
                  JSONTokener jsonTokener = new JSONTokener(result);
                  try {
                      JSONObject jObject = (JSONObject) jsonTokener.nextValue();
                      long datestr = jObject.optLong("datestr");
                      mList.get(index - 1).setTime(datestr);
                      
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                    mCurrSendCount ++;
                    
                    // Clearing the upload flag and the fail flag together leaves the row in its
                    // sent state.
                    mList.get(index - 1).setUpload(false);
                    mList.get(index - 1).setSendFail(false);
                    
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    
                }
                
            }
            
            @Override
            public void fail(String result) {
                // A transport failure flags the same message as failed, so the adapter can offer a
                // resend through SendFailInterfaces.
                mList.get(index - 1).setSendFail(true);
                
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        
    }


}
