/*
 * Shows a courseware dynamic's comments and the replies under them in one mixed list, and sends
 * new replies and deletions to the server. getView picks a row type per item: reply objects get a
 * one-line "name 回复 name：text" row, and every other item is taken as a comment with avatar, time
 * and action icons. Tapping a comment's reply icon stores that comment's id in mCurrentCommentId,
 * and the send view then posts the edit field's text as a reply to it. Deletes edit the shared
 * list and then call the server. Each success reports a count change to the host context, which
 * must be a CoursewareComment.
 */
package com.iflytek.commonlibrary.courseware.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.courseware.CoursewareComment;
import com.iflytek.commonlibrary.courseware.model.CommentFadeback;
import com.iflytek.commonlibrary.courseware.model.CommentModel;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

/**
 * The list holds comments and replies in display order, and each reply's comment name is found by
 * scanning upward. The constructor keeps the caller's list, so row removal here changes the
 * caller's data as well.
 */
public class MyCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mList;
    private boolean mIsFromTeacher;
    private String mDynamicId;
    private TextView mSendTv;
    private EditText mEditText;
    /**
     * Id of the comment whose reply icon was tapped last; it is null until the first tap.
     */
    private String mCurrentCommentId;
    private LoadingDialog mLoadingView;
    private String mStudentName;
    private static final int IS_STUDENT_MODEL = 0;
    private static final int IS_TEACHER_MODEL = 1;

    /**
     * The send listener is attached only for a teacher, so for a student this adapter never posts
     * replies from the field.
     */
    public MyCommentAdapter(Context context, List<Object> list, LoadingDialog loadingView, boolean isFromTeacher, String sharedynamicId, EditText comment, TextView sendTv) {
        mContext = context;
        mList = list;
        mLoadingView = loadingView;
        mIsFromTeacher = isFromTeacher;
        mDynamicId = sharedynamicId;
        mEditText = comment;
        mSendTv = sendTv;
        if (isFromTeacher) {
            mSendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().commentListInCoursewareDynamic(), BigDataModulelID.newInstance().getModuleIdPart1003(),true);
                    if (!StringUtils.isEmpty(mEditText.getText().toString())) {
                        // The text is converted synchronously inside fadeBackToComment, so
                        // clearing the field afterwards does not change what is sent. The count is
                        // raised when the server takes the comment.
                        fadeBackToComment(mCurrentCommentId, mEditText.getText());
                        mEditText.setText(null);
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position) == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any item that is not a CommentFadeback is cast to CommentModel.CommentItem further down.
        return getItem(position) instanceof CommentFadeback ? getFadebackView(position, convertView, parent) : getCommentView(position, convertView, parent);
    }

    private View getCommentView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row type stores its holder under its own tag key, so a recycled view from the other
        // layout returns null here and a fresh view is inflated instead.
        if (convertView == null || convertView.getTag(R.id.tag_courseware_comment_student) == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.courseware_comment_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.comments = (TextView) convertView.findViewById(R.id.comments);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.btn_operator_delete);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.btn_operator_comment);
            convertView.setTag(R.id.tag_courseware_comment_student, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_courseware_comment_student);
        }

        // set CommentData
        final CommentModel.CommentItem commentItem = (CommentModel.CommentItem) mList.get(position);
        // This field is overwritten on every bind and ends up holding the name of the last comment
        // bound.
        mStudentName = commentItem.getDisplayname();
        holder.name.setText(mStudentName);
        holder.time.setText(TimeUtils.formatData(commentItem.getDatecreated()));
        SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, commentItem.getComment());
        holder.comments.setText(spannableString);

        Glide.with(mContext).load(commentItem.getPhoto()).error(R.drawable.user_avatar_default).into(holder.headImg);
        // Visibility and click handlers are set again on every bind, because recycled rows keep
        // the settings of their earlier position.
        changeOperator(holder.commentIcon, mIsFromTeacher, position, commentItem, holder.deleteIcon);

        return convertView;
    }

    private View getFadebackView(int position, View convertView, ViewGroup parent) {
        ViewHolderTeacher holder;
        if (convertView == null || convertView.getTag(R.id.tag_courseware_comment_teacher) == null) {
            holder = new ViewHolderTeacher();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.courseware_comment_item_teacher_fadeback, null);
            holder.tvReplyContents = (TextView) convertView.findViewById(R.id.tv_reply_contents);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(R.id.tag_courseware_comment_teacher, holder);
        } else {
            holder = (ViewHolderTeacher) convertView.getTag(R.id.tag_courseware_comment_teacher);
        }
        final CommentFadeback fadeback = (CommentFadeback) mList.get(position);
        SpannableString fadebackMsg = ParseEmojiMessage.getExpressionString(mContext, fadeback.getComment());
        String fadebackPeople = fadeback.getDisplayname();
        // The reply row names the nearest comment above it, not a field of the reply.
        String studentName = getParentStudentName(mList, position);

        // Span bounds follow the appended parts. For a replier "Li" and a comment author "Wang",
        // indexA is 2 and indexB is 4, so characters 0 to 2 and 4 to 8 are colored, and "回复", "："
        // and the message keep the default color.
        int indexA = fadebackPeople.length();
        int indexB = indexA + "回复".length();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(fadebackPeople)
                .append("回复")
                .append(studentName + "：")
                .append(fadebackMsg);

        SpannableStringBuilder styles = new SpannableStringBuilder(stringBuilder);
        ForegroundColorSpan spanA = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_app_color));
        ForegroundColorSpan spanB = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_1_level_app_color));
        styles.setSpan(spanA, 0, indexA, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styles.setSpan(spanB, indexB, indexB + studentName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvReplyContents.setText(styles);

        // The delete icon shows for the reply's own author and for any teacher, and is hidden for
        // everyone else.
        boolean isSelf = GlobalVariables.getCurrentUserInfo().getUserId().equals(fadeback.getUserid());
        if (isSelf || mIsFromTeacher) {
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setImageResource(R.drawable.delete_small);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTeacherCommment(fadeback.getId());
                }
            });
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** The name of the comment that a reply at position belongs to: the nearest comment above it. */
    static String getParentStudentName(List<Object> list, int position) {
        for (int i = position - 1; i >= 0; i--) {
            if (list.get(i) instanceof CommentModel.CommentItem) {
                String name = ((CommentModel.CommentItem) list.get(i)).getDisplayname();
                return name == null ? "" : name;
            }
        }
        return "";
    }

    /**
     * Deletes one reply on the server as the current user. Nothing is removed from the list here;
     * on code 1 the host count drops by one, and the CoursewareCommonEvent(0) post is the only
     * thing in this class after which the rows can be refreshed.
     */
    private void deleteTeacherCommment(String id) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("commentid", id);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.deleteComment(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                mLoadingView.dismiss();
                if (code != 1) {
                    ToastUtil.showShort(mContext, CommonJsonParse.getRequestMsg(result));
                } else {
                    ((CoursewareComment) mContext).changedNum(-1);
                    EventBus.getDefault().post(new CoursewareCommonEvent(0));
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(mContext, "评论删除失败，请重试");
                mLoadingView.dismiss();
            }
        });
    }

    /**
     * Icon rules: a teacher sees delete on every comment and reply only on other people's
     * comments, and a student sees delete only on their own comments and never the reply icon.
     */
    private void changeOperator(ImageView commentImg, boolean isFromTeacher, final int index, final CommentModel.CommentItem commentItem, ImageView deleteImg) {
        if (isFromTeacher && isSelf(index)) { // is from teacher
            deleteImg.setVisibility(View.VISIBLE);
            commentImg.setVisibility(View.GONE);

        } else if (isFromTeacher && !isSelf(index)) { // is from teacher
            commentImg.setVisibility(View.VISIBLE);
            deleteImg.setVisibility(View.VISIBLE);

        } else if (!isFromTeacher && isSelf(index)) { // is student
            commentImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.VISIBLE);

        } else if (!isFromTeacher && !isSelf(index)) { // is student
            commentImg.setVisibility(View.GONE);
            deleteImg.setVisibility(View.GONE);
        }

        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the target id is stored here; the reply itself is sent later by the send
                // view's listener.
                CommonUtils.showKeyboard(mContext, mEditText);
                mCurrentCommentId = commentItem.getId();
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除评论及其回复列表
                int rows = mList.size();
                // The comment and its replies are removed from the list before the request. This
                // assumes its relist entries sit directly after it. With two replies, count is 2,
                // so three removals at the same index drop the comment and both replies.
                if (((CommentModel.CommentItem) mList.get(index)).getRelist() != null
                        && ((CommentModel.CommentItem) mList.get(index)).getRelist().size() >= 1) {
                    int count = ((CommentModel.CommentItem) mList.get(index)).getRelist().size();
                    for (int i = 0; i < count + 1; i++) {
                        mList.remove(index);
                    }
                } else {
                    mList.remove(index);
                }

                // 执行删除动作
                deleteComment(commentItem.getUserid(), commentItem.getId(), rows - mList.size());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts content as a reply to comment id, with commenttype "0". The text is converted on the
     * calling thread before the request goes out.
     */
    private void fadeBackToComment(String id, CharSequence content) {
        mLoadingView.show();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("sharedynamicid", mDynamicId);
        params.put("parentid", id);
        params.put("commenttype", String.valueOf(0));
        params.put("comment", convertorComment(content));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getFadeBackComment(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                mLoadingView.dismiss();
                if (code != 1) {
                    ToastUtil.showShort(mContext, CommonJsonParse.getRequestMsg(result));
                    return;
                }
                ((CoursewareComment) mContext).changedNum(1);
                EventBus.getDefault().post(new CoursewareCommonEvent(0));
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(mContext, "网络请求，失败请重试");
                mLoadingView.dismiss();
            }
        });
    }

    /**
     * removed is final so that the callback can subtract the number of rows already taken out of
     * the list.
     */
    private void deleteComment(String userid, String commentid, final int removed) {
        mLoadingView.show();
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("commentid", commentid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.deleteComment(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                mLoadingView.dismiss();
                if (code != 1) {
                    ToastUtil.showShort(mContext, CommonJsonParse.getRequestMsg(result));
                } else {
                    ((CoursewareComment) mContext).changedNum(-removed);
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(mContext, "评论删除失败，请重试");
                mLoadingView.dismiss();
            }
        });
    }

    /**
     * Compares the current user's id with the author of the item at index; that item must be a
     * CommentItem, or the cast fails.
     */
    public boolean isSelf(int index) {
        return GlobalVariables.getCurrentUserInfo().getUserId().equals(((CommentModel.CommentItem) mList.get(index)).getUserid());
    }

    class ViewHolder {
        TextView name;
        TextView comments;
        TextView time;
        ImageView deleteIcon;
        ImageView commentIcon;
        ImageView headImg;
    }

    class ViewHolderTeacher {
        TextView tvReplyContents;
        ImageView imgDelete;
    }

    /**
     * First turns the emoji spans in the edited text back into message text, then runs EmojiParser
     * over that string, and sends the result.
     */
    private String convertorComment(CharSequence commentMsg) {
        String msg = ParseEmojiMessage.convertToMsg(commentMsg, mContext);
        return EmojiParser.getInstance(mContext).parseEmoji(msg);
    }
}
