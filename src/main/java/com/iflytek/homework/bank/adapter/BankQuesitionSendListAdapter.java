/*
 * Shows four question lists as one scrolling list, where index 0 of each list is that section's
 * header row and the rest are questions. Flat positions are mapped to a list and an index inside
 * it by getType and getPositionInChildList, and getView uses those to bind either a header or a
 * question row. The delete, move-up and move-down buttons change the shared lists in place and
 * then refresh the list. Numbering continues across sections through the tag offsets, and score,
 * delete and header clicks are passed on to the hosting BankQuestionSendListShell.
 */
package com.iflytek.homework.bank.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;

import java.util.ArrayList;
import java.util.List;

public class BankQuesitionSendListAdapter extends BaseAdapter{
	

	
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * Two row layouts, question and header, so the list view recycles each kind of row only into a
	 * row of the same kind.
	 */
	final int VIEW_TYPE = 2;
    final int TYPE_NORMAL = 0;
    final int TYPE_TOP = 1;

    /**
     * Each list holds a header model at index 0 followed by its questions; the constructor
     * replaces these empty defaults with the caller's lists.
     */
    private List<BankQuestionModel> list1 = new ArrayList<BankQuestionModel>();
	private List<BankQuestionModel> list2 = new ArrayList<BankQuestionModel>();
	private List<BankQuestionModel> list3 = new ArrayList<BankQuestionModel>();
	private List<BankQuestionModel> list4 = new ArrayList<BankQuestionModel>();
	
	/**
	 * Offset added to a question's index in its list to form its displayed number, so numbering
	 * runs on from the previous section.
	 */
	private int tag1 = 0;
    private int tag2 = 0; 
    private int tag3 = 0;
    private int tag4 = 0;
        
	/**
	 * Keeps references to the caller's lists, not copies, so the delete and move buttons change
	 * the caller's data directly.
	 */
	public BankQuesitionSendListAdapter(Context context,List<BankQuestionModel> list1,List<BankQuestionModel> list2,
			List<BankQuestionModel> list3,List<BankQuestionModel> list4,int t1,int t2,int t3,int t4){
		this.context = context; 
		layoutInflater = LayoutInflater.from(context);
		this.list1 = list1;
		this.list2 = list2;
		this.list3 = list3;
		this.list4 = list4;
		this.tag1 = t1;
    	this.tag2 = t2;
    	this.tag3 = t3;
    	this.tag4 = t4;
	}

	/**
	 * Replaces all four numbering offsets and redraws, for callers that work out the offsets
	 * themselves.
	 */
	public void setTag(int t1,int t2,int t3,int t4) {
    	this.tag1 = t1;
    	this.tag2 = t2;
    	this.tag3 = t3;
    	this.tag4 = t4;
        notifyDataSetChanged();
    }

	/**
	 * A position is a header when it falls on the start of a list, that is on 0 or on a running
	 * total of the earlier list sizes. When a list is empty its start is the same as the next
	 * list's start.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0 || position == list1.size() ||
            position == list1.size() + list2.size() ||
            position == list1.size() + list2.size() + list3.size()) {
			return TYPE_TOP;
        }
        return TYPE_NORMAL;
    }

	@Override
    public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public int getCount() {
		return (list1.size()+list2.size()+list3.size()+list4.size());
	}

	/**
	 * Takes away the sizes of the earlier lists to reach the child index. For example, with sizes
	 * 4 and 3, position 5 is list2 at index 1.
	 */
	@Override
	public BankQuestionModel getItem(int position) {
		BankQuestionModel model = null;
		switch(getType(position)){
		case 1:
			model = list1.get(position);
			break;
		case 2:
			model = list2.get(position-list1.size());
			break;
		case 3:
			model = list3.get(position-list1.size()-list2.size());
			break;
		case 4:
			model = list4.get(position-list1.size()-list2.size()-list3.size());
			break;
		}
		return model;
	}

