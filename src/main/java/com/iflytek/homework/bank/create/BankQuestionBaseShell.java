/*
 * Base for the question-bank picking screens. It keeps the chosen questions, the draft id and the
 * collected ids in static fields, so every subclass screen reads and changes the same state.
 * Selection is held twice, as models and as ids, and callers update both; isSelected looks only at
 * the ids. clear() drops the selection, and the lists are rebuilt lazily by the getters,
 * addSelectedList and onCreateShell. Every created screen is tracked so killAllActivity can finish
 * them together.
 */
package com.iflytek.homework.bank.create;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 题库选题页面的基础类，保存已选题目和收藏记录
 */
public class BankQuestionBaseShell extends BaseShellEx {
    /**Activity 生命记录*/
    public static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Kept parallel to selectedIds by callers; nulled by clear() and recreated on demand.
     */
    private static List<BankQuestionModel> selectedList = new ArrayList<BankQuestionModel>();
    private static List<String> selectedIds = new ArrayList<String>();
    
    /** The draft that is edited again from its card, or null for new work. */
    private static String draftId = null;

    /**收藏记录*/
	private static List<String> collects = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityList.add(this);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}
    
    /**
     * Asks every tracked screen to finish; each one leaves the list in its own onDestroy, which
     * Android runs later, not during this loop.
     */
    public void killAllActivity(){
    	for(Activity activity :activityList){
    		activity.finish();
    	}
    }
    
    /**
     * Nulls both selection lists rather than only emptying them, and leaves collects untouched.
     */
    public static void clear(){
    	draftId = null;
    	if(selectedList != null){
    		selectedList.clear();
			selectedList = null;
    	}
    	if(selectedIds != null){
    		selectedIds.clear();
    		selectedIds = null;
    	}
    }
    
    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        super.onCreateShell(savedInstanceState);  
        if(selectedList == null ){
    		selectedList = new ArrayList<BankQuestionModel>();
    	}
    	if(selectedIds == null ){
    		selectedIds = new ArrayList<String>();
    	}
    }
    
    public static String getDraftId() {
    	return draftId;
    }

    public static void setDraftId(String id) {
    	draftId = id;
    }

    public static List<BankQuestionModel> getSelectedList() {
    	if(selectedList == null ){
    		selectedList = new ArrayList<BankQuestionModel>();
    	}
		return selectedList;
	}

	public static void setSelectedList(List<BankQuestionModel> mSelectedList) {
		BankQuestionBaseShell.selectedList = mSelectedList;
	}

	public static List<String> getSelectedIds() {
		if(selectedIds == null ){
    		selectedIds = new ArrayList<String>();
    	}
		return selectedIds;
	}

	public static void setSelectedIds(List<String> mSelectedIds) {
		BankQuestionBaseShell.selectedIds = mSelectedIds;
	}

	public static void addSelectedList(BankQuestionModel model){
		if(selectedList == null ){
    		selectedList = new ArrayList<BankQuestionModel>();
    	}
		selectedList.add(model);
    }
    
    public static void removeSelectedList(BankQuestionModel model){
    	if(selectedList!=null){
    		Iterator<BankQuestionModel> iterator = selectedList.iterator();
        	while(iterator.hasNext()){
        		BankQuestionModel m = iterator.next();
        		// Matches by id, not by identity, and stops at the first match, so the iterator is
        		// not used again after the list changes.
        		if(m.getId().equals(model.getId())){
        			selectedList.remove(m);
        			break;
        		}
        	}
    	}
    	
    }
    
    /**
     * Relies on selectedIds being non-null, as it is after onCreateShell or getSelectedIds, and
     * does not check for duplicates.
     */
    public static void addSelectedId(String id){
    	selectedIds.add(id);
    }
    
    public static void removeSelectedId(String id){
    	selectedIds.remove(id);
    }
    
    public static boolean isSelected(String id){
    	return selectedIds.contains(id);
    }
    
    /**
     * Finds a selected model by id, or returns null when it is not selected.
     */
    public static BankQuestionModel getBankQuestionModel(String id){
    	BankQuestionModel model = null;
    	Iterator<BankQuestionModel> iterator = selectedList.iterator();
    	while(iterator.hasNext()){
    		model = iterator.next();
    		if(model.getId().equals(id)){
    			return model;
    		}
    	}
    	return null;
    }

	public static List<String> getCollects() {
		return collects;
	}

	public static void setCollects(List<String> collects) {
		BankQuestionBaseShell.collects = collects;
	}
	
	public static void addCollect(String Id) {
		collects.add(Id);
	}
	
	public static void removeCollect(String Id) {
		collects.remove(Id);
	}
    private Toast toast=null; //自定义Toast（防止重复出现）
    /**
     * Reuses one Toast per screen, so a repeated message replaces the shown text instead of
     * queueing another toast.
     */
    public void showToast(String text){
        if(toast==null){
            toast=Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        }else{
            toast.setText(text);
        }
        toast.show();
    }  
}
