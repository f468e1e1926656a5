/*
 * Shows a list of CommunityQAHomePageInfo posts fetched for the signed-in user and lets that user
 * open, view media for, or delete each post. setUrl picks the list URL and puts the current user
 * id into the inherited parameters. RequestSuccess parses the response into mList, toggles the
 * empty-state view, and builds or refreshes ReportPostAdapter. Tapping a row opens
 * ForumDetailShell with the selected post. The adapter's delete link sends a request and removes
 * the row in the success callback. mList is shared by the row click handler, the parser call and
 * the adapter.
 */
package com.iflytek.commonlibrary.module.classclique.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the fields declared in MessageCommonFragment: mUrl and mParams in setUrl, and isRefresh,
 * mLoadingView, mNonedata and mListView in RequestSuccess.
 */
public class ReportPostFragment extends MessageCommonFragment {

    /**
     * Read by the row click handler, filled by RequestSuccess, and shrunk by the adapter's delete
     * callback.
     */
    private List<CommunityQAHomePageInfo> mList = new ArrayList<CommunityQAHomePageInfo>();

    private ReportPostAdapter mAdapter;

    @Override
    protected void setUrl() {
        // The user id always comes from the signed-in user; no other user's list is requested
        // here.
        mUrl = UrlFactory.getRepotPostList();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
    }

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position,
                               long id) {
        // List positions run one ahead of mList indices, so position 1 opens mList.get(0); the
        // post goes whole as a Serializable extra under "forumitem".
        Intent intent = new Intent().setClass(getActivity(),
                ForumDetailShell.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("forumitem", mList.get(position - 1));
        intent.putExtras(bundle);
        ReportPostFragment.this.startActivity(intent);
    }

    @Override
    protected void RequestSuccess(String result) {
        mLoadingView.stopLoadingView();
        // The result is parsed without checking a request code; on refresh old rows are cleared
        // first, otherwise new rows are appended.
        if (isRefresh) {
            mList.clear();
        }
        // The parser takes an index-change callback, which does nothing here.
        JsonParse.parsePostHomepageList(mList, result, new JsonParse.ChangIndexListenner() {

            @Override
            public void changindex() {
            }
        });

        // Shows the empty-state view only when no rows remain after parsing.
        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        } else {
            mNonedata.setVisibility(View.GONE);
        }
        // Built once around mList; later loads just notify it because the adapter reads the same
        // list.
        if (mAdapter == null) {
            mAdapter = new ReportPostAdapter(getActivity(), mList,
                    R.layout.mypost_item);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds posts into the mypost_item layout, hiding the reward and qaleft views and showing a
     * delete link on every row.
     */
    class ReportPostAdapter extends CommonAdapter<CommunityQAHomePageInfo> implements
            android.view.View.OnClickListener {
        /**
         * Replaced by a new dialog on each audio tap.
         */
        private MusicPlayDialog mPlayDialog = null;

        public ReportPostAdapter(Context context, List<CommunityQAHomePageInfo> mDatas,
                                 int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void convert(final ViewHolder helper, final CommunityQAHomePageInfo item,
                            boolean isselected) {
            // The pattern keeps minutes and drops seconds; the plateid check below overwrites the
            // grades text set here, so the order of these steps matters.
            String time = CommonUtils.getStringDate(item.getDate(),
                    "yyyy-MM-dd HH:mm");
            helper.setText(R.id.grades, item.getGrade())
                    .setText(R.id.subject, item.getSubject())
                    .setText(R.id.title, item.getTitle())
                    .setText(R.id.school_name, item.getSchoolName())
                    .setText(R.id.commentCount, item.getCommentCount() + "").setText(R.id.date, time);
            ImageView mcvThumbnail = helper.getView(R.id.mcv_thumbnail);
            ImageView picThumbnail = helper.getView(R.id.pic_thumbnail);
            ImageView qaleft = helper.getView(R.id.qaleft);
            TextView view = helper.getView(R.id.school_name);
            TextView grades = helper.getView(R.id.grades);
            TextView reward = helper.getView(R.id.reward);
            TextView del_tv = helper.getView(R.id.del_tv);

            LinearLayout mp3_lly = helper.getView(R.id.mp3_lly);
            RelativeLayout pic_thumbnail_lly = helper
                    .getView(R.id.pic_thumbnail_lly);
            LinearLayout mcv_lly = helper.getView(R.id.mcv_lly);
            // These three are set for every row regardless of the post's data.
            del_tv.setVisibility(View.VISIBLE);
            reward.setVisibility(View.GONE);
            qaleft.setVisibility(View.GONE);
            // For "quanzi" posts the grades view shows the school name instead of the grade set
            // above.
            if (item.getPlateid().equals("quanzi")) {
                grades.setText(item.getSchoolName());
            }
            // Only the first picture becomes the thumbnail; the count badge appears for two or
            // more, e.g. 4 pictures show "4", and exactly one picture hides it.
            if (item.getQAPicInfo().size() < 1) {
                pic_thumbnail_lly.setVisibility(View.GONE);
            } else {
                pic_thumbnail_lly.setVisibility(View.VISIBLE);
                HomeworkImageLoader.getInstance().displayImage(
                        item.getQAPicInfo().get(0), picThumbnail, null, null);
                if (item.getQAPicInfo().size() > 1) {
                    helper.getView(R.id.piccount).setVisibility(View.VISIBLE);
                    helper.setText(R.id.piccount, String.valueOf(item.getQAPicInfo().size()));
                } else {
                    helper.getView(R.id.piccount).setVisibility(View.GONE);
                }

            }

            // An empty thumbnail string hides the video area.
            if (item.getMcvThumbnail().isEmpty()) {
                mcv_lly.setVisibility(View.GONE);
            } else {
                mcv_lly.setVisibility(View.VISIBLE);
                HomeworkImageLoader.getInstance().displayImage(
                        item.getMcvThumbnail(), mcvThumbnail, null, null);
            }
            // The audio area has no thumbnail of its own; it shows whenever an mp3 path is
            // present.
            if (item.getMp3Path().isEmpty()) {
                mp3_lly.setVisibility(View.GONE);
            } else {
                mp3_lly.setVisibility(View.VISIBLE);
            }
            pic_thumbnail_lly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkPic(item);
                }
            });
            mcv_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mcvPlay(item);
                }
            });
            mp3_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mp3Play(item);
                }
            });
            // Only the confirm button reaches delPost, which receives the position read from
            // helper at confirm time.
            del_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConfirmDialog cd = new ConfirmDialog(mContext);
                    Dialog dg = cd.createDialog("是否删除该帖子，删除以后不可恢复?");
                    dg.show();
                    cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                        @Override
                        public void onSureClick() {
                            delPost(helper.getPosition());
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }
            });
        }

        /**
         * Captures the post object before the request so the success callback removes that object
         * rather than whatever sits at index by then, which could differ if mList changed
         * meanwhile.
         */
        private void delPost(int index) {
            RequestParams params = new RequestParams();
            final CommunityQAHomePageInfo post = mList.get(index);
            // Identifies the post by its ID together with the signed-in user's id.
            params.put("postid", post.getID());
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.delPostForManage(), new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    // The row leaves the list only once the request has succeeded.
                    mList.remove(post);
                    notifyDataSetChanged();
                }

                @Override
                public void fail(String result) {

                }
            });
        }

        /**
         * Opens the viewer on all pictures, starting at index 0.
         */
        private void checkPic(CommunityQAHomePageInfo item) {
            Intent intent = new Intent(mContext, PhotoItemShell.class);
            intent.putStringArrayListExtra("urls", item.getQAPicInfo());
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
        }

        /**
         * A new dialog is created for each tap; the field keeps only the latest one.
         */
        private void mp3Play(CommunityQAHomePageInfo item) {
            mPlayDialog = new MusicPlayDialog(mContext);
            mPlayDialog.start(item.getMp3Path());
        }

        /**
         * Launches the courseware player with the post's video path.
         */
        private void mcvPlay(CommunityQAHomePageInfo item) {
            CommonUtils.startCoursewareBasePlayerActivity(mContext, false, item.getMcvPath(), "");
        }
    }

}
