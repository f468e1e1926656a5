/*
 * Lists one user's posts in the message center, built on the shared paged fragment. setUrl chooses
 * which user to query, RequestSuccess parses each response into mList and binds MyPostAdapter, and
 * tapping a row opens the post detail. The fragment registers as a message handler when its views
 * are built and unregisters on destroy, so a deletion message can remove the post last opened. The
 * adapter draws each post with optional picture, courseware and audio areas, and when the listed
 * user is the signed-in one it offers deletion through a confirm dialog and a server request.
 */
package com.iflytek.commonlibrary.module.classclique.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中的我的帖子
 */

public class MyPostFragment extends MessageCommonFragment implements IMsgHandler
{
    private MyPostAdapter mAdapter;
    /**
     * mList is the adapter's backing list; refreshes clear it in place so the adapter keeps the
     * same reference.
     */
    private List<CommunityQAHomePageInfo> mList = new ArrayList<CommunityQAHomePageInfo>();

    /**
     * Index in mList of the post last opened from this list, used by handleMessage to drop it.
     */
    private int mCurrClickIndex;

    @Override
    public void initView()
    {
        super.initView();

        // initView runs only once per instance, so the fragment registers once; UnRegisterShell in
        // onDestroy undoes it.
        AppModule.instace().RegisterShell(this);
    }

