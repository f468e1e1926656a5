/*
 * Supplies a paper-list filter as parallel key and value lists chosen by tab. Tab 1 (types) and
 * tab 2 (years) come from a JSON array of Key/Value objects, tab 3 is a fixed province list, and
 * other tabs stay empty. It tracks one selected row. A click records that row and calls changeTab
 * on the hosting BankPaperListShell with the row's label and the tab.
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
import com.iflytek.homework.bank.create.BankPaperListShell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 考卷列表 - 类型/年份/省份筛选适配器
 */
public class BankPaperListKVAdapter extends BaseAdapter {

	/**
	 * Index i of keys pairs with index i of values. In every filled tab, index 0 holds an empty
	 * key under the all label.
	 */
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	
	private Context context;
	private LayoutInflater layoutInflater;
	private int tab;
	/**
	 * Starts on row 0, the all entry.
	 */
	private int selectPosition = 0;
	
	public BankPaperListKVAdapter(Context context, String paperAttributes, int tab)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.tab = tab;
		parseJson(paperAttributes);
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
        // Both branches run because a recycled row may still carry the selected state of the row
        // it last showed.
        if(position == selectPosition)
        {
        	holder.layout.setSelected(true);
    	}
        else
        {
        	holder.layout.setSelected(false);
        }

		// A fresh listener is set on every bind, so the captured position matches the row now
		// shown and not the one the recycled view first held.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The cast requires the context to be a BankPaperListShell. The position is stored
				// first so that getSelectKey reflects the click while changeTab runs.
				selectPosition = position;
				((BankPaperListShell)context).changeTab(getSelectValue(), tab);
			}
		});
		
		return convertView;
	}

	private void parseJson(String jsonString)
	{
		switch(tab)
		{
			case 1:
				try
				{
					// The all entry is added before parsing, so a missing or malformed JSON string
					// leaves just that row plus whatever pairs were read before the failure.
					keys.clear();
					keys.add("");		
					values.clear();
					values.add("全部类型");

					JSONArray array = new JSONArray(jsonString);
					for(int i=0; i<array.length(); i++)
					{
						// optString yields an empty string for a missing Key or Value, so the pair
						// is still added and the two lists stay the same length.
						keys.add(array.getJSONObject(i).optString("Key"));
						values.add(array.getJSONObject(i).optString("Value"));
					}
				}
				catch(Exception e)
				{
	
				}
				break;	
			case 2:
				try
				{
					keys.clear();
					keys.add("");
					values.clear();
					values.add("全部年份");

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
			// The jsonString argument is not read for this tab. The keys are the codes paired with
			// the province names in values.
			case 3:
				try
				{
					keys.clear();
					values.clear();

					keys.add("");
					values.add("全部省份");
					keys.add("340000");
					values.add("安徽省");
					keys.add("110000");
					values.add("北京市");
					keys.add("120000");
					values.add("天津市");
					keys.add("130000");
					values.add("河北省");
					keys.add("140000");
					values.add("山西省");
					keys.add("150000");
					values.add("内蒙古自治区");
					keys.add("210000");
					values.add("辽宁省");
					keys.add("220000");
					values.add("吉林省");
					keys.add("230000");
					values.add("黑龙江省");
					keys.add("310000");
					values.add("上海市");
					keys.add("320000");
					values.add("江苏省");
					keys.add("330000");
					values.add("浙江省");
					keys.add("350000");
					values.add("福建省");
					keys.add("360000");
					values.add("江西省");
					keys.add("370000");
					values.add("山东省");
					keys.add("410000");
					values.add("河南省");
					keys.add("420000");
					values.add("湖北省");
					keys.add("430000");
					values.add("湖南省");
					keys.add("440000");
					values.add("广东省");
					keys.add("450000");
					values.add("广西壮族自治区");
					keys.add("460000");
					values.add("海南省");
					keys.add("500000");
					values.add("重庆市");
					keys.add("510000");
					values.add("四川省");
					keys.add("520000");
					values.add("贵州省");
					keys.add("530000");
					values.add("云南省");
					keys.add("540000");
					values.add("西藏自治区");
					keys.add("610000");
					values.add("陕西省");
					keys.add("620000");
					values.add("甘肃省");
					keys.add("630000");
					values.add("青海省");
					keys.add("640000");
					values.add("宁夏回族自治区");
					keys.add("650000");
					values.add("新疆维吾尔自治区");
					keys.add("710000");
					values.add("台湾省");
					keys.add("810000");
					values.add("香港特别行政区");
					keys.add("820000");
					values.add("澳门特别行政区");
				}
				catch(Exception e)
				{

				}
				break;
		}
	}
	
	class ViewHolder {
		RelativeLayout layout;
		TextView text;
    }
}
