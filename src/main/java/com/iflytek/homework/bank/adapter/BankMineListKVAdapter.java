/*
 * Supplies a fixed filter list as parallel key and value lists: question types when tab is 1,
 * difficulty levels when tab is 2. It tracks one selected row. Clicking a row records it and
 * passes the chosen label and the tab to the hosting BankMineListShell, after which getSelectKey
 * returns that row's code.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankMineListShell;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的题库列表 - 题型/难度筛选适配器
 */
public class BankMineListKVAdapter extends BaseAdapter {

	/**
	 * keys and values are filled in step, so index i in one matches index i in the other. The
	 * empty key at index 0 pairs with the all label.
	 */
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	
	private Context context;
	private LayoutInflater layoutInflater;
	private int tab;
    /**
     * Starts at 0, the all entry, so an untouched filter selects every item.
     */
    private int selectPosition = 0;
	
	public BankMineListKVAdapter(Context context, int tab)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.tab = tab;
		init();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public String getItem(int position) {
		return keys.get(position);
	}
	
	public String getSelectKey()
	{
		String key = "";
		if(selectPosition > -1)
			key = keys.get(selectPosition);
		return key;
	}
	
	public String getSelectValue()
	{
		String value = "";
		if(selectPosition > -1)
			value = values.get(selectPosition);
		return value;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.bank_questionlist_kv_item, null);    
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
            holder.text = (TextView)convertView.findViewById(R.id.text);          
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.text.setText(values.get(position));
        // Both branches set the selection, because a recycled row may still show the state of the
        // row it last held.
        if(position == selectPosition)
        {
        	holder.layout.setSelected(true);
    	}
        else
        {
        	holder.layout.setSelected(false);
        }

		holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the position first lets getSelectKey and getSelectValue report the
                // clicked row while changeTab runs. The cast requires the context to be a
                // BankMineListShell.
                selectPosition = position;
                ((BankMineListShell)context).changeTab(getSelectValue(), tab);
            }
        });
		
		return convertView;
	}

	private void init()
	{
		// Any tab other than 1 or 2 leaves both lists empty, so the adapter shows no rows.
		switch(tab)
		{
			case 1:
				keys.clear();
				values.clear();

				keys.add("");
				values.add("全部题型");
				keys.add("00");
				values.add("选择题");
				keys.add("01");
				values.add("判断题");
				keys.add("02");
				values.add("填空题");
				keys.add("03");
				values.add("主观题");
				break;
			case 2:
				keys.clear();
				values.clear();

				keys.add("");
				values.add("全部难度");

				keys.add("01");
				values.add("困难");
				keys.add("02");
				values.add("较难");
				keys.add("03");
				values.add("一般");
				keys.add("04");
				values.add("较易");
				keys.add("05");
				values.add("容易");
				break;
		}
	}
	
	class ViewHolder {
		RelativeLayout layout;
		TextView text;
    }
}
