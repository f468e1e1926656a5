/*
 * Shows each big question of a paper as a row: a numbered heading with its small-question count
 * and score sum, above a grid of its small questions built by VolumeCardGridAdapter. A tap on a
 * grid cell is passed to the ItemClickListener as the pair of row position and cell position.
 * setDataList swaps in a new list and redraws the rows.
 */
package com.iflytek.homework.volume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.models.VolumeDetailModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;

import java.net.URLDecoder;
import java.util.List;

/**
 * 试卷卡片列表的适配器
 */
public class VolumeCardListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports 0, so no row is built and getItem is never reached.
     */
    private List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> mDataList;
    /**
     * Optional; while null, taps on grid cells are ignored.
     */
    private ItemClickListener mItemClickListener;

    public VolumeCardListAdapter(Context context, List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show only after another
     * notifyDataSetChanged.
     */
    public void setDataList(List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public VolumeDetailModel.QuestionJsonModel.QuesdatasBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Builds the row and its view holder once; recycled rows reuse the holder stored in the
        // tag, so every field must be reset below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.volume_card_list_item, parent, false);
            viewHolder.tvBigQuestionTitle = (TextView) convertView.findViewById(R.id.tv_big_question_title);
            viewHolder.gvAnswerSheet = (GridView) convertView.findViewById(R.id.gv_answer_sheet);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VolumeDetailModel.QuestionJsonModel.QuesdatasBean bigQuestion = getItem(position);
        String marjoyid = bigQuestion.getMarjoyid();
        String mainTitle;

        // The fixed marjoyid gets a constant heading, any other non-empty marjoyid uses the title
        // as is, and only rows without a marjoyid get URL decoding.
        if (!TextUtils.isEmpty(marjoyid)) {

            //特定的marjoyid表示综合题
            if (StringUtils.isEqual("123456789", marjoyid)) {
                mainTitle = "综合题";
            } else {
                mainTitle = bigQuestion.getTitle();
            }
        } else {
            //没有marjoyid时，需要对Title做URL解码
            mainTitle = bigQuestion.getTitle();
            // If decoding throws, mainTitle keeps the raw title, so a bad title never breaks the
            // row.
            try {
                mainTitle = URLDecoder.decode(mainTitle, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuilder bigQuestionTitle = new StringBuilder();
        // getBigSortStr receives a one-based index, so the first row passes 1.
        bigQuestionTitle.append(ElectronicData.getBigSortStr(position + 1)).append(mainTitle);

        // Both totals stay 0 when there are no small questions. Scores 2, 3 and 5 sum to 10.0, and
        // float concatenation gives "（共3题，总分10.0分）".
        int smallSize = 0;
        float totalScore = 0;
        List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> ques = bigQuestion.getQues();
        if (!CommonUtils.isEmpty(ques)) {
            smallSize = ques.size();

            for (VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean smallQuestion : ques) {
                totalScore += smallQuestion.getScore();
            }
        }

        bigQuestionTitle.append("（共" + smallSize + "题，总分" + totalScore + "分）");

        viewHolder.tvBigQuestionTitle.setText(bigQuestionTitle);

        // A new grid adapter is set on every bind, because a recycled row still holds the grid of
        // the row it showed before.
        VolumeCardGridAdapter volumeCardGridAdapter = new VolumeCardGridAdapter(mContext, ques);
        viewHolder.gvAnswerSheet.setAdapter(volumeCardGridAdapter);
        // The listener is set again on every bind so that the captured position is the row now
        // shown, not the one the view was first built for.
        viewHolder.gvAnswerSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int smallPosition, long id) {

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, smallPosition);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView tvBigQuestionTitle;
        private GridView gvAnswerSheet;
    }

    /**
     * bigPosition is the row index and smallPosition the cell index within that row's grid.
     */
    public interface ItemClickListener {
        void onItemClick(int bigPosition, int smallPosition);
    }
}
