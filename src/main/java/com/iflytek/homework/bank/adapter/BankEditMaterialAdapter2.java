/*
 * Shows a list of grades parsed from a JSON array whose entries carry Grade and Phase objects,
 * each with a Key and a Value. The constructor parses once. It sorts the entries by grade key and
 * then cuts each run of equal grade values down to one entry. Each row's text is a grade value,
 * and positions index that sorted, deduplicated list for getGradeKey, getGradeValue and
 * getPhaseKey.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 年级列表适配器
 */
public class BankEditMaterialAdapter2 extends BaseAdapter {

	private List<Model> list = new ArrayList<Model>();

	private Context context;
	private LayoutInflater layoutInflater;

	public BankEditMaterialAdapter2(Context context, String jsonString)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		parseJson(jsonString);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Model getItem(int position) {
		return list.get(position);
	}
	
	public String getGradeKey(int position)
	{
		return list.get(position).getGradeKey();
	}
	
	public String getGradeValue(int position)
	{
		return list.get(position).getGradeValue();
	}
	
	public String getPhaseKey(int position)
	{
		return list.get(position).getPhaseKey();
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
            // Reuses a recycled row when given one, and keeps its TextView in the tag so
            // findViewById is not called again.
            convertView = layoutInflater.inflate(R.layout.bank_edit_material_item, null);     
            holder.text = (TextView)convertView.findViewById(R.id.text);          
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.text.setText(list.get(position).getGradeValue());
        
		return convertView;
	}

	private void parseJson(String jsonString)
	{
		try
		{
			// Any exception ends parsing silently, for example when a missing Grade or Phase
			// object makes optJSONObject return null. The entries added so far stay in the list,
			// unsorted and not deduplicated.
			list.clear();
			JSONArray array = new JSONArray(jsonString);
			for(int i=0; i<array.length(); i++)
			{
				Model model = new Model();
				model.setGradeKey(array.getJSONObject(i).optJSONObject("Grade").optString("Key"));
				model.setGradeValue(array.getJSONObject(i).optJSONObject("Grade").optString("Value"));
				model.setPhaseKey(array.getJSONObject(i).optJSONObject("Phase").optString("Key"));
				model.setPhaseValue(array.getJSONObject(i).optJSONObject("Phase").optString("Value"));
				list.add(model);
			}
			
			//按gradeKey排序
		    JsonComparator pComparator = new JsonComparator();
		    // removeDuplicate compares only neighbours, so this sort by grade key must run first
		    // for entries that share a grade to end up side by side.
		    Collections.sort(list, pComparator);
		    //去重
		    removeDuplicate();
		}
		catch(Exception e)
		{
			
		}
	}
	
	//删除相邻的重复年级
	private void removeDuplicate()
	{
	    // Removing at i without advancing keeps the last entry of each run. Values A, A, B become
	    // A, B: index 0 is removed, then A and B are compared. An empty list gives a bound of -1,
	    // so the loop never runs.
	    for (int i = 0; i < list.size() - 1; ) {
	    	if(list.get(i).getGradeValue().equals(list.get(i+1).getGradeValue()))	    		
	    		list.remove(i);
	    	else
	    		i++;
	    }
	}
	
	//排序类
    private class JsonComparator implements Comparator<Model>
    {
        public int compare(Model model1, Model model2)
        {
            String date1 = model1.getGradeKey();
            String date2 = model2.getGradeKey();
            // Strings compare character by character, so keys 01 and 02 sort in that order, but 10
            // would come before 9.
            return  date1.compareTo(date2) < 0 ? -1 : 
            	date1.compareTo(date2) > 0 ? 1 :
            		0;
        }
    }
	
    private class Model {

        private String gradeKey;
        private String gradeValue;
        private String phaseKey;
        private String phaseValue;

		public String getGradeKey() {
			return gradeKey;
		}
		public void setGradeKey(String gradeKey) {
			this.gradeKey = gradeKey;
		}
		public String getGradeValue() {
			return gradeValue;
		}
		public void setGradeValue(String gradeValue) {
			this.gradeValue = gradeValue;
		}
		public String getPhaseKey() {
			return phaseKey;
		}
		public void setPhaseKey(String phaseKey) {
			this.phaseKey = phaseKey;
		}
		public String getPhaseValue() {
			return phaseValue;
		}
		public void setPhaseValue(String phaseValue) {
			this.phaseValue = phaseValue;
		}
    }

	class ViewHolder {
		TextView text;
    }
}
