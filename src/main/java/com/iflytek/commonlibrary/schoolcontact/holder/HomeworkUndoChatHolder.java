/*
 * Binds a one-line notice that a teacher withdrew an evaluation: the JSON content supplies the
 * homework title, the label title and the teacher name, and the sentence is built as plain text
 * with no coloring. A teacher sees the student's name from data.toName; any other user sees the
 * teacher's name from the content.
 */
package com.iflytek.commonlibrary.schoolcontact.holder;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;

public class HomeworkUndoChatHolder extends BaseChatHolder {
    private TextView tv_content;

    public HomeworkUndoChatHolder(View itemView) {
        super(itemView);
        tv_content = $(R.id.tv_content);
    }

    @Override
    public void setData(ChatModel data) {
        super.setData(data);
        HomeworkUndoBean bean = new Gson().fromJson(data.content, HomeworkUndoBean.class);
        // A plain StringBuilder is enough here because no span is applied, unlike the evaluation
        // and send-back holders.
        StringBuilder stringBuilder = new StringBuilder();
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            stringBuilder.append("您对").append(data.toName).append("同学的【").append(bean.worktitle).append("】评价“")
                    .append(bean.label.title).append("”已撤回");
        } else {
            stringBuilder.append("你收到的【").append(bean.worktitle).append("】评价“")
                    .append(bean.label.title).append("”已被")
                    .append(bean.teachername).append("老师撤回");
        }
        tv_content.setText(stringBuilder);
        tv_content.setOnLongClickListener(mOnLongClickListener);
    }


    /**
     * labeltype is parsed, but setData words the notice the same way for every type.
     */
    private class HomeworkUndoBean {

        /**
         * labeltype：标签类型
         * teachername：老师名称
         * label：标签（id、title、图标地址 url）
         * worktitle：作业名称
         */
        public int labeltype;
        public String teachername;
        public LabelBean label;
        public String worktitle;

        public class LabelBean {
            public String id;
            public String title;
            public String url;
        }
    }
}
