/*
 * Shows the questions of one bank paper and lets the user pick them for sending. onCreateShell
 * reads the paper from the intent and builds the views in initUI. getBankQuestion turns the
 * paper's question JSON into an ordered, deduplicated id string, fetches those questions over HTTP
 * and fills the list that the adapter displays. Selections made through the adapter listener or
 * the select-all button go into the static selected-model and selected-id lists of
 * BankQuestionBaseShell, so they outlive this screen and are read again in onResume. The menu
 * button opens the send list only when something is selected.
 */
package com.iflytek.homework.bank.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.html.InputFilterUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankQuesitionListAdapter;
import com.iflytek.homework.bank.model.BankPaperModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 组卷-试卷试题列表页面
 *
 */
public class BankPaperQuestionListShell extends BankQuestionBaseShell
{

    // 满屏滑动组件
	private PullToRefreshListView listview; 	   	 
	
    /**
     * Spinner started in initUI and stopped by either request callback.
     */
    private LoadingView loading;
    // adapter
    private BankQuesitionListAdapter adapter = null;
    // 数据集合
    private List<BankQuestionModel> list = new ArrayList<BankQuestionModel>();
    private MarqueeTextView title;
    private LinearLayout empty;
    private TextView  menu_text;
    /**
     * Paper passed in the intent under "model"; its question string holds the ids to fetch.
     */
    private BankPaperModel model = null;
    private TextView mAllSelTv = null;             //全选
    private boolean isAllSelStatus = false;    //false: 非全选状态
    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.bank_paper_question_list_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // The extra must be present, because the paper's name and question string are read right
        // after it with no null check.
        model = (BankPaperModel) getIntent().getParcelableExtra("model");
        // initUI runs first because the title, empty view and loading view it looks up are used by
        // the next two lines.
        initUI();
        title.setText(model.getName());
        getBankQuestion();
        // The adapter gets the same list object that the success handler appends to, so notifying
        // it is enough to show loaded questions.
        adapter = new BankQuesitionListAdapter(this, list, actionListener);
        listview.setAdapter(adapter);
    }

    
    public void initUI()
    {
        ((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE); 
        ((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        title = (MarqueeTextView) findViewById(R.id.title);
        empty = (LinearLayout) findViewById(R.id.empty);
        menu_text = (TextView) findViewById(R.id.menu_text);
        
        ((LinearLayout)findViewById(R.id.tab_layout)).setVisibility(View.GONE);
        
        // The right-hand title text acts as the select-all toggle; setAllSelStatus makes it
        // visible and sets its label.
        mAllSelTv = (TextView) findViewById(R.id.rightText);  	            
        mAllSelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				clickAllSel();
			}
		});
        
        listview = (PullToRefreshListView) this.findViewById(R.id.listview);
        // Pulling is disabled because the whole paper is loaded by the single request in
        // getBankQuestion.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.startLoadingView();
    }
    
	/**
	 * 
	 * @methodsName: clickAllSel
	 * @description: 全选按钮
	 */
	private void clickAllSel() {        
        
		// First drop every question of this page from the selection, so neither branch leaves
		// duplicates: ids are kept in a plain list, and adding an id already present would store
		// it twice.
		for (BankQuestionModel selmodel : list) {		    
		    if (isSelected(selmodel.getId())) {
                removeSelectedList(selmodel);
                removeSelectedId(selmodel.getId());				    
			}			
		}
		    
        // When not all were selected, every question is re-added. Example: 3 questions with 1
        // selected and the flag false: the first loop removes 1, this loop adds 3, the count reads
        // 3 and the label becomes 取消全选. Pressed again, the first loop removes all 3 and nothing is
        // added.
        if (!isAllSelStatus) {
            for (int i = 0; i < list.size(); i++) {
                BankQuestionModel model = list.get(i);
                addSelectedList(model);
                addSelectedId(model.getId());
            }
        }
		isAllSelStatus = !isAllSelStatus;
		String s = isAllSelStatus ? "取消全选": "全选";
		// The count is the size of the whole shared id list, so it can include questions picked on
		// other screens of the base class.
		menu_text.setText("已选题目("+getSelectedIds().size() + ")");
		mAllSelTv.setText(s);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
    
    
    public void buttonClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.menu:
                
                // getSelectedList recreates the list when it is null, so in practice only the size
                // check decides.
                if (getSelectedList() ==null||getSelectedList().size() == 0)
                {
                    showToast("您还没有选择题目");
                    return;
                }
                intent = new Intent(BankPaperQuestionListShell.this, BankQuestionSendListShell.class);
                startActivity(intent);
                break;
        }
    }
    



    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Selection lives in static lists of the base class that other screens can change while
        // this one is paused, so the count and the item check states are refreshed here.
        menu_text.setText("已选题目("+getSelectedIds().size() + ")");
        if (adapter != null)
        {
        	adapter.notifyDataSetChanged();
        } 
    }
    
    
    
    /**
     * 列表Item单击侦听
     */
    private BankQuesitionListAdapter.ActionListener actionListener = new BankQuesitionListAdapter.ActionListener()
	{

		@Override
		public void onSelectItem(String id,BankQuestionModel model,boolean select) {
			// The model list and the id list are updated together; isSelected reads only the ids,
			// and removeSelectedList matches by id.
			if(select){
                addSelectedList(model);
                addSelectedId(id);
			}else{
                removeSelectedList(model);
                removeSelectedId(id);
			}
			menu_text.setText("已选题目("+getSelectedIds().size() + ")");
			// Recomputes the select-all label, so selecting the last item by hand shows 取消全选 and
			// deselecting any item shows 全选.
			setAllSelStatus();
		}
		
        /**
         * 显示详情
         */
        @Override
        public void onItemClick(int position)
        {
            Intent intent = new Intent(BankPaperQuestionListShell.this, BankQuestionDetailShell.class);
            intent.putExtra("position", position);
            // The question is passed as a Parcelable extra under "model", along with its position
            // in the list.
            intent.putExtra("model", (Parcelable) list.get(position));
            startActivity(intent);
        }
	};
    
    
    /**
     * @methodsName: setAllSelStatus
     * @description: 设置全选的状态    
     */

	private void setAllSelStatus() {
		// The label is made visible on the first call, which comes after a selection change or a
		// load.
		if (mAllSelTv.getVisibility() == View.GONE) { //默认未选中
			mAllSelTv.setVisibility(View.VISIBLE);
		}
		int size = 0;
		for (BankQuestionModel model : list) {
			if (isSelected(model.getId())) {
				size++;
			}
		}
		// All-selected needs every question of this page to be selected and at least one question,
		// so an empty page gives false and the label stays 全选.
		isAllSelStatus = (size == list.size() && size > 0);
		if (isAllSelStatus) {
			mAllSelTv.setText("取消全选");
		} else {
			mAllSelTv.setText("全选");
		}

	}
    

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);

    }


   
    /**
     * 获取试题列表（调用查询试题接口）
     * 
     */
    @SuppressWarnings("unchecked")
    private void getBankQuestion()
    {
        // 使用HashSet去除重复的id
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        try
        {
            // 将String转换成Json
            JSONArray array = new JSONArray(model.getQuestionStr());// 主键
            // The question string is a JSON array of objects whose "children" arrays hold question
            // ids; for example [{"children":["a","b"]},{"children":["b","c"]}] gives the ordered
            // set a, b, c. A parse error or an entry without children stops the scan and is
            // logged, and the ids collected before it are still requested.
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject obj = array.optJSONObject(i);
                JSONArray child = obj.optJSONArray("children");// 子集
                for (int j = 0; j < child.length(); j++)
                {
                    set.add(child.optString(j));
                }
            }
        }
        catch (Exception e)
        {
    		Log.e("paper包含题目信息错误", model.getQuestionStr()+"");
        }
        // 请求参数：id1,id2,id3...
        String ids = "";
        Iterator it = set.iterator();
        while (it.hasNext()) 
        { 
           String id = (String) it.next(); 
           // Each id is followed by a comma and the trailing one is cut below, so a, b, c becomes
           // "a,b,c".
           ids += id+",";
        } 
        // No ids means nothing to fetch: the empty view is shown and no request is sent.
        if(ids.length() == 0){
        	empty.setVisibility(View.VISIBLE);
        	return;
        }
        // 截取idlist后面的“，”
        ids = ids.substring(0, ids.length() - 1);
        loading.startLoadingView();
        
        String mUrl = UrlFactoryEx.getBankQuestions();
        RequestParams params = new RequestParams();
        params.put("ids", ids);
        // Both callbacks work on this screen's views; success fills the list, fail closes the
        // screen.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
                new HomeworkHttpHandler.HttpCallBack()
                {
                    @Override
                    public void success(String result)
                    {
                        if (loading != null)
                        {
                            loading.stopLoadingView();
                        }
                        
                        // 将结果转换并存入集合
                        try
                        {
                            /**
                            * 里面是试题
                            */
                            // 将String转换成Json
                            JSONArray array = new JSONArray(result);// 主键
                            // Each array element becomes one BankQuestionModel, appended in server
                            // order.
                            for (int j = 0; j < array.length(); j++)
                            {
                                JSONObject obj = array.getJSONObject(j);
                                BankQuestionModel model = new BankQuestionModel();
                                model.setId(obj.optString("Id"));
                                // Section and Difficulty must be objects. If either is missing,
                                // the exception ends the loop at this item. Items already added
                                // stay in the list and are shown by the handler below.
                                model.setSectionCode(obj.optJSONObject("Section")
                                        .optString("CategoryCode"));
                                model.setSectionName(obj.optJSONObject("Section")
                                        .optString("CategoryName"));
                                // Score is read from Section as text; a missing or non-numeric
                                // value makes Float.valueOf throw, which ends the loop the same
                                // way a missing object does.
                                model.setScore(Float.valueOf(obj.optJSONObject("Section")
                                        .optString("Score")));
                                model.setDifficulty(obj.optJSONObject("Difficulty")
                                        .optString("Key"));
                                model.setContent(Html.fromHtml(
                                        obj.optString("Content"))
                                        .toString());
                                model.setAnswer(Html.fromHtml(
                                        obj.optString("Answer"))
                                        .toString());
                                model.setAnalysis(Html.fromHtml(
                                        obj.optString("Analysis"))
                                        .toString());
                                // Only the first OptionCount entry is used; a missing or empty
                                // array gives 0.
                                JSONArray optionCountArray = obj.optJSONArray("OptionCount");
                                if(optionCountArray!=null && optionCountArray.length()>0){
                                	model.setOptionCount(optionCountArray.getInt(0));
                                }else{
                                	model.setOptionCount(0);
                                }
                                
                                // A single answer is kept as its HTML-stripped text, several are
                                // joined in brackets without stripping (A and C give "[A][C]"),
                                // and none gives an empty string.
                                JSONArray questionAnswerArray = obj.optJSONArray("ObjectiveQuestionAnswer");
                                if(questionAnswerArray!=null && questionAnswerArray.length()==1){
                                	model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0))
                                            .toString());
                                }else if(questionAnswerArray!=null && questionAnswerArray.length()>1){
                                	String answer = "";
                                	for(int k=0;k<questionAnswerArray.length();k++){
                                		answer += "["+questionAnswerArray.optString(k)+"]";
                                	}
                                	model.setObjectiveQuestionAnswer(answer);
                                }else{
                                	model.setObjectiveQuestionAnswer("");
                                }
                                // ContentObject must be an object as well, or the loop ends at
                                // this item. Only the first accessory is read.
                                JSONObject contentObject = obj.optJSONObject("ContentObject");
                                StringBuilder stems = new StringBuilder();
                                JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
                                if(accessoriesArray !=null && accessoriesArray.length()>0){
                                	JSONObject accessories = accessoriesArray.optJSONObject(0);
                               	 	// The description starts the stem and always ends with a <br
                               	 	// /> break, so the option lines begin on a new line.
                               	 	String desc = accessories.optString("Desc");
	                                if(!TextUtils.isEmpty(desc)){
	                               	 stems.append(desc);
	                               	 if(!desc.endsWith("<br />")){
	                               		 stems.append("<br />");
	                               	 }
	   	                         }
	                                // The accessory description is stored before the options are
	                                // appended, so it holds only the description part of the stem.
	                                model.setAccessoriesDesc(InputFilterUtil.filterSpecialChar(stems.toString()));
	                                JSONArray accessoriesOptions = accessories.optJSONArray("Options");
	                                if(accessoriesOptions!=null && accessoriesOptions.length()>0){
	                              	  	List<String> accessoriesOptionsIds = new ArrayList<String>();
	                                   	List<String> accessoriesOptionsDescs = new ArrayList<String>();
	                                   	StringBuilder itemSb = null;
                                	  	String accessoriesOptionsId;
                                	  	String accessoriesOptionsDesc;
                                	    // Each option becomes "Id.Desc<br />", or "Id<br />" when
                                	    // the description is empty; for example Id A with Desc 3
                                	    // gives "A.3<br />". Ids and descriptions are also kept in
                                	    // two parallel lists in the same order.
                                	    for(int i=0;i<accessoriesOptions.length();i++){
                                	    	itemSb = new StringBuilder();
                                	    	accessoriesOptionsId = Html.fromHtml(accessoriesOptions.getJSONObject(i).optString("Id")).toString();
                                	    	accessoriesOptionsDesc = Html.fromHtml(accessoriesOptions.getJSONObject(i).optString("Desc")).toString();
                                	    	accessoriesOptionsIds.add(accessoriesOptionsId);
                                	    	accessoriesOptionsDescs.add(accessoriesOptionsDesc);
                                	    	itemSb.append(accessoriesOptionsId);
                                	    	if(!TextUtils.isEmpty(accessoriesOptionsDesc)){
                                	    		itemSb.append(".").append(accessoriesOptionsDesc);
                                	    	}
                                	    	itemSb.append("<br />");
                                	    	stems.append(itemSb);
                                	    }
                                	    model.setAccessoriesOptionsIds(accessoriesOptionsIds);
                               		 	model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
	                                }
                                }else{
                               	 	// Without accessories the option count is reset to 0 even when
                               	 	// OptionCount gave a value.
                               	 	model.setOptionCount(0);
                                }    
                                
                                model.setLastModify(obj.optString("LastModify"));
                                model.setNumber(obj.optString("Number"));
                                model.setCatalog(obj.optString("CatalogList"));
                                model.setKnowledge(obj.optString("KnowledgeList"));
                                // The content set from Content above is replaced by the built stem
                                // (description plus option lines), which is empty when there are
                                // no accessories.
                                model.setContent(InputFilterUtil.filterSpecialChar(stems.toString()));
                                list.add(model);
                            }
                            // Recomputes the select-all label against the loaded questions, since
                            // some of them may already be in the shared selection.
                            setAllSelStatus();
                            adapter.notifyDataSetChanged();
                            // 判断列表是否为空
                            if (list.size() == 0)
                            {
                                empty.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                if (array.length() == 0)
                                {
                                    showToast("没有更多题了呦~");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // On a parse failure, the questions added before it are still shown
                            // and the label is updated.
                            setAllSelStatus();
                            adapter.notifyDataSetChanged();
                            showToast("获取作业详情失败，请重新尝试");
                        }
                        loading.stopLoadingView();
                        listview.onRefreshComplete();
                    }
                    
                    @Override
                    public void fail(String result)
                    {
                        if (loading != null)
                        {
                            loading.stopLoadingView();
                        }
                        listview.onRefreshComplete();
                        
                        Toast.makeText(BankPaperQuestionListShell.this, "获取作业详情失败，请重新尝试",
                                Toast.LENGTH_SHORT)
                                .show();
                        // A failed request closes the screen after the message.
                        finish();
                    }
                });
    }
}
