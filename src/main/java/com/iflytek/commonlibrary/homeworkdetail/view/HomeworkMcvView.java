/*
 * Binds the micro-course row. It counts every item across the model's attachment lists and decides
 * from that count and the viewer's role whether the row shows. It writes the count into a
 * formatted label, and a tap posts an EventHomeworkDetail with code 4 and the row's model to the
 * event bus under the tag "child_click".
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;
import com.iflytek.xrx.xeventbus.EventBus;

public class HomeworkMcvView extends HomeworkBaseView<HomeworkBaseModel> {
    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_mcv;
    }

    private LinearLayout mcv_layout;
    private TextView tv_mcv;

    public HomeworkMcvView(ViewGroup parentView, @LayoutRes int resId) {
        super(parentView, resId);
        mcv_layout = getView(R.id.mcv_layout);
        tv_mcv = getView(R.id.tv_mcv);
    }

    @Override
    public void onBind(final HomeworkBaseModel data, int position, final HomeworkState state) {
        HomeworkDetailMcvModel mainModel = (HomeworkDetailMcvModel) data;
        int success = 0;

        // The count is the sum of the inner list sizes, e.g. two attachments holding 3 and 2 items
        // give 5.
        for (HomeworkDetailAttachModel detailAttach : mainModel.getAttachList()) {
            success += detailAttach.getList().size();
        }

        // A teacher sees the row whenever there is at least one item; anyone else sees it only
        // when items exist and the state is public.
        if (state.isTeacher && success > 0) {
            mcv_layout.setVisibility(View.VISIBLE);
        } else if (success == 0 || !state.isPublic) {
            mcv_layout.setVisibility(View.GONE);
        } else {
            mcv_layout.setVisibility(View.VISIBLE);
        }

        String mcvString = getContext().getResources().getString(R.string.homework_detail_mcv_count_text, success);
        tv_mcv.setText(mcvString);

        // Set on every bind, replacing the earlier listener, so the posted event carries this
        // bind's model.
        mcv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHomeworkDetail event = new EventHomeworkDetail(4);
                event.setmData(data);
                EventBus.getDefault().post(event,"child_click");
            }
        });
    }
}
