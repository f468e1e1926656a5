/*
 * Lists a set of answer detail entries in a RecyclerView. Each row shows either an answer image or
 * the answer text, followed by a count in parentheses. The constructor copies the set into an
 * array, so row order is the set's iteration order and later changes to the set do not reach the
 * adapter. One row, chosen through setclick, gets a highlighted background. A row tap is passed to
 * the registered listener with its position, and a tap on the image opens it in the photo viewer.
 */
package com.iflytek.homework.auto_alter.auto_alter_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyViewHolder> {

    private final Context context;
    private final FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean[] datas;//数据集合
    private KeyAdapterOnItemClickListener mListener;
    /**
     * Starts at 0, so the first row is highlighted until setclick is called. setclick only stores
     * the index; rows pick up the new background when they are next bound.
     */
    private int selectedPosition = 0;// 选中的位置
    public void setclick(int i){
        selectedPosition = i;
    }

    public KeyAdapter(Context context, Set<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> mStudentVo) {
        this.context = context;
        // Copies the set into a new array, which onBindViewHolder and getItem index by position.
        datas = mStudentVo.toArray(new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean[0]);
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_key_item, parent, false);
        return new KeyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(KeyViewHolder holder, final int position) {

        final FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean data = datas[position];
        if (data != null) {
            // The listener gets the position captured at bind time. With no listener set, the tap
            // does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, v);
                    }
                }
            });

            holder.mIv_key_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = data.getAnswerAddress();
                    // Only an address starting with http opens the viewer, as a one-picture list.
                    // An empty or non-http address ignores the tap.
                    if(!TextUtils.isEmpty(path) && path.startsWith("http")){
                        List<String> pics = new ArrayList<>();
                        pics.add(path);
                        PhotoItemShell.start(context, (ArrayList<String>)pics,"填空题自动批改");
                    }
                }
            });

            String path = data.getAnswerAddress();
            String answer = data.getBlankAnswer();
            // The image replaces the text only when the address is an http URL and the answer
            // contains a backslash. For example, an http address with answer "abc" still shows the
            // text.
            if(!TextUtils.isEmpty(path) &&  path.startsWith("http") && answer.contains("\\")){
                holder.mTvAnswerText.setVisibility(View.GONE);
                holder.mIv_key_name.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImageFromUrl(context,path,0,0,holder.mIv_key_name);
            }else{
                holder.mTvAnswerText.setVisibility(View.VISIBLE);
                holder.mIv_key_name.setVisibility(View.GONE);
                holder.mTvAnswerText.setText(answer);
            }

            // Only the row at selectedPosition gets the highlighted shape; every other row gets
            // the grey one.
            if (selectedPosition == position) {
                holder.relativeLayout.setBackgroundResource(R.drawable.tv_key_shape);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.tv_keygrey_shape);
            }

            // For example, size 3 gives the label "(3个)".
            holder.mTv_key_name.setText("(" + data.size + "个)");

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {

        // A null array counts as an empty list.
        return datas == null ? 0 : datas.length;
    }

    public void setKeyAdapterOnItemClickListener(KeyAdapterOnItemClickListener li) {
        this.mListener = li;
    }

    public interface KeyAdapterOnItemClickListener {
        public void onItemClick(int position, View view);

    }

    public FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean getItem(int pos) {
        // There is no bounds check, so pos must lie from 0 to getItemCount() minus 1.
        return datas[pos];
    }

    public class KeyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mIv_key_name;
        public final TextView mTv_key_name;
        public final TextView mTvAnswerText;
        private final RelativeLayout relativeLayout;

        public KeyViewHolder(View itemView) {

            super(itemView);
            mIv_key_name = (ImageView) itemView.findViewById(R.id.iv_key_name);
            mTv_key_name = (TextView) itemView.findViewById(R.id.tv_key_name);
            mTvAnswerText = (TextView)itemView.findViewById(R.id.answer_tv);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.re);
        }


    }

}
