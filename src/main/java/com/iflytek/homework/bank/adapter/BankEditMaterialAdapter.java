/*
 * The constructor parses a JSON array string of Key/Value objects once, into two parallel lists.
 * Each pair becomes one row with the Value as its text. Callers read the pair behind a tapped row
 * through getKey and getValue, and getItem returns the same string as getValue.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 学科/出版社/教材/版本列表适配器：一个 [{"Key":..,"Value":..}] 数组，一行一个 Value。
 */
public class BankEditMaterialAdapter extends BaseAdapter {

	/**
	 * keys and values are parallel: index i in both lists comes from the same array element.
	 */
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * A string that is not a JSON array gives an empty list, which the caller reports as no data.
	 */
	public BankEditMaterialAdapter(Context context, String jsonString)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		parseJson(jsonString);
	}

	@Override
	public int getCount() {
		// The count comes from keys alone, which works because parseJson leaves both lists the
		// same length.
		return keys.size();
	}

	@Override
	public String getItem(int position) {
		return values.get(position);
	}

	public String getKey(int position)
	{
		return keys.get(position);
	}

	public String getValue(int position)
	{
		return values.get(position);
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
            convertView = layoutInflater.inflate(R.layout.bank_edit_material_item, null);
            holder.text = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(values.get(position));

		return convertView;
	}

	private void parseJson(String jsonString)
	{
		keys.clear();
		values.clear();
		try
		{
			// A string that isn't a JSON array throws here, before anything is added, so both
			// lists stay empty.
			JSONArray array = new JSONArray(jsonString);
			for(int i=0; i<array.length(); i++)
			{
				// optString gives an empty string for a missing field:
				// [{"Key":"1","Value":"Math"},{"Key":"2"}] yields keys 1 and 2, and values Math
				// and an empty string.
				keys.add(array.getJSONObject(i).optString("Key"));
				values.add(array.getJSONObject(i).optString("Value"));
			}
		}
		catch(Exception e)
		{
			// Both lists grow together, so a failure mid-way keeps them the same length.
			while (values.size() < keys.size()) {
				keys.remove(keys.size() - 1);
			}
		}
	}

	class ViewHolder {
		TextView text;
    }
}
