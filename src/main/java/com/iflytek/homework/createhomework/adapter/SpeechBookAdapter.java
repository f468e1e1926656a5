/*
 * Binds a list of JSON objects to single-line rows built in code, choosing which key to show from
 * the type passed at construction.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * 选择测评书本的列表：出版社、书本或单元，一行一个名称。
 * type 0 shows publishers ("name"), 1 books ("bookName"), 2 units ("unitName").
 */
public class SpeechBookAdapter extends BaseAdapter {

    /**
     * Values of the type argument; any other value, such as 2, shows units.
     */
    private static final int TYPE_HAS_NONE = 0;
    private static final int TYPE_HAS_PUBLISHER = 1;

    private Context mContext;
    private List<JSONObject> mList;
    private int mType;

    public SpeechBookAdapter(Context context, List<JSONObject> list, int type) {
        mContext = context;
        mList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * optString returns an empty string for a missing key, so an object without the expected name
     * shows a blank row rather than failing.
     */
    private String getName(JSONObject item) {
        // A null entry in the list also gives an empty row.
        if (item == null) {
            return "";
        }
        if (mType == TYPE_HAS_NONE) {
            return item.optString("name");
        } else if (mType == TYPE_HAS_PUBLISHER) {
            return item.optString("bookName");
        }
        return item.optString("unitName");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // Row height is 50dp and side padding 15dp; at density 2.0 that is 100px and 30px.
            float density = mContext.getResources().getDisplayMetrics().density;
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            textView.setSingleLine(true);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        // The text is reset on every bind because the row may be a recycled one.
        textView.setText(getName(getItem(position)));
        return convertView;
    }
}
