/*
 * Adapter for a short key/value filter list whose entries depend only on the tab value: wrong/all
 * choices or time ranges. It keeps one selected position, highlights that row, and on a tap stores
 * the new position, tells the listener and redraws. Callers read the current choice through the
 * key and value getters.
 */
package com.iflytek.homework.checkhomework.checkautofill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

public class SortListViewAdpater extends BaseAdapter{
    private Context context;
    private List<KeyModel> list = new ArrayList<KeyModel>();
    private KVClickListener listener;
    private LayoutInflater layoutInflater;
    class ViewHolder {
        RelativeLayout layout;
        TextView text;
    }

    private int tab;//1为错题/全部筛选 2为时间范围筛选

    /**
     * Starts at 0, so the first entry is selected by default. A value of -1 or less makes the
     * getters return "", and any other value must be inside the list range.
     */
    private int selectPosition = 0;

    public SortListViewAdpater(Context context, String json, int tab, KVClickListener listener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.tab = tab;
        if (listener!=null) {
            this.listener = listener;
        }
        parseJson(json);
    }

    /**
     * Only stores the position and does not redraw, so the caller must refresh the list for the
     * highlight to move.
     */
    public void setSselectPosition(int position) {
        this.selectPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public KeyModel getItem(int position) {
        return list.get(position);
    }

    public String getSelectKey() {
        // For example, with tab 2 and position 2 this returns "2", and the value getter returns
        // "近一月".
        return selectPosition>-1?list.get(selectPosition).getCode():"";
    }

    public String getSelectValue() {
        return selectPosition>-1?list.get(selectPosition).getValue():"";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is recycled, and its holder is stored in the tag
        // so later binds skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.studycenter_kv_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(list.get(position).getValue());
        // The selected state is set both ways on every bind, because a recycled view keeps the
        // state of the row it showed before.
        if (position==selectPosition) {
            holder.layout.setSelected(true);
        }else {
            holder.layout.setSelected(false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before the listener runs, so the listener can call
                // getSelectKey and get the new choice.
                selectPosition = position;
                if (listener != null) {
                    listener.onClick(position, list.get(position));
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void parseJson(String json) {
        // Any other tab leaves the list empty, so getCount is 0 and getSelectKey fails at the
        // default position 0 unless it is set to -1.
        switch (tab) {
            case 1:
                list.add(new KeyModel("1", "错题"));
                list.add(new KeyModel("0", "全部"));
                break;

            case 2:
                list.add(new KeyModel("0", "近一周"));
                list.add(new KeyModel("1", "近二周"));
                list.add(new KeyModel("2","近一月"));
                list.add(new KeyModel("3","近三月"));
                list.add(new KeyModel("4","近半年"));
                break;

            default:
                break;
        }
    }

    public interface KVClickListener {
        void onClick(int position , KeyModel keyModel);
    }
}
