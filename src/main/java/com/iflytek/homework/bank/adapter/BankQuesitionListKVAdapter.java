package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionListShell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 题目列表 - 题型/难度/布置状态筛选适配器
 */
public class BankQuesitionListKVAdapter extends BaseAdapter {

	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	
	private Context context;
	private LayoutInflater layoutInflater;
	private int tab;
	/**
	 * 0 selects the "all" entry every tab puts first. For a tab outside 1 to 3 the lists stay
	 * empty, and the select getters throw.
	 */
	private int selectPosition = 0;
	
	/**
	 * attributes is read only for tabs 1 (sections) and 2 (difficulties). Tab 3 ignores it and
	 * uses the fixed assign-state table below.
	 */
	public BankQuesitionListKVAdapter(Context context, String attributes, int tab)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.tab = tab;
		parseJson(attributes);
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
        if(position == selectPosition)
        {
        	holder.layout.setSelected(true);
    	}
        else
        {
        	holder.layout.setSelected(false);
        }

		// Only records the position and reports the label. context must be a BankQuestionListShell or
		// the cast throws. The highlight updates on the next redraw, since nothing notifies the
		// adapter here.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				selectPosition = position;
				((BankQuestionListShell)context).changeTab(getSelectValue(), tab);
			}
		});
		
		return convertView;
	}

	private void parseJson(String jsonString)
	{
		switch(tab)
		{
			case 1:
			case 2:
				keys.clear();
				values.clear();
				// The "all" entry goes in before parsing, so bad JSON still leaves this one item.
				// A section key may carry its type code after a colon ("section:TypeCode").
				keys.add("");
				values.add(tab == 1 ? "全部题型" : "全部难度");
				try
				{
					JSONArray array = new JSONArray(jsonString);
					for(int i=0; i<array.length(); i++)
					{
						keys.add(array.getJSONObject(i).optString("Key"));
						values.add(array.getJSONObject(i).optString("Value"));
					}
				}
				catch(Exception e)
				{

				}
				break;
			case 3:
				keys.clear();
				values.clear();
				keys.add("");
				values.add("全部题目");
				keys.add("01");
				values.add("已布置");
				keys.add("02");
				values.add("未布置");
				keys.add("03");
				values.add("我的收藏");
				break;
		}
	}
	
	class ViewHolder {
		RelativeLayout layout;
		TextView text;
    }
}
