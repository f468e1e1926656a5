/*
 * Shows a list of classes, where each row has the class name on a colored header, the chosen
 * textbook name or a prompt, and a check icon. Rows are recycled through a ViewHolder kept in the
 * view's tag, and every row is rebound in getView. Tapping the check icon flips the item's checked
 * flag in the shared list, redraws the list and posts an UpdateUiEvent on EventBus. Tapping the
 * material area passes the position and item to the registered listener.
 */
package com.iflytek.homework.classsubject.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.activity.UpdateUiEvent;
import com.iflytek.homework.classsubject.model.ClassDataBean;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

public class UpdateSubjectClassMaterialAdapter extends BaseAdapter {

    /**
     * Used only as the context for inflating row layouts.
     */
    private Activity mContext;
    /**
     * Held by reference, so checked flags toggled in bindData are seen by whoever owns this list;
     * getCount treats null as an empty list.
     */
    private List<ClassDataBean.DataBean.ClassListBean> mDatas;

    /**
     * Optional; while null, taps on the material area do nothing.
     */
    private ChooseMaterialItemClickListener mChooseMaterialItemClickListener;

    public UpdateSubjectClassMaterialAdapter(Activity context, List<ClassDataBean.DataBean.ClassListBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }
    /**
     * Read only when a row is bound, and the setter does not refresh the list, so rows already on
     * screen keep their old icon visibility until they are rebound.
     */
    boolean canCheck = false;
    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView simply draws nothing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ClassDataBean.DataBean.ClassListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate only when there is no recycled view; passing false lets the ListView attach the
        // row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_subject_class_new_material, parent, false);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, because a recycled view still carries the previous
        // row's text, icon and click listeners.
        holder.bindData(position);

        return convertView;
    }

    // Every item currently uses the same color regardless of position
    private int getSubjectColor(int position) {
        int round = position % 3;
        return 0xFF62AEFF;
    }

    /**
     * Replaces any earlier listener; passing null turns off the material-area callback.
     */
    public void setChooseMaterialItemClickListener(ChooseMaterialItemClickListener listener) {
        this.mChooseMaterialItemClickListener = listener;
    }

    public interface ChooseMaterialItemClickListener {
        void onChooseMaterialItemClick(int position, ClassDataBean.DataBean.ClassListBean item);
    }

///////////////////////////////////////////////////////////////////////////
// internal class
///////////////////////////////////////////////////////////////////////////

    class ViewHolder {

        private final TextView tvSubject;
        private final View subjectLine;
        private final ImageView ivNoCheck;
        private final View chooseMaterial;
        private final TextView tvMaterial;


        public ViewHolder(View itemView) {
            tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
            subjectLine = itemView.findViewById(R.id.subject_line);
            ivNoCheck = (ImageView)itemView.findViewById(R.id.iv_no_check);
            chooseMaterial = itemView.findViewById(R.id.choose_material);
            tvMaterial = (TextView) itemView.findViewById(R.id.tv_material);
        }


        public void bindData(final int position) {
            // Captured as final, so the click handlers below act on this exact object even after
            // the list is redrawn.
            final ClassDataBean.DataBean.ClassListBean item = mDatas.get(position);
            String bankName = item.getClassName();
            tvSubject.setText(bankName);
            int subjectColor = getSubjectColor(position);
            tvSubject.setBackgroundColor(subjectColor);
            subjectLine.setBackgroundColor(subjectColor);
            ClassDataBean.DataBean.ClassListBean.BookBean bookBean = item.getBook();
            // The book name is shown only when a book exists and reports itself valid; otherwise
            // the fixed prompt text is shown.
            if(bookBean != null && bookBean.isValid()){
                tvMaterial.setText(bookBean.getBookName());
            }else{
                tvMaterial.setText("请选择教材");
            }
            // Visibility follows the adapter-wide flag, while the image below follows the item's
            // own checked state.
            if(canCheck){
                ivNoCheck.setVisibility(View.VISIBLE);
            }else{
                ivNoCheck.setVisibility(View.GONE);
            }
            if(item.isChecked()){
                 ivNoCheck.setImageResource(R.drawable.common_checked_icon);
            }else{
                ivNoCheck.setImageResource(R.drawable.common_no_check_icon);
            }
            // A new listener is set on every bind, replacing the one left by the row's previous
            // use.
            ivNoCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.isChecked()){
                        item.setChecked(false);
                        // The icon is not changed here; notifyDataSetChanged rebinds the visible
                        // rows, and bindData then picks the icon from the new flag.
                        notifyDataSetChanged();
                    }else{

                        item.setChecked(true);
                        notifyDataSetChanged();
                    }
                    // Posted after either toggle, under the tag "UpdateUiEvent", so subscribers to
                    // that tag can react to the selection change.
                    EventBus.getDefault().post(new UpdateUiEvent(true), "UpdateUiEvent");

                }
            });
            chooseMaterial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mChooseMaterialItemClickListener != null){
                        // Passes the position captured when this row was bound, along with its
                        // item.
                        mChooseMaterialItemClickListener.onChooseMaterialItemClick(position, item);
                    }
                }
            });
        }
    }
}