    @Override
    protected void setUrl()
    {
        // With no "studentid" argument, the list shows the signed-in user's own posts.
        if(mStudentID==null)
        {
            mStudentID = GlobalVariables.getCurrentUserInfo().getUserId();
        }

        // Own posts are queried by "userid" and another user's by "masterid". Since mParams is
        // reused, whichever key was put stays in later requests.
        if(mStudentID.equals(GlobalVariables.getCurrentUserInfo().getUserId()))
        {
            mParams.put("userid", mStudentID);
        }
        else
        {
            mParams.put("masterid", mStudentID);
        }


        mUrl = UrlFactory.getMyPostList();
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 列表带下拉头部，数据下标比position小1
        mCurrClickIndex = position - 1;
        Intent intent = new Intent().setClass(getActivity(), ForumDetailShell.class);
        Bundle bundle = new Bundle();
        // The whole post object is passed to ForumDetailShell as a serializable extra under
        // "forumitem".
        bundle.putSerializable("forumitem", mList.get(position - 1));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void RequestSuccess(String result)
    {
        mLoadingView.stopLoadingView();
        // The rows are cleared before the response code is checked, so a failed refresh leaves an
        // empty list with the no-data text shown.
        if (isRefresh)
        {
            mList.clear();
        }
        int code = CommonJsonParse.getRequestCode(result);
        // Code 1 means success. Code -1 gets the outside-open-hours message, and any other code
        // gets the generic failure message.
        if (code != 1)
        {
            String mess;
            if (code == -1)
            {
                mess = "暂不属于开放时间";
            }
            else
            {
                mess = "数据加载失败，请稍后再试";
            }
            ToastUtil.showShort(getActivity(), mess);
            mNonedata.setVisibility(View.VISIBLE);
            if (mAdapter != null)
            {
                mAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            // Parsed posts are appended to mList, so a pull-up adds the next page below the rows
            // already shown; the index-change callback does nothing here.
            JsonParse.parsePostHomepageList(mList, result, new JsonParse.ChangIndexListenner()
            {
                @Override
                public void changindex()
                {

                }
            });


            if (mList.size() < 1)
            {
                mNonedata.setVisibility(View.VISIBLE);
            }
            else
            {
                mNonedata.setVisibility(View.GONE);
            }
            // The adapter is created on the first successful response and afterwards only told
            // that its data changed.
            if (mAdapter == null)
            {
                mAdapter = new MyPostAdapter(getActivity(), mList, R.layout.mypost_item);
                mListView.setAdapter(mAdapter);
            }
            else
            {
                mAdapter.notifyDataSetChanged();
            }

        }
    }


    @Override
    public boolean handleMessage(Context context, int what, Object obj)
    {
        switch (what)
        {
            // 帖子已删除
            case 1020:
                // Removes the row at mCurrClickIndex, which assumes the deleted post is the one
                // last opened from this list.
                mList.remove(mCurrClickIndex);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroy()
    {
        // Unregistering stops the module from delivering messages to this fragment once it is
        // destroyed.
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    /****************************************适配器**************************************************/

    class MyPostAdapter extends CommonAdapter<CommunityQAHomePageInfo> implements android.view.View.OnClickListener
    {
        /**
         * Holds the latest audio dialog; each audio tap replaces it with a new one.
         */
        private MusicPlayDialog mPlayDialog = null;
        private CommunityQAHomePageInfo mInfo;

        public MyPostAdapter(Context context, List<CommunityQAHomePageInfo> mDatas, int itemLayoutId)
        {
            super(context, mDatas, itemLayoutId);
        }

        @SuppressLint("NewApi")
        @Override
        public void convert(final ViewHolder helper, final CommunityQAHomePageInfo item, boolean isselected)
        {

            mInfo = item;
            final String time = CommonUtils.getStringDate(item.getDate()
                    , "yyyy-MM-dd HH:mm");
            SpannableString spannableString = ParseEmojiMessage
                    .getExpressionString(mContext, item.getTitle());
            helper.setText(R.id.grades, item.getGrade())
                    .setText(R.id.subject, item.getSubject())
                    .setText(R.id.school_name, item.getSchoolName())
                    .setText(R.id.commentCount, "" + item.getCommentCount())
                    .setText(R.id.date, time);
            ImageView mcvThumbnail = helper.getView(R.id.mcv_thumbnail);
            ImageView picThumbnail = helper.getView(R.id.pic_thumbnail);
            ImageView qaleft = helper.getView(R.id.qaleft);
            TextView school_name = helper.getView(R.id.school_name);
            TextView grades = helper.getView(R.id.grades);
            TextView reward = helper.getView(R.id.reward);
            TextView del_tv = helper.getView(R.id.del_tv);
            TextView title = helper.getView(R.id.title);
            LinearLayout mp3_lly = helper.getView(R.id.mp3_lly);
            RelativeLayout pic_thumbnail_lly = helper.getView(R.id.pic_thumbnail_lly);
            LinearLayout mcv_lly = helper.getView(R.id.mcv_lly);
            title.setTextColor(Color.parseColor("#333333"));
            title.setText(spannableString);
            // The delete button appears only when the listed user is the signed-in user.
            if (GlobalVariables.getCurrentUserInfo().getUserId().equals(mStudentID))
            {
                del_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                del_tv.setVisibility(View.GONE);
            }
            // A QA state of 0 shows the qaleft marker and hides the reward; any other state does
            // the reverse.
            if (item.getQAState() == 0)
            {
                reward.setVisibility(View.GONE);
                qaleft.setVisibility(View.VISIBLE);
            }
            else
            {
                reward.setVisibility(View.VISIBLE);
                qaleft.setVisibility(View.GONE);
            }
            // This runs after the QA-state check and overrides it: "quanzi" and "xueba" posts hide
            // both markers and the school line, and show the school name in the grades field
            // instead.
            if (item.getPlateid().equals("quanzi") || item.getPlateid().equals("xueba"))
            {
                reward.setVisibility(View.GONE);
                qaleft.setVisibility(View.GONE);
                school_name.setVisibility(View.GONE);
                grades.setText(item.getSchoolName());
            }
            else
            {
                school_name.setVisibility(View.VISIBLE);
            }

            // Only the first picture is shown as a thumbnail. The count badge appears only for two
            // or more pictures, so three pictures show "3".
            if (item.getQAPicInfo().size() < 1)
            {
                pic_thumbnail_lly.setVisibility(View.GONE);
            }
            else
            {
                pic_thumbnail_lly.setVisibility(View.VISIBLE);
                HomeworkImageLoader.getInstance().displayImage(item.getQAPicInfo().get(0), picThumbnail, null, null);
                if (item.getQAPicInfo().size() > 1)
                {
                    helper.getView(R.id.piccount).setVisibility(View.VISIBLE);
                    helper.setText(R.id.piccount, String.valueOf(item.getQAPicInfo().size()));
                }
                else
                {
                    helper.getView(R.id.piccount).setVisibility(View.GONE);
                }
            }

            // The courseware and audio areas are shown only when their paths are non-empty
            // strings.
            if (item.getMcvThumbnail().isEmpty())
            {
                mcv_lly.setVisibility(View.GONE);
            }
            else
            {
                mcv_lly.setVisibility(View.VISIBLE);
                HomeworkImageLoader.getInstance().displayImage(item.getMcvThumbnail(),
                        mcvThumbnail, null, null);
            }
            if (item.getMp3Path().isEmpty())
            {
                mp3_lly.setVisibility(View.GONE);
            }
            else
            {
                mp3_lly.setVisibility(View.VISIBLE);
            }
            //管理员删帖
            if (item.getIsdeletebymanage().equals("1"))
            {
                helper.getView(R.id.piccount).setVisibility(View.GONE);
                mcv_lly.setVisibility(View.GONE);
                mp3_lly.setVisibility(View.GONE);
                pic_thumbnail_lly.setVisibility(View.GONE);
                title.setTextColor(Color.parseColor("#e60012"));
                title.setText("您的帖子已经被管理员删除!");
            }

            // Rows are recycled, so listeners are attached again on every bind, and each one
            // captures this row's item.
            pic_thumbnail_lly.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    checkPic(item);
                }
            });
            mcv_lly.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mcvPlay(item);
                }
            });
            mp3_lly.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mp3Play(item);
                }
            });
            del_tv.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    ConfirmDialog cd = new ConfirmDialog(mContext);
                    Dialog dg = cd.createDialog("是否删除该帖子，删除以后不可恢复?");
                    dg.show();
                    cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener()
                    {

                        @Override
                        public void onSureClick()
                        {
                            // The row position is read when the user confirms, not when the dialog
                            // opens.
                            delPost(helper.getPosition());
                        }

                        @Override
                        public void onCancelClick()
                        {
                        }
                    });

                }
            });
        }

        @Override
        public void onClick(View v)
        {

        }

        private void delPost(final int index)
        {
            RequestParams params = new RequestParams();
            // The entry is captured here so it can be removed once the server confirms.
            final CommunityQAHomePageInfo info = mList.get(index);
            params.put("postid",info.getID());
            params.put("userId",GlobalVariables.getCurrentUserInfo().getUserId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.delForumByIdUrl(), new HomeworkHttpHandler.HttpCallBack()
            {
                @Override
                public void success(String result)
                {
                    // The entry is removed and the list refreshed only after the server accepts.
                    if (CommonJsonParse.getRequestCode(result) == 1)
                    {
                        // Removing the captured entry rather than an index removes the right row
                        // even if the list shifted while the request was in flight.
                        mList.remove(info);
                        MyPostAdapter.this.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtil.showShort(mContext, "删除失败，请稍后再试");
                    }
                }

                @Override
                public void fail(String result)
                {
                    ToastUtil.showShort(mContext, "删除失败，请稍后再试");
                }
            });
        }

        //多图点击事件
        private void checkPic(CommunityQAHomePageInfo item)
        {

            Intent intent = new Intent(mContext, PhotoItemShell.class);
            // The picture viewer receives all of the post's picture URLs and opens at the first
            // one.
            intent.putStringArrayListExtra("urls", item.getQAPicInfo());
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
        }

        //mp3点击事件
        private void mp3Play(CommunityQAHomePageInfo item)
        {
            mPlayDialog = new MusicPlayDialog(mContext);
            // Each tap creates and starts a new dialog for the post's audio path.
            mPlayDialog.start(item.getMp3Path());
        }

        //mcv点击事件
        private void mcvPlay(final CommunityQAHomePageInfo item)
        {
            // Opens the courseware player with the post's courseware path.
            CommonUtils.startCoursewareBasePlayerActivity(mContext
                    , false
                    , item.getMcvPath()
                    , "");
        }
    }
}
