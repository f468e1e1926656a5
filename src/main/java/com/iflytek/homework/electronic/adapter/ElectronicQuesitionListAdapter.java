/*
 * Shows a list of e-book questions in four row layouts and lets the user add questions to or
 * remove them from the shared selection held in ElectronicData.INSTANCE. getItemViewType picks the
 * layout from each model's class, type code and isWhole/isLast flags. getView inflates or recycles
 * the matching holder, binds it and wires its click handlers. A composite question appears as a
 * run of rows: a type "11" title, its small questions as mini rows, and a last small question
 * drawn as a normal row whose stats and detail toggle speak for the whole run. Expanded details
 * are remembered per id in mSelectMap, and selection clicks update ElectronicData, notify
 * actionListener, then call notifyDataSetChanged so every icon is redrawn.
 */
package com.iflytek.homework.electronic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.adapter.ElectronicCardItemAutoFillListAdapter;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子书本题目适配器（多选）
 */
public class ElectronicQuesitionListAdapter extends BaseAdapter {

	/**
	 * Rows in display order; the constructor replaces this with the caller's list. The same list
	 * is passed to ElectronicData.addSelectedElectronic on every add, so the selection code sees
	 * the list the rows come from.
	 */
	private List<ElectronicQuestionModel> list = new ArrayList<ElectronicQuestionModel>();
	private Context context;
	private LayoutInflater layoutInflater;
	private ActionListener actionListener;
	/**
	 * Maps a question id to whether its answer/analysis panel is expanded. getView reads it so a
	 * recycled row shows the right state, and an id with no entry counts as collapsed.
	 */
	private Map<String, Boolean> mSelectMap;
	/**
	 * Built anew each time a fill-in (type "7") answer is expanded; only the most recent one is
	 * kept here.
	 */
	private ElectronicCardItemAutoFillListAdapter autoAdapter;
	/**
	 * Labels of the detail toggle. The 'more' click compares the shown text with DETAIL_UP to
	 * decide between collapsing and expanding, so the label itself holds the row's toggle state.
	 */
	private static final String DETAIL_DOWN = "详情";
	private static final String DETAIL_UP = "收起";
	/**
	 * Passed unchanged with every added question to ElectronicData.addSelectedElectronic.
	 */
	private String mCataId;
	
	/**
	 * Must equal the number of distinct values getItemViewType returns. ListView only hands back a
	 * convertView of the same type, and getView casts its tag to that type's holder.
	 */
	final int VIEW_TYPE = 4;// 四种item布局展示 
	final int TYPE_NORMAL = 0; // 正常试题
	final int TYPE_HEAD = 1; // 合成试题头部
	final int TYPE_SPECIAL_TOP = 2; // 非合成试题头部
	final int TYPE_MINI = 3; // 迷你小题
	

