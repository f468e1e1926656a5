/*
 * Backs a ListView of editable student-name rows followed by one extra row that holds an add
 * button. Each name row is identified by a tag string from the ever-increasing counter tempTag,
 * not by its position. list keeps the tags in display order, and map keeps the text typed under
 * each tag. addStudent and delStudent change list (and map) and refresh the view, and
 * getStudentList reads the non-blank names back in display order.
 */
package com.iflytek.homework.stumanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建学生列表界面
 */
public class GroupCreateStudentAdapter extends BaseAdapter {

	class ViewHolder {
		int tag;
		TextView title;
		EditText name;
		ImageView del;
	}
	
	class ViewHolderAdd {
		Button add;
	}
	
	//ListView中item类型
	final int VIEW_TYPE = 2, TYPE_NORMAL = 0, TYPE_ADD = 1;  
	
	private LayoutInflater layoutInflater;
	private Context context;
	private List<String> list = new ArrayList<String>();
	/**
	 * Starts at 1 and only grows, so tags stay unique for the adapter's lifetime even after rows
	 * are deleted.
	 */
	private int tempTag = 1;
	
	private HashMap<String, String> map = new HashMap<String, String>(); // 记录每个学生输入框
																		// key为学生的tag
	
	public GroupCreateStudentAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// The list starts with one empty row, tag "1".
		list.add(String.valueOf(tempTag++)); // 初始就添加一个位置
	}
	
	
	// 获取学生列表
	public List<String> getStudentList() {
		// For example, list ["1","2","4"] with map {1:"Li", 2:"  ", 4:"Wang"} gives ["Li","Wang"].
		// Blank or never-typed rows are skipped, and kept names are returned untrimmed.
		List<String> valuelist = new ArrayList<String>();
		for (String key : list) {
			String value = map.get(key);
			if (value != null && value.trim().length() > 0) {
				valuelist.add(value);
			}
		}
		return valuelist;
	}

	@Override
	public int getCount() {
		// 多加1，原因：最后
		// 要显示一个item:添加学生
		return list.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// Every position yields an empty string; row data lives in list and map.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {  
		// 因为多出来一个item，所以最后一个item是添加学生列
	    if(position == list.size()) {  
	        return TYPE_ADD;  
	    }  
	    return TYPE_NORMAL;  
	}  
	
	@Override
	public int getViewTypeCount() {  
	    return VIEW_TYPE;  
	}  

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);  
	    switch(type) {  
	        case TYPE_NORMAL:  
	        	ViewHolder holder = new ViewHolder();
	    		// convertView is ignored and a fresh row is inflated on every call, so each
	    		// EditText gets exactly one TextWatcher below, and its text is restored from map.
	    		convertView = layoutInflater.inflate(
	    				R.layout.group_create_student_list_item, null);
	    		holder.title = (TextView) convertView.findViewById(R.id.title);
	    		holder.name = (EditText) convertView.findViewById(R.id.name);
	    		holder.del = (ImageView) convertView.findViewById(R.id.del);
	    		convertView.setTag(holder);
	    		// 设置序号：学生1、学生2、学生3...
	    		holder.title.setText("学生" + String.valueOf(position + 1));
	    		// Restores the text saved under this row's tag, so it survives the rebuild after
	    		// an add or delete.
	    		if (map.get(list.get(position)) != null) {
	    			holder.name.setText(map.get(list.get(position)));
	    		}
	    		
	    		holder.name.addTextChangedListener(new TextWatcher() {
	    			// The tag is read once, when the row is built, so edits are stored under this
	    			// row's tag even after the positions of other rows change.
	    			String tag = list.get(position);
	    			@Override
	    			public void onTextChanged(CharSequence s, int start, int before, int count) {
	    				
	    			}

	    			@Override
	    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    				
	    			}

	    			@Override
	    			public void afterTextChanged(Editable s) {
	    				//list的存放的其实是学生列的编号
	    				map.put(tag, s.toString());
	    			}
	    		});
				
				// 删除学生
				holder.del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// list.get(position) is read at click time and delStudent removes by
						// value. For example, with tags ["1","3","4"], a click at position 1
						// removes "3" and its text, and the remaining rows renumber to 学生1 and
						// 学生2.
						delStudent(list.get(position));
					}
				});
	            break; 
	        case TYPE_ADD:  
	            ViewHolderAdd holder_add = new ViewHolderAdd();  
	            convertView = layoutInflater.inflate(R.layout.group_create_student_list_item_add, 
	            		null);  
	            holder_add.add = (Button) convertView.findViewById(R.id.add);  
	            convertView.setTag(holder_add);  
				holder_add.add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addStudent();
					}
				});
	            break;
	    }
	    return convertView;
	}
	
	public void addStudent() {
		// The new row gets the next tag and appears just above the add row.
		list.add(String.valueOf(tempTag++));
		notifyDataSetChanged();
	}
	
	public void delStudent(String tag) {
		list.remove(tag);
		map.remove(tag);
		notifyDataSetChanged();
	}

}
