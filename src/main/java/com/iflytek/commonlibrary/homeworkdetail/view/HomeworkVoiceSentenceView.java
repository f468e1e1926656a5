/*
 * Binds a homework-detail item that shows per-sentence voice results in an AllSizeListView through
 * a VoiceSentenceAdapter built over the model's data list.
 */
package com.iflytek.commonlibrary.homeworkdetail.view;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.adapter.VoiceSentenceAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceSentenceModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.views.AllSizeListView;

import java.util.ArrayList;

public class HomeworkVoiceSentenceView extends HomeworkBaseView<HomeworkBaseModel> {
    private final AllSizeListView list_content;
    private VoiceSentenceAdapter adapter;
    /**
     * The list the current adapter was built from. It is compared by reference, so a new list
     * object with equal contents still rebuilds the adapter, while changes made inside the same
     * list only trigger a notify.
     */
    private ArrayList<EnTextDetaliVo> adapterDatas;

    public HomeworkVoiceSentenceView(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        list_content = getView(R.id.list_content);
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.homework_detail_item_voice_sentence;
    }

    @Override
    public void onBind(HomeworkBaseModel baseModel, int pos, HomeworkState state) {
        HomeworkDetailVoiceSentenceModel model = (HomeworkDetailVoiceSentenceModel) baseModel;
        ArrayList<EnTextDetaliVo> datas =((HomeworkDetailVoiceSentenceModel) baseModel).getDatas();
        // The adapter is rebuilt whenever a bind brings a different list. Binds with the same
        // list only call notifyDataSetChanged.
        if (adapter == null || adapterDatas != datas) {
            adapterDatas = datas;
            adapter = new VoiceSentenceAdapter(getContext(), datas);
            list_content.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
