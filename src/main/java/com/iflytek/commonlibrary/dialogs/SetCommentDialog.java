/*
 * Shows a dialog listing the current user's saved comment phrases, which are fetched from the
 * server, and passes a tapped phrase back to an answer-preview actor. onLoadView sends the
 * request. Its success callback refills the shared comments list. It then either refreshes the
 * existing adapter and shows the dialog, or, on the first response, builds the dialog, list,
 * footer and click handlers before showing it. The adapter reads the same comments list that the
 * callback refills. dismiss, isShowing and show all use mDialog, which stays null until onLoadView
 * gets a successful response.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.module.answerpreview.AnswerPreviewActor;
import com.iflytek.commonlibrary.module.answerpreview.addcomment.AddCommentShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetCommentDialog implements View.OnClickListener {

    private Context mContext = null;

    private Dialog mDialog = null;
    private View mParent = null;
    private ListView mCommentListView = null;
    /**
     * The actor is held weakly, and each use checks get() for null before calling into it.
     */
    private WeakReference<AnswerPreviewActor> mRef = null;
    private MyAdapter mAdapter = null;

    /**
     * Shared by the request callback, which clears and refills it, and the adapter, which reads it
     * for every count and row.
     */
    public List<String> comments = new ArrayList<String>();


    public SetCommentDialog(Context context,AnswerPreviewActor ref) {
        mContext = context;
        mRef = new WeakReference<AnswerPreviewActor>(ref);
    }

    public void dismiss() {
        mDialog.dismiss();
    }


    /**
     * Searches only the inflated dialog layout, so it works only after the first successful
     * response has set mParent.
     */
    private View findViewById(int resId) {
        return mParent.findViewById(resId);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {

    }


    public void onLoadView() {
        RequestParams param = new RequestParams();
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        String commentListUrl = UrlFactory.getCommentListUrl();

        HomeworkHttpHandler.getInstance().sendRequestUrl(param, commentListUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                Log.e("", "");
                // Clearing before parsing makes each response replace the previous phrases instead
                // of appending to them.
                comments.clear();
                //解析评语列表
                JsonParse.parseCommentsList(content, comments);
                // Both being set means an earlier response already built the dialog, so only the
                // rows need refreshing before it is shown again.
                if (mAdapter != null && mDialog != null) {
                    mAdapter.notifyDataSetChanged();
                    show();
                } else {
                    mAdapter = new MyAdapter();
                    mParent = View.inflate(mContext, R.layout.comment_dialog, null);
                    mDialog = new Dialog(mContext, R.style.commentDialog);
                    mDialog.setContentView(mParent);
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    mCommentListView = (ListView) findViewById(R.id.comments_list);

                    // This footer row reuses the item layout with fixed red text, but its tap
                    // opens the screen for managing phrases instead of picking one.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mRef.get() != null) {
                                mRef.get().showCommentsLly();
                            }

                            Intent intent = new Intent(mContext, AddCommentShell.class);
                            mContext.startActivity(intent);

                            // The dialog closes after the new screen is launched, whether or not
                            // the actor is still alive.
                            dismiss();
                        }
                    });
                    TextView tv = (TextView) view.findViewById(R.id.comment_content_text);
                    tv.setText("设置常用评价短语");
                    tv.setTextColor(Color.RED);
                    // The footer is added before setAdapter, as older ListView versions require.
                    mCommentListView.addFooterView(view);

                    mCommentListView.setAdapter(mAdapter);

                    mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (mRef.get() != null) {
                                // The dialog closes only if the actor is still alive; otherwise
                                // the tap does nothing and the dialog stays open.
                                mRef.get().setCommentContent(comments.get(position));
                                dismiss();
                            }
                        }
                    });


                    show();
                }

            }

            @Override
            public void fail(String message) {
            }
        });


    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int id) {
            // A row's id is just its position.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when no recycled row is offered; otherwise the recycled
            // row's text is overwritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
            }


            TextView comment_content_text = (TextView) ViewHolder.get(convertView, R.id.comment_content_text);
            comment_content_text.setText(comments.get(position));

            return convertView;
        }
    }


    /**
     * Needs mDialog, which a successful onLoadView creates, to be non-null.
     */
    public void show() {
        mDialog.show();
    }


}