	/**
	 * The position doubles as the id, so ids change whenever rows are deleted or moved.
	 */
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * The same recycled views are reused by row type; every click listener is set again on each
	 * bind so that it captures the current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			ViewHolderHead viewHolderHead = null;
			switch (getItemViewType(position)) {
			case TYPE_NORMAL:
				// Inflates and looks up the child views only once per new row, then keeps the
				// holder in the view's tag for later reuse.
				if (null == convertView) {
					viewHolder = new ViewHolder();
					convertView = layoutInflater.inflate(
							R.layout.bank_question_sendlist_item, null);
					
					viewHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
					viewHolder.linear_bottom = (LinearLayout) convertView.findViewById(R.id.linear_bottom);
					viewHolder.linear_bottom_diver = convertView.findViewById(R.id.linear_bottom_diver);
					
					// The bottom bar and score are always shown and the add icon always hidden in
					// this list, and this is set once when the row is first inflated.
					viewHolder.linear_bottom.setVisibility(View.VISIBLE);
					viewHolder.linear_bottom_diver.setVisibility(View.VISIBLE);
					
					viewHolder.button1 = (LinearLayout) convertView.findViewById(R.id.button1);
					viewHolder.button2 = (LinearLayout) convertView.findViewById(R.id.button2);
					viewHolder.button3 = (LinearLayout) convertView.findViewById(R.id.button3);
					
					viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				    viewHolder.arranged = (TextView) convertView.findViewById(R.id.arranged);
					
					viewHolder.add = (ImageView) convertView.findViewById(R.id.add);
					viewHolder.add.setVisibility(View.GONE);
					viewHolder.ascription = (TextView) convertView.findViewById(R.id.ascription);
					viewHolder.ascription_layout = (LinearLayout) convertView.findViewById(R.id.ascription_layout);
					viewHolder.score = (TextView) convertView.findViewById(R.id.score);
					viewHolder.score.setVisibility(View.VISIBLE);
					
					viewHolder.ratting = (RatingBar) convertView.findViewById(R.id.ratting);
					viewHolder.num = (TextView) convertView.findViewById(R.id.num);
					viewHolder.correct = (TextView) convertView.findViewById(R.id.correct);
					viewHolder.content = (HtmlTextView) convertView.findViewById(R.id.content);
					viewHolder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				// The displayed number is the section offset plus the index in the list, which
				// starts at 1 because index 0 is the header. For example, with tag2 = 3 the first
				// question of list2 shows "4.".
				switch(getType(position)){
				case 1:
					viewHolder.title.setText((tag1+getPositionInChildList(position))+"."+getItem(position).getSectionName());
					break;
				case 2:
					viewHolder.title.setText((tag2+getPositionInChildList(position))+"."+getItem(position).getSectionName());
					break;
				case 3:
					viewHolder.title.setText((tag3+getPositionInChildList(position))+"."+getItem(position).getSectionName());
					break;
				case 4:
					viewHolder.title.setText((tag4+getPositionInChildList(position))+"."+getItem(position).getSectionName());
					break;
				}
				
				// The ascription block is hidden when the text is null or empty, so a recycled row
				// does not show a stale value.
				if (getItem(position).getAscription() != null
						&& getItem(position).getAscription().length() != 0) {
					viewHolder.ascription.setText(getItem(position)
							.getAscription());
					viewHolder.ascription_layout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ascription_layout.setVisibility(View.GONE);
				}

				// The difficulty is shown as an inverted star count: difficulty "2" gives 6 - 2 =
				// 4 stars. A value that cannot be parsed drops to 0 stars.
				try {
					viewHolder.ratting.setRating((6 - Integer
							.valueOf(getItem(position).getDifficulty())));
				} catch (Exception e) {
					viewHolder.ratting.setRating(0);
				}
				
				if (getItem(position).getContent().length() > 0) {
					viewHolder.content.setHtmlText(getItem(position)
							.getContent());
				} 

				// The score is underlined to show that it can be tapped to edit it.
				viewHolder.score.setText(Html.fromHtml("<u>"+getItem(position).getScore() + "</u> 分"));
				
				// Sends the section number (1 to 4), the index in the list and the current score
				// to the host activity. The cast assumes the context is a
				// BankQuestionSendListShell.
				viewHolder.score.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						
						((BankQuestionSendListShell)context).setScore(getType(position),getPositionInChildList(position),
								getItem(position).getScore());
						
					}
				});
				
				viewHolder.button1.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						// Deletes the question: it tells the host to deselect it, removes it from
						// its own list, and then works out the numbering offsets again.
						Log.e(position+"",getItem(position).getId()+"");
						((BankQuestionSendListShell)context).selectItem(getItem(position).getId(),getItem(position),false);
						switch(getType(position)){
						case 1:
							list1.remove(getItem(position));
							break;
						case 2:
							list2.remove(getItem(position));
							break;
						case 3:
							list3.remove(getItem(position));
							break;
						case 4:
							list4.remove(getItem(position));
							break;
						}
						// The lists have shrunk, so the later sections' offsets must be worked out
						// again or their numbers would keep the old gaps.
						notifyAndSort();
					}
				});
				
				viewHolder.button2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// index 0 of each child list is its header row
						if(getPositionInChildList(position) <= 1) {
							((BankQuestionSendListShell)context).showToast("已经是第一题了");
							
						} else {
							// Moves the question up by one place: removing it first and then
							// inserting it at index - 1 swaps it with the question before it. For
							// example, index 3 goes to 2.
							switch(getType(position)){
							case 1:
								BankQuestionModel model = getItem(position);
								int pos1 = getPositionInChildList(position)-1;
								list1.remove(model);
								list1.add(pos1, model);
								break;
							case 2:
								BankQuestionModel model2 = getItem(position);
								int pos2 = getPositionInChildList(position)-1;
								list2.remove(model2);
								list2.add(pos2, model2);
								break;
							case 3:
								BankQuestionModel model3 = getItem(position);
								int pos3 = getPositionInChildList(position)-1;
								list3.remove(model3);
								list3.add(pos3, model3);
								break;
							case 4:
								BankQuestionModel model4 = getItem(position);
								int pos4 = getPositionInChildList(position)-1;
								list4.remove(model4);
								list4.add(pos4, model4);
								break;
							}
							// The sizes are unchanged by a move, so the offsets stay valid and
							// only a redraw is needed.
							notifyDataSetChanged();
						}
					}
				});
				
				// Moves the question down by one place inside its own list. The last index shows a
				// toast and returns without a redraw.
				viewHolder.button3.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						switch(getType(position)){
						case 1:
							if(getPositionInChildList(position) == list1.size()-1) {
								((BankQuestionSendListShell)context).showToast("已经是最后一题了");
								return;
							} else {
								BankQuestionModel model = getItem(position);
								// After the removal the list is one shorter, so inserting at index
								// + 1 puts the question after the one that followed it. For
								// example, in a list of 5, index 2 ends up at 3.
								int pos1 = getPositionInChildList(position)+1;
								list1.remove(model);
								list1.add(pos1, model);
								break;
							}
						case 2:
							if(getPositionInChildList(position) == list2.size()-1) {
								((BankQuestionSendListShell)context).showToast("已经是最后一题了");
								return;
							} else {
								BankQuestionModel model = getItem(position);
								int pos1 = getPositionInChildList(position)+1;
								list2.remove(model);
								list2.add(pos1, model);
								break;
							}
						case 3:
							if(getPositionInChildList(position) == list3.size()-1) {
								((BankQuestionSendListShell)context).showToast("已经是最后一题了");
								return;
							} else {
								BankQuestionModel model = getItem(position);
								int pos1 = getPositionInChildList(position)+1;
								list3.remove(model);
								list3.add(pos1, model);
								break;
							}
						case 4:
							if(getPositionInChildList(position) == list4.size()-1) {
								((BankQuestionSendListShell)context).showToast("已经是最后一题了");
								return;
							} else {
								BankQuestionModel model = getItem(position);
								int pos1 = getPositionInChildList(position)+1;
								list4.remove(model);
								list4.add(pos1, model);
								break;
							}
						}
						// The break inside each else branch leads here; the toast branches return
						// before this point.
						notifyDataSetChanged();
					}
				});
				
				// Attachments get a new grid adapter on each bind and clear the text content. Rows
				// without attachments hide the grid.
				if (getItem(position).getContentAttachs().size() > 0) {
					viewHolder.pic_grid.setVisibility(View.VISIBLE);
					BankPicGridAdapter mAdapter = new BankPicGridAdapter(context);
					mAdapter.setData(getItem(position).getContentAttachs());
					viewHolder.pic_grid.setAdapter(mAdapter);
					viewHolder.content.setText("");
				} else {
					viewHolder.pic_grid.setVisibility(View.GONE);
				}
				// Non-empty plain question content then overwrites whatever text the branches
				// above left in the content view.
				if(getItem(position).getQuesContent().length()>0) {
					viewHolder.content.setText(getItem(position).getQuesContent());
				}
				
				
				break;
			// The header row shows its section's title, the question count (the list size minus
			// the header) and the section's total score.
			case TYPE_TOP:
				if (null == convertView) {
					viewHolderHead = new ViewHolderHead();
					convertView = layoutInflater.inflate(
							R.layout.bank_question_sendlist_headitem, null);
					viewHolderHead.headtitle = (TextView) convertView.findViewById(R.id.headtitle);
					viewHolderHead.set = (ImageView) convertView.findViewById(R.id.set);
					viewHolderHead.main = (LinearLayout) convertView.findViewById(R.id.main);
					convertView.setTag(viewHolderHead);
				} else {
					viewHolderHead = (ViewHolderHead) convertView.getTag();
				}
				switch(getType(position)){
				case 1:
					viewHolderHead.headtitle.setText(getItem(position).getTitle()+context.getString(R.string.bank_send_question_head,list1.size()-1,getTotalScore(1)));
					Log.e("type1", "list size:"+list1.size());
					// A section with only its header and no questions hides the header's main
					// block.
					if(list1.size() <= 1) {
						viewHolderHead.main.setVisibility(View.GONE);
					} else {
						viewHolderHead.main.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					viewHolderHead.headtitle.setText(getItem(position).getTitle()+context.getString(R.string.bank_send_question_head,list2.size()-1,getTotalScore(2)));
					Log.e("type2", "list size:"+list2.size());
					if(list2.size() <= 1) {
						viewHolderHead.main.setVisibility(View.GONE);
					} else {
						viewHolderHead.main.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					viewHolderHead.headtitle.setText(getItem(position).getTitle()+context.getString(R.string.bank_send_question_head,list3.size()-1,getTotalScore(3)));
					Log.e("type3", "list size:"+list3.size());
					if(list3.size() <= 1) {
						viewHolderHead.main.setVisibility(View.GONE);
					} else {
						viewHolderHead.main.setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					viewHolderHead.headtitle.setText(getItem(position).getTitle()+context.getString(R.string.bank_send_question_head,list4.size()-1,getTotalScore(4)));
					Log.e("type4", "list size:"+list4.size());
					if(list4.size() <= 1) {
						viewHolderHead.main.setVisibility(View.GONE);
					} else {
						viewHolderHead.main.setVisibility(View.VISIBLE);
					}
					break;
				}
				
				// Tells the host which section (1 to 4) had its settings icon tapped.
				viewHolderHead.set.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						((BankQuestionSendListShell)context).headSet(getType(position));
					}

				});
				
				break;
			}

		return convertView;
	}
	
	/**
	 * Sums getScore over every model in the chosen list, the header at index 0 included. The
	 * argument is a section number from 1 to 4, and any other value gives 0.
	 */
	public float getTotalScore(int position) {
		float total = 0;
		switch(position) {
		case 1:
			for(BankQuestionModel model : list1) {
				total+=model.getScore(); 
			}
			break;
		case 2:
			for(BankQuestionModel model : list2) {
				total+=model.getScore(); 
			}
			break;
		case 3:
			for(BankQuestionModel model : list3) {
				total+=model.getScore(); 
			}
			break;
		case 4:
			for(BankQuestionModel model : list4) {
				total+=model.getScore(); 
			}
			break;
		}
		return total;
	}
	
	class ViewHolder {
		TextView title,arranged;
		ImageView add;
		TextView ascription;
		RatingBar ratting;
		TextView num;
		TextView correct;
		TextView score;
		HtmlTextView content;
		LinearLayout ascription_layout,linear_bottom,main;
		View linear_bottom_diver;
		GridView pic_grid;
		LinearLayout button1;
		LinearLayout button2;
		LinearLayout button3;
		
	}
	
    class ViewHolderHead {

		TextView headtitle;
		LinearLayout main;
		ImageView set;
		
	}
    
    /**
     * Returns the section number 1 to 4 by checking running totals of the list sizes in order. Any
     * position at or past the first three totals counts as list 4.
     */
    private int getType(int position){
    	if(position<list1.size()){
    		return 1;
    	}
    	if(position<list2.size()+list1.size()){
    		return 2;
    	}
    	if(position<list3.size()+list2.size()+list1.size()){
    		return 3;
    	}
    	return 4;
    }
    
    /**
     * Subtracts the sizes of the earlier lists using the same running totals as getType. Index 0
     * of the result is always the header.
     */
    private int getPositionInChildList(int position){
    	if(position<list1.size()){
    		return position;
    	}
    	if(position<list2.size()+list1.size()){
    		position-=list1.size();
    	}else if(position<list3.size()+list2.size()+list1.size()){
    		position=position-list1.size()-list2.size(); 
    	}else{
    		position=position-list1.size()-list2.size()-list3.size();
    	}
    	return position;
    }
    
	/**
	 * Rebuilds the offsets from the current question counts, where the header is not counted and
	 * an empty list counts as 0. For example, list sizes 4, 3 and 1 give offsets 0, 3, 5 and 5.
	 */
	private void notifyAndSort() {
		tag1 = 0;
		tag2 = tag1+Math.max(list1.size()-1, 0);
	    tag3 = tag2+Math.max(list2.size()-1, 0);
	    tag4 = tag3+Math.max(list3.size()-1, 0);
	    notifyDataSetChanged();
	}

}