	/**
	 * The given list is kept by reference, not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public ElectronicQuesitionListAdapter(Context context, List<ElectronicQuestionModel> list, ActionListener actionListener, String cateId) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.actionListener = actionListener;
		mSelectMap = new HashMap<String, Boolean>();
		this.mCataId = cateId;
		
	}

	@Override
	public int getItemViewType(int position) {
		// Order matters: the two special-model checks come first because the third test also
		// accepts special models, and a special model with another type code falls through to it.
		// A small question of a composite that is not its last becomes a mini row; the last one,
		// and every non-composite question, becomes a normal row.
		if (getItem(position) instanceof ElectronicQuestionSpecialModel && getItem(position).getType().equals("10")) {
			return TYPE_HEAD;
		} else if (getItem(position) instanceof ElectronicQuestionSpecialModel && getItem(position).getType().equals("11")) {
			return TYPE_SPECIAL_TOP;
		} else if (getItem(position) instanceof ElectronicQuestionModel && getItem(position).isWhole() && !getItem(position).isLast()) {
			return TYPE_MINI;
		} else {
			return TYPE_NORMAL;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ElectronicQuestionModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each case inflates only when convertView is null; otherwise it reuses the holder from
		// the tag, which the type count above keeps matched to this case.
		switch (getItemViewType(position)) {
		case TYPE_NORMAL:
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.electronic_question_list_item, null);
				
				holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
				holder.sort = (TextView) convertView.findViewById(R.id.sort);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.correct = (TextView) convertView.findViewById(R.id.correct);
				holder.add = (ImageView) convertView.findViewById(R.id.add);
				holder.more = (LinearLayout) convertView.findViewById(R.id.more_lly);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.tv_analysis = (TextView) convertView.findViewById(R.id.tv_analysis);
				holder.prob_detail = (TextView) convertView.findViewById(R.id.prob_detail);
				holder.prob_detail_img = (ImageView) convertView.findViewById(R.id.prob_detail_img);
				holder.auto_listview = (AllSizeListView) convertView.findViewById(R.id.auto_listview);
				holder.prob_detail_title = (TextView) convertView.findViewById(R.id.prob_detail_title);
				holder.answe_detail_lly = (LinearLayout) convertView.findViewById(R.id.answe_detail_lly);
				holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
				holder.ll_analysis = (LinearLayout) convertView.findViewById(R.id.ll_analysis);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ElectronicQuestionModel model = getItem(position);
			
			// The sort label is set first and then blanked for the last small question of a
			// composite, whose row keeps only stats and the detail toggle for the whole group.
			holder.sort.setText(model.getQueSort() + ".");
			
			if (model.isLast()) {
				holder.main.setVisibility(View.GONE);
				holder.add.setVisibility(View.GONE);
				holder.sort.setText("");
			} else {
				holder.main.setVisibility(View.VISIBLE);
				holder.add.setVisibility(View.VISIBLE);
			}
			
			// 题目图片布局
			LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// getDimension returns pixels as a float, and the cast truncates it. Every question
			// image in this adapter gets the same insets: dimen_50 on the left and dimen_20 on the
			// right.
			params_img.setMargins((int) context.getResources().getDimension(R.dimen.dimen_50), 0, (int) context.getResources().getDimension(R.dimen.dimen_20), 0);
			
			holder.img.setLayoutParams(params_img);
			ElectronicLoadImageUtil.loadImage(context, model.getPicUrl(), holder.img);
			
			/* 小题详情 */
			if (mSelectMap.get(model.getId()) != null && mSelectMap.get(model.getId())) {
				showQuestionAnswer(holder, model, position);
			} else {
				holder.prob_detail.setText(DETAIL_DOWN);
				holder.prob_detail_img.setImageResource(R.drawable.bank_arrow_down);
				holder.answe_detail_lly.setVisibility(View.GONE);
				holder.prob_detail_title.setVisibility(View.GONE);
				holder.auto_listview.setVisibility(View.GONE);
				holder.tv_answer.setVisibility(View.GONE);
			}
			
			holder.num.setText("出过" + model.getSendNums() + "次");
			holder.correct.setText("正确率" + model.getAccuracy() + "%");
			
