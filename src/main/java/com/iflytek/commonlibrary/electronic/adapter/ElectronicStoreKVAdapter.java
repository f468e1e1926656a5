/*
 * Turns a server answer in JSON into the entries of a filter list, keeping keys and display names
 * in two parallel lists whose index 0 is the "all" entry. parse accepts several shapes: a data
 * array, a data object that wraps an array, a data object used as a key-name map, or an array
 * found directly in the root. getView draws each entry in the selected or plain colour. A tap
 * moves mSelected, redraws, and passes the entry's name and this adapter's tab to the shell.
 */
package com.iflytek.commonlibrary.electronic.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.ElectronicStoreShell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drop-down list of a store filter: the subjects (tab 1) or the grades (tab 2) read from the
 * server's answer, after an "all" entry whose key is empty. Tapping an entry selects it and
 * hands its name to the store screen, which reloads with getSelectKey() as the filter.
 */
public class ElectronicStoreKVAdapter extends BaseAdapter {

    /**
     * Field names are tried in this order and the first one present wins, so an item with both
     * "id" and "Code" uses "Code". An item with none of them gets an empty key, the same as the
     * "all" entry.
     */
    private static final String[] KEY_NAMES = {"Code", "code", "IflyCode", "iflycode", "iflyCode", "Id", "id", "key"};
    private static final String[] VALUE_NAMES = {"Name", "name", "Title", "title", "value"};

    private ElectronicStoreShell mShell;
    private int mTab;
    private List<String> mKeys = new ArrayList<>();
    private List<String> mValues = new ArrayList<>();
    /**
     * Index into mKeys and mValues; 0 is the "all" entry added by the constructor.
     */
    private int mSelected = 0;

    /**
     * @throws JSONException when the answer holds no list to read
     */
    public ElectronicStoreKVAdapter(ElectronicStoreShell shell, int tab, String result) throws JSONException {
        mShell = shell;
        mTab = tab;
        mKeys.add("");
        // Any tab other than 1 gets the grade label.
        mValues.add(tab == 1 ? "全部学科" : "所有年级");
        parse(result);
    }

    private void parse(String result) throws JSONException {
        JSONObject root = new JSONObject(result);
        // opt gives null when "data" is missing, which falls through to the search of the root.
        Object data = root.opt("data");
        if (data instanceof JSONObject) {
            JSONObject obj = (JSONObject) data;
            // Takes the first array that the key iterator meets, so a data object with two arrays
            // uses only one of them.
            JSONArray inner = findArray(obj);
            if (inner != null) {
                readArray(inner);
            } else {
                // Without an array, each pair becomes an entry, e.g. {"1":"语文"} gives key "1" and
                // name "语文".
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    mKeys.add(key);
                    mValues.add(obj.optString(key));
                }
            }
        } else if (data instanceof JSONArray) {
            readArray((JSONArray) data);
        } else {
            JSONArray inner = findArray(root);
            if (inner == null) {
                // This is the only failing case. A data object with no array, or an empty data
                // array, yields just the "all" entry.
                throw new JSONException("no list in answer");
            }
            readArray(inner);
        }
    }

    private static JSONArray findArray(JSONObject obj) {
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            Object value = obj.opt(keys.next());
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        }
        return null;
    }

    private void readArray(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects, such as plain strings, serve as both key and name.
            if (item == null) {
                String value = array.optString(i);
                mKeys.add(value);
                mValues.add(value);
                continue;
            }
            mKeys.add(first(item, KEY_NAMES));
            mValues.add(first(item, VALUE_NAMES));
        }
    }

    private static String first(JSONObject item, String[] names) {
        for (String name : names) {
            if (item.has(name)) {
                return item.optString(name);
            }
        }
        return "";
    }

    /**
     * Key of the chosen entry; empty for "all".
     */
    public String getSelectKey() {
        // mSelected stays in range: the lists only grow, and it is set only from positions that
        // getView was given.
        return mKeys.get(mSelected);
    }

    public void resetSelect() {
        mSelected = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public String getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mShell);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    mShell.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Side padding is half the 44dp row height, which is 22dp.
            tv.setPadding(h / 2, 0, h / 2, 0);
            tv.setBackgroundColor(Color.WHITE);
        }
        tv.setText(getItem(position));
        // The colour is set on every bind so that a recycled view drops an old highlight.
        tv.setTextColor(position == mSelected ? Color.parseColor("#4CB6F5") : Color.parseColor("#333333"));
        // A new listener is made on each bind so that it holds this row's position, replacing the
        // one a recycled view had.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = position;
                notifyDataSetChanged();
                // Passes the display name; the key stays here for getSelectKey.
                mShell.changeTab(getItem(position), mTab);
            }
        });
        return tv;
    }
}
