/*
 * Lists each word of a homework result with its score and a play control, taking rows straight
 * from the details' section array. getView reuses holders, and setViewValue fills each row and
 * wires its play area to a listener bound to that row's position. Clicks forward the previous and
 * current positions to WordListAdapterHelper, which does the playing. The adapter also remembers
 * the last view bound to each position so callers can reach a row by position, and closeAllMp3
 * lets the owner clear the helper's player.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.helper.WordListAdapterHelper;
import com.iflytek.commonlibrary.models.HomeWorkDetails;

public class WordListAdapter extends BaseAdapter {

    private Context mContext;
    private HomeWorkDetails details;
    /**
     * When false, binding hides every play control; it is read during binding, so a change affects
     * only rows bound afterwards.
     */
    private boolean mIsCanPlay = true;
    private WordListAdapterHelper helper;
    /**
     * Position of the last clicked row, -1 until the first click.
     */
    private int oldPosition = -1;
    /**
     * Maps each position to the view most recently returned for it; because rows are recycled, a
     * stored view may since show another position.
     */
    private ArrayMap<Integer, View> mPosViewMap = new ArrayMap<Integer, View>();

    public WordListAdapter(Context mContext, ListView listView, HomeWorkDetails details) {
        this.mContext = mContext;
        this.details = details;
        // The helper gets the same context, list view and details at construction.
        helper = new WordListAdapterHelper(mContext, listView, details);
    }

    public boolean ismIsCanPlay() {
        return mIsCanPlay;
    }

    public void setmIsCanPlay(boolean mIsCanPlay) {
        this.mIsCanPlay = mIsCanPlay;
    }

    public HomeWorkDetails getDetails() {
        return details;
    }

    public void setDetails(HomeWorkDetails details) {
        this.details = details;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        // Row count is the length of the details' section array, one word per section.
        return getDetails().getCerSectionList().length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            // Inflated with no parent; the holder is tagged so a recycled row gives back the same
            // holder.
            View temp = LayoutInflater.from(getmContext()).inflate(R.layout.report_en_word_list_item, null);
            temp.setTag(holder);
            convertView = temp;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Views are looked up again on every bind, even for a reused holder.
        setViewValue(holder, convertView, position);

        mPosViewMap.put(position, convertView);

        return convertView;

    }

    public View getPositionView(int position) {
        return mPosViewMap.get(position);
    }

    private void setViewValue(ViewHolder holder, View view, int posotion) {

        holder.word_value = (TextView) view.findViewById(R.id.word_value);
        holder.word_score = (TextView) view.findViewById(R.id.word_score);
        holder.word_play_btn = (ImageView) view.findViewById(R.id.word_play_btn);

        holder.word_play_btn2 = (ImageView) view.findViewById(R.id.word_play_btn2);
        holder.word_play_btn_back = (RelativeLayout) view.findViewById(R.id.word_play_btn_back);
        // A new listener per bind captures this row's current position, so a recycled row plays
        // the word it now shows.
        holder.word_play_btn_back.setOnClickListener(new ItemClickListener(posotion));

        if (String.valueOf(details.getCerSectionList()[posotion].getCerCellWord()).contains("@")) {
            // Strips every "@" followed by digits from the word, so "apple@2" shows as "apple".
            holder.word_value.setText(String.valueOf(details.getCerSectionList()[posotion].getCerCellWord()).replaceAll("@\\d+", ""));
        } else {
            holder.word_value.setText(String.valueOf(details.getCerSectionList()[posotion].getCerCellWord()));
        }

        // The score gets its unit appended: 85 becomes "85 分".
        holder.word_score.setText(String.valueOf(details.getCerSectionList()[posotion].getCerCellResultNum()) + " 分");
        holder.word_play_btn2.setBackgroundResource(R.drawable.souna_dynamic);
        holder.word_play_btn3 = (ImageView) view.findViewById(R.id.word_play_btn3);
//      如果不能播放则隐藏对应view
        if (!ismIsCanPlay()) {
            // Hides the play background, the animation views and the tap area, so the row shows
            // only the word and score.
            holder.word_play_btn.setVisibility(View.GONE);
            holder.word_play_btn2.setVisibility(View.GONE);
            holder.word_play_btn_back.setVisibility(View.GONE);
            holder.word_play_btn_back.setVisibility(View.GONE);
            holder.word_play_btn3.setVisibility(View.GONE);
        }

    }

    private class ViewHolder {


        TextView word_value;//单词名称

        TextView word_score;//单词得分

        ImageView word_play_btn;//单词背景

        ImageView word_play_btn2;//单词动画

        ImageView word_play_btn3;//单词动画

        RelativeLayout word_play_btn_back;
    }

    /**
     * Clears the helper's player.
     */
    public void closeAllMp3() {
        helper.clearPlayer();
    }

    class ItemClickListener implements View.OnClickListener {

        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.word_play_btn_back) {
                // The previous position is passed before oldPosition is overwritten, so the helper
                // receives both the last and the new row; the first click passes -1.
                helper.setOldPosition(oldPosition);
                helper.setmPosition(position);
                oldPosition = position;
                // The tapped play area itself is handed over for the helper to start or stop.
                helper.playerStartOrStop(v);
            }
        }
    }
}