			// The icon shows whether ElectronicData currently holds this model.
			if (ElectronicData.INSTANCE.isSelectedElectronic(model)) {
				holder.add.setImageResource(R.drawable.electronic_question_list_select);
			} else {
				holder.add.setImageResource(R.drawable.electronic_question_list_add);
			}
			
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Composite branch: walks back to the nearest isSynthesis item, then removes
					// or adds that item and the specialContainNum items after it. Whether to
					// remove or add depends on whether this row's own model is selected. Example:
					// a title at 4 with specialContainNum 3 covers positions 4 to 7. The walk
					// needs such an item above this row; otherwise list.get is called with -1 and
					// throws.
					if (model.isWhole()) { // 合成试题
						int titlePosition = position;
						
						while (!list.get(titlePosition).isSynthesis()) {
							titlePosition--;
						}
						
						if (ElectronicData.INSTANCE.isSelectedElectronic(model)) { // 全移除
							for (int i = titlePosition; i <= titlePosition + ((ElectronicQuestionSpecialModel) getItem(titlePosition)).getSpecialContainNum(); i++) {
								ElectronicData.INSTANCE.removeSelectedElectronic(getItem(i));
							}
							
							actionListener.onSelectItemChanged(titlePosition, false);
							notifyDataSetChanged();
						} else { // 全添加
							// Each item is removed before it is added, so members that were
							// already selected go through the same remove-then-add as the rest.
							for (int i = titlePosition; i <= titlePosition + ((ElectronicQuestionSpecialModel) getItem(titlePosition)).getSpecialContainNum(); i++) {
								ElectronicData.INSTANCE.removeSelectedElectronic(getItem(i));
								ElectronicData.INSTANCE.addSelectedElectronic(getItem(i), mCataId, list);
							}
							
							actionListener.onSelectItemChanged(titlePosition, false);
							notifyDataSetChanged();
						}
					} else { // 普通试题
						if (ElectronicData.INSTANCE.isSelectedElectronic(model)) {
							ElectronicData.INSTANCE.removeSelectedElectronic(model);
							actionListener.onSelectItemChanged(position, false);
							notifyDataSetChanged();
		                } else {
		                	ElectronicData.INSTANCE.addSelectedElectronic(model, mCataId, list);
		                    actionListener.onSelectItemChanged(position, true);
		                    notifyDataSetChanged();
		                }
					}
				}
			});
			
			// A final copy lets the click listener reach the holder. Because holders are recycled,
			// the listener is reset on every bind to the current model and position.
			final ViewHolder holder1 = holder;
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // DETAIL_UP on screen means the panel is expanded, so this collapses it and
					 // stores false; otherwise showQuestionAnswer expands it and stores true.
					 if (holder1.prob_detail.getText().toString().equals(DETAIL_UP)) {
		                mSelectMap.put(model.getId(), false);
		                holder1.answe_detail_lly.setVisibility(View.GONE);
		                holder1.prob_detail.setText(DETAIL_DOWN);
		               holder1.prob_detail_img.setImageResource(R.drawable.bank_arrow_down);

		            } else {
		                showQuestionAnswer(holder1, model, position);
		            }
				}
			});
			break;
		case TYPE_HEAD:
			ViewHolderHeader holderHeader = null;
			if (convertView == null) {
				holderHeader = new ViewHolderHeader();
				convertView = layoutInflater.inflate(R.layout.electronic_question_list_headitem, null);
				
				holderHeader.main = (LinearLayout) convertView.findViewById(R.id.main);
				holderHeader.headtitle = (TextView) convertView.findViewById(R.id.headtitle);
				holderHeader.select_layout = (LinearLayout) convertView.findViewById(R.id.select_layout);
				holderHeader.select_img = (ImageView) convertView.findViewById(R.id.select_img);

				convertView.setTag(holderHeader);
			} else {
				holderHeader = (ViewHolderHeader) convertView.getTag();
			}
			
			final ElectronicQuestionSpecialModel modelHeader = (ElectronicQuestionSpecialModel) getItem(position);
			
			// The heading is the sort number converted by ElectronicData.getBigSortStr, followed
			// by the big title.
			holderHeader.headtitle.setText(ElectronicData.getBigSortStr(modelHeader.getQueSort()) + modelHeader.getSpecialBigTitle());
			
			// Starts as all selected and switches to unselected at the first member not selected.
			// Members are the specialContainNum rows after the header: a header at 2 with count 3
			// checks rows 3, 4 and 5. With count 0 the loop never runs and the header shows as
			// selected. The Boolean tag records the result for the click handler.
			holderHeader.select_img.setImageResource(R.drawable.electronic_question_list_select);
			holderHeader.select_layout.setTag(true);
			
			for (int i = position + 1; i <= position + modelHeader.getSpecialContainNum(); i++) {
				if (!ElectronicData.INSTANCE.isSelectedElectronic(getItem(i))) {
					holderHeader.select_img.setImageResource(R.drawable.electronic_question_list_normal);
					holderHeader.select_layout.setTag(false);
					break;
				}
			}
			
			// 题目选择事件处理
			holderHeader.select_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the tag set during binding: true removes every member, and false
					// removes then re-adds each one so all end up selected. The header row itself
					// is in neither range.
					if ((Boolean) v.getTag()) { // 反向选择，全移除
						for (int i = position + 1; i <= position + modelHeader.getSpecialContainNum(); i++) {
							ElectronicData.INSTANCE.removeSelectedElectronic(getItem(i));
						}
						
						actionListener.onSelectItemChanged(position, false);
						notifyDataSetChanged();
					} else { // 全添加
						for (int i = position + 1; i <= position + modelHeader.getSpecialContainNum(); i++) {
							ElectronicData.INSTANCE.removeSelectedElectronic(getItem(i));
							ElectronicData.INSTANCE.addSelectedElectronic(getItem(i), mCataId, list);
						}
						
						actionListener.onSelectItemChanged(position, false);
						notifyDataSetChanged();
					}
				}
			});
			break;
		case TYPE_SPECIAL_TOP: // 非合成试题题目
			ViewHolderTitle holderTitle = null;
			
			if (convertView == null) {
				holderTitle = new ViewHolderTitle();
				convertView = layoutInflater.inflate(R.layout.electronic_question_list_item_title, null);
				
				holderTitle.main = (RelativeLayout) convertView.findViewById(R.id.main);
				holderTitle.sort = (TextView) convertView.findViewById(R.id.sort);
				holderTitle.add = (ImageView) convertView.findViewById(R.id.add);
				holderTitle.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
				
				convertView.setTag(holderTitle);
			} else {
				holderTitle = (ViewHolderTitle) convertView.getTag();
			}
			
			// A type "11" composite title; its pictures are rebuilt on each bind.
			final ElectronicQuestionSpecialModel model1 = (ElectronicQuestionSpecialModel) getItem(position);
			holderTitle.sort.setText(model1.getQueSort() + ".");
			// Clearing first is needed because a recycled row still holds the previous question's
			// images.
			holderTitle.ll_pic.removeAllViews();
			// 获取题目图片Url
			for (int i = 0; i < model1.getSpecialPicUrls().size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams params_img1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_img1.setMargins((int) context.getResources().getDimension(R.dimen.dimen_50), 0, (int) context.getResources().getDimension(R.dimen.dimen_20), 0);
				img.setLayoutParams(params_img1);
				ElectronicLoadImageUtil.loadImage(context, model1.getSpecialPicUrls().get(i), img);
				holderTitle.ll_pic.addView(img);
			}
			
			if (ElectronicData.INSTANCE.isSelectedElectronic(model1)) {
				holderTitle.add.setImageResource(R.drawable.electronic_question_list_select);
			} else {
				holderTitle.add.setImageResource(R.drawable.electronic_question_list_add);
			}
			
			holderTitle.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For a type "11" row the backward walk stops at once, so titlePosition equals
					// position. The range then covers the title plus the specialContainNum rows
					// after it; for example, a title at 4 with count 3 covers rows 4 to 7.
					if (model1.isWhole()) { // 合成试题
						int titlePosition = position;
						
						while (!list.get(titlePosition).getType().equals("11")) { 
							titlePosition--;
						}
						
						if (ElectronicData.INSTANCE.isSelectedElectronic(model1)) { // 全移除
							for (int i = titlePosition; i <= titlePosition + ((ElectronicQuestionSpecialModel) getItem(titlePosition)).getSpecialContainNum(); i++) {
								ElectronicData.INSTANCE.removeSelectedElectronic(getItem(i));
							}
							
							actionListener.onSelectItemChanged(titlePosition, false);
							notifyDataSetChanged();
						} else { // 全添加
							for (int i = titlePosition; i <= titlePosition + ((ElectronicQuestionSpecialModel) getItem(titlePosition)).getSpecialContainNum(); i++) {
								ElectronicData.INSTANCE.removeSelectedElectronic(getItem(i));
								ElectronicData.INSTANCE.addSelectedElectronic(getItem(i), mCataId, list);
							}
							
							actionListener.onSelectItemChanged(titlePosition, false);
							notifyDataSetChanged();
						}
					} else { // 普通试题
						if (ElectronicData.INSTANCE.isSelectedElectronic(model1)) {
							ElectronicData.INSTANCE.removeSelectedElectronic(model1);
							actionListener.onSelectItemChanged(position, false);
							notifyDataSetChanged();
		                } else {
		                	ElectronicData.INSTANCE.addSelectedElectronic(model1, mCataId, list);
		                    actionListener.onSelectItemChanged(position, true);
		                    notifyDataSetChanged();
		                }
					}
				}
			});
			break;
		case TYPE_MINI:
			getItem(position);
			ViewHolderMini holderMini = null;
			
			// Mini rows show only the small question's picture and have no selection or detail
			// controls of their own.
			if (convertView == null) {
				holderMini = new ViewHolderMini();
				convertView = layoutInflater.inflate(R.layout.electronic_question_list_item_mini, null);
				
				holderMini.main = (LinearLayout) convertView.findViewById(R.id.main);
				holderMini.img = (ImageView) convertView.findViewById(R.id.img);
				
				convertView.setTag(holderMini);
			} else {
				holderMini = (ViewHolderMini) convertView.getTag();
			}
			
			// 小题图片布局
			LinearLayout.LayoutParams params_img2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params_img2.setMargins((int) context.getResources().getDimension(R.dimen.dimen_50), 0, (int) context.getResources().getDimension(R.dimen.dimen_20), 0);
			holderMini.img.setLayoutParams(params_img2);
			
			ElectronicLoadImageUtil.loadImage(context, getItem(position).getPicUrl(), holderMini.img);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Holder for TYPE_HEAD rows, stored as the row's tag.
	 */
	class ViewHolderHeader {
		LinearLayout main;
		TextView headtitle;
		LinearLayout select_layout;
		ImageView select_img;
	}

	class ViewHolderTitle {
		RelativeLayout main;
		TextView sort;
		ImageView add;
		LinearLayout ll_pic;
	}
	
	class ViewHolderMini {
		LinearLayout main;
		ImageView img;
	}

	/**
	 * Holder for TYPE_NORMAL rows, including the collapsible answer/analysis panel.
	 */
	class ViewHolder {
		RelativeLayout main;
		TextView sort;
		ImageView img;
		TextView num;
		TextView correct;
		ImageView add;
		LinearLayout more;
		TextView tv_answer;
		LinearLayout ll_answer;
		LinearLayout ll_analysis;
		TextView tv_analysis;
		TextView prob_detail;
		ImageView prob_detail_img;
		ListView auto_listview;
		TextView prob_detail_title;
		LinearLayout answe_detail_lly;
	}

	/**
	 * 显示题目答案与解析
	 */
	private void showQuestionAnswer(ViewHolder viewHolder, ElectronicQuestionModel model, int position) {
		// Fills and shows the answer and analysis panel, then marks the row expanded in both the
		// label and mSelectMap. For a composite's last row, revertBigProb gathers all the small
		// questions; their text answers are joined, and their answer images are used only when no
		// text exists. Type "7" builds a fill-in list from JSON. Other types use the text answer,
		// which is blanked for types "3" and "6" and replaced by 正确/错误 for judge questions.
		String type = model.getType();
		viewHolder.answe_detail_lly.setVisibility(View.VISIBLE);
		viewHolder.prob_detail_title.setVisibility(View.VISIBLE);
		List<String> answerUrlList = new ArrayList<String>();
		List<String> analysisUrlList = new ArrayList<String>();
		String answerStr = "";
		if (model.isWhole()) {// 包含合成试题
			answerStr = convertListAnswerToString(revertBigProb(position).getList());
			List<ElectronicQuestionModel> tempList = revertBigProb(position).getList();
			if(StringUtil.isEmpty(answerStr)){//无答案时取答案图片
				for (int i = 0; i < tempList.size(); i++) {
					answerUrlList.addAll(tempList.get(i).getAnswerUrlList());
				}
			}
			// Analysis images are taken from every small question, whether or not a text answer
			// exists.
			for (int i = 0; i < tempList.size(); i++) {
				analysisUrlList.addAll(tempList.get(i).getAnalysisUrlList());
			}
		} else if (type.equals("7")) {// 填空题
			answerUrlList.addAll(model.getAnswerUrlList());
			analysisUrlList.addAll(model.getAnalysisUrlList());
			viewHolder.auto_listview.setVisibility(View.VISIBLE);

			// This local list hides the field of the same name. It holds the parsed blank answers
			// and is empty if the JSON could not be read.
			List<ElectronicAutoFillAnswerModel> list = convertAutoFillList(model.getAnswer());

			autoAdapter = new ElectronicCardItemAutoFillListAdapter(context, list);
			viewHolder.auto_listview.setAdapter(autoAdapter);
		} else {
			answerUrlList.addAll(model.getAnswerUrlList());
			analysisUrlList.addAll(model.getAnalysisUrlList());
			answerStr = model.getAnswer();
			// 简答不需要答案，无需添加;
			// 判断显示“正确/错误”
			if (model.getAnswer() == null || model.getAnswer().length() == 0 || model.getType().equals("3") || model.getType().equals("6")) {
				answerStr = "";
			} else if (model.isJudge()) {
				if(model.isCorrectAnswer()){
					answerStr = "正确";
				} else {
					answerStr = "错误";
				}
			}

		}
			// Display priority is the fill-in list for type "7", then non-empty text other than
			// the literal "null", then answer images, then the placeholder 略. Each branch sets all
			// three answer views, so a recycled row shows only one of them.
			if(model.getType().equals("7")){
				viewHolder.auto_listview.setVisibility(View.VISIBLE);
				viewHolder.tv_answer.setVisibility(View.GONE);
				viewHolder.ll_answer.setVisibility(View.GONE);
			} else if(!StringUtil.isEmpty(answerStr) && !"null".equalsIgnoreCase(answerStr)){
				viewHolder.auto_listview.setVisibility(View.GONE);
				viewHolder.tv_answer.setVisibility(View.VISIBLE);
				viewHolder.tv_answer.setText(answerStr);
				viewHolder.ll_answer.setVisibility(View.GONE);
			} else if (answerUrlList.size() > 0) {// 如果答案图片存在则显示出来
				viewHolder.auto_listview.setVisibility(View.GONE);
				viewHolder.ll_answer.setVisibility(View.VISIBLE);
				viewHolder.tv_answer.setVisibility(View.GONE);
				viewHolder.ll_answer.removeAllViews();
				// 获取答案图片Url
				for (int i = 0; i < answerUrlList.size(); i++) {
					// Blank or "null" URLs are skipped, so a list holding only such entries leaves
					// the image container visible but empty.
					if(!StringUtil.isEmpty(answerUrlList.get(i)) && !answerUrlList.get(i).equalsIgnoreCase("null")){
						ImageView img = new ImageView(context);
						LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params_img.setMargins((int) context.getResources().getDimension(R.dimen.dimen_50), 0, (int) context.getResources().getDimension(R.dimen.dimen_20), 0);
						img.setLayoutParams(params_img);
						ElectronicLoadImageUtil.loadImage(context, answerUrlList.get(i), img);
						viewHolder.ll_answer.addView(img);
					}
				}
			}else {
				viewHolder.auto_listview.setVisibility(View.GONE);
				viewHolder.tv_answer.setVisibility(View.VISIBLE);
				viewHolder.tv_answer.setText("略");
				viewHolder.ll_answer.setVisibility(View.GONE);
			}
		
		// Analysis follows the same pattern but has no text form. It shows 略 when no image URLs
		// were gathered; otherwise it clears the container and adds one ImageView per usable URL.
		if (analysisUrlList.size() == 0) {
			viewHolder.tv_analysis.setVisibility(View.VISIBLE);
			viewHolder.tv_analysis.setText("略");
			viewHolder.ll_analysis.setVisibility(View.GONE);
		} else {
			viewHolder.ll_analysis.setVisibility(View.VISIBLE);
			viewHolder.tv_analysis.setVisibility(View.GONE);
			// 获取解析图片Url
			viewHolder.ll_analysis.removeAllViews();
			for (int i = 0; i < analysisUrlList.size(); i++) {
				if(!StringUtil.isEmpty(analysisUrlList.get(i)) && !analysisUrlList.get(i).equalsIgnoreCase("null")){
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params_img.setMargins((int) context.getResources().getDimension(R.dimen.dimen_50), 0, (int) context.getResources().getDimension(R.dimen.dimen_20), 0);
					img.setLayoutParams(params_img);
					ElectronicLoadImageUtil.loadImage(context, analysisUrlList.get(i), img);
					viewHolder.ll_analysis.addView(img);
				}
			}
		}

		viewHolder.prob_detail.setText(DETAIL_UP);
		viewHolder.prob_detail_img.setImageResource(R.drawable.bank_arrow_up);

		// Stored last, so the expanded state is remembered whether the panel was opened by the
		// toggle or by getView.
		mSelectMap.put(model.getId(), true);

	}

	/**
	 * 根据合成试题小题位置恢复合成试题对象
	 */
	private ElectronicQuestionClozeModel revertBigProb(int position) {
		// Needs a type "11" row above position and an isLast row ending the group; otherwise the
		// walks run off either end of the list and throw. The result is a new cloze model that
		// takes the title's fields and lists the small questions from after the title up to and
		// including the isLast row. Example: a title at 3 and rows 4, 5 and 6 with 6 last, called
		// with 6: titlePosition becomes 3 and the list gets rows 4, 5 and 6.
		int titlePosition = position - 1;
		while (!list.get(titlePosition).getType().equals("11")) {
			titlePosition--;
		}

		ElectronicQuestionClozeModel synthesisQuestionModel = new ElectronicQuestionClozeModel();
		ElectronicQuestionSpecialModel model = (ElectronicQuestionSpecialModel) list.get(titlePosition);
		synthesisQuestionModel.setSpecialPicUrls(model.getSpecialPicUrls());
		synthesisQuestionModel.setAccuracy(model.getAccuracy());
		synthesisQuestionModel.setSpecialContainNum(model.getSpecialContainNum());
		synthesisQuestionModel.setSendNums(model.getSendNums());
		synthesisQuestionModel.setId(model.getId());
		synthesisQuestionModel.setScore(model.getScore());
		synthesisQuestionModel.setWhole(model.isWhole());
		synthesisQuestionModel.setType(model.getType());
		synthesisQuestionModel.setTypeName(model.getTypeName());
		synthesisQuestionModel.setQueSort(model.getQueSort());
		int temp = titlePosition+1;
		while(true){
			synthesisQuestionModel.getList().add(list.get(temp));
			if(list.get(temp).isLast()){
				break;
			}
			temp++;
		}
		return synthesisQuestionModel;
	}

	/**
	 * 合题答案拼接为String
	 */
	private String convertListAnswerToString(List<ElectronicQuestionModel> list) {
		// Numbers each small question by its index plus one. Questions with no answer or the text
		// "null" are skipped but keep their numbers. For type "2" every A becomes 正确 and every B
		// becomes 错误. Example: answers "A", "" and "C" with types "2", "1" and "1" give "1.正确  3.C
		// ". If no question has an answer the result is "", which showQuestionAnswer takes as the
		// cue to use answer images.
		String clozeAnswerStr = "";
		boolean isAllEmpty=true;
		for (int i = 0; i < list.size(); i++) {
			if(!StringUtil.isEmpty(list.get(i).getAnswer()) && !"null".equalsIgnoreCase(list.get(i).getAnswer())){
				if ("2".equals(list.get(i).getType())) {
					clozeAnswerStr += String.valueOf(i + 1) + "." + list.get(i).getAnswer().replaceAll("A", "正确").replaceAll("B", "错误") + "  ";
				} else {
					clozeAnswerStr += String.valueOf(i + 1) + "." + list.get(i).getAnswer() + "  ";
				}
				isAllEmpty=false;
			}
		}
		if(isAllEmpty){//如果全是空的就把赋值为空
			clozeAnswerStr="";
		}
		return clozeAnswerStr;
	}

	/**
	 * 填空题答案model
	 */
	private List<ElectronicAutoFillAnswerModel> convertAutoFillList(String answerStr) {
		// Expects a JSON object whose "answer" array holds one object per blank, each with a
		// "detailAnswer" array of blankAnswer/answerAddress pairs. Each pair becomes one model
		// tagged with its blank's index, and only the first pair of each blank is flagged first.
		// Example: blank 0 with two pairs and blank 1 with one give three models: (0, first), (0),
		// (1, first). Any parse error or missing array is caught, and the models built so far are
		// returned, possibly none.
		List<ElectronicAutoFillAnswerModel> autoList = new ArrayList<ElectronicAutoFillAnswerModel>();
		try {
			JSONObject jsonObj = new JSONObject(answerStr);
			JSONArray answeraArray = jsonObj.optJSONArray("answer");
			autoList.clear();
			for (int i = 0; i < answeraArray.length(); i++) {
				JSONObject answerObj = answeraArray.optJSONObject(i);
				JSONArray detailArray = answerObj.optJSONArray("detailAnswer");
				for (int j = 0; j < detailArray.length(); j++) {
					JSONObject detailObj = detailArray.optJSONObject(j);
					ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
					model.setStr(detailObj.optString("blankAnswer"));
					model.setPath(detailObj.optString("answerAddress"));
					model.setBlankIndex(i);
					if (j == 0) {
						model.setFirst(true);
					} else {
						model.setFirst(false);
					}

					autoList.add(model);
				}
			}
		} catch (Exception e) {
		}
		return autoList;
	}
	
	/**
	 * Callback to the hosting screen. onSelectItemChanged gets the row position after a single
	 * change, or the title or header position after a group change.
	 */
	public interface ActionListener {
		void onItemClick(int position);
		
		void onSelectItemChanged(int position, boolean isAdd);
	}
}
