/*
 * Base activity for the card screens that keeps shared state in static fields. Every subclass
 * instance reads and writes the same four grid lists, four big-question models, ready flag, state
 * value and draft id. Each instance adds itself to activityList in onCreate and removes itself in
 * onDestroy, so killAllActivity can finish every card screen that is still open. clear() replaces
 * the four models with new ones and empties the lists.
 */
package com.iflytek.homework.bank.card;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.module.bank.model.BankBigQuestionModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;

import java.util.ArrayList;
import java.util.List;

public class BankCardBaseShell extends FragmentBaseShellEx {
	/**
	 * Holds each card activity from its onCreate until its onDestroy; it is static, so it is
	 * shared across every subclass.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Stays null until a setter stores the caller's list reference. Because that reference is
	 * shared, clear() also empties the caller's list.
	 */
	private static List<BankCardGridModel> list1;
	private static List<BankCardGridModel> list2;
	private static List<BankCardGridModel> list3;
	private static List<BankCardGridModel> list4;
    private static BankBigQuestionModel big1;
    private static BankBigQuestionModel big2;
    private static BankBigQuestionModel big3;
    private static BankBigQuestionModel big4;
	private static boolean isReady = false;
	private static String draftId = "";
	private Toast toast = null;
	private static int state = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		activityList.add(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}
	
	public void killAllActivity() {
		// Each activity is only asked to finish here; it is taken out of activityList later, in
		// its onDestroy.
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
	
	/**
	 * The models are replaced with new instances rather than set to null, so their getters keep
	 * returning objects. Lists are emptied in place; any that were never set stay null. isReady,
	 * state and draftId are left unchanged.
	 */
	public void clear() {
		big1 = new BankBigQuestionModel();
		big2 = new BankBigQuestionModel();
		big3 = new BankBigQuestionModel();
		big4 = new BankBigQuestionModel();
		if (list1 != null) {
			list1.clear();
		}
		if (list2 != null) {
			list2.clear();
		}
		if (list3 != null) {
			list3.clear();
		}
		if (list4 != null) {
			list4.clear();
		}
	}
	
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
    }
    
    /**
     * Keeps one Toast per activity and changes its text, so repeated calls update a single message
     * instead of queueing several.
     */
    public void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

	public static List<BankCardGridModel> getList1() {
		return list1;
	}

	public static List<BankCardGridModel> getList2() {
		return list2;
	}

	public static List<BankCardGridModel> getList3() {
		return list3;
	}

	public static List<BankCardGridModel> getList4() {
		return list4;
	}

	public static void setList1(List<BankCardGridModel> list) {
		BankCardBaseShell.list1 = list;
	}

	public static void setList2(List<BankCardGridModel> list) {
		BankCardBaseShell.list2 = list;
	}

	public static void setList3(List<BankCardGridModel> list) {
		BankCardBaseShell.list3 = list;
	}

	public static void setList4(List<BankCardGridModel> list) {
		BankCardBaseShell.list4 = list;
	}

	public static boolean isReady() {
		return isReady;
	}

	public static void setReady(boolean isReady) {
		BankCardBaseShell.isReady = isReady;
	}

	public static int getState() {
		return state;
	}

	public static void setState(int state) {
		BankCardBaseShell.state = state;
	}

	public static BankBigQuestionModel getBig1() {
		return big1;
	}

	public static void setBig1(BankBigQuestionModel big1) {
		BankCardBaseShell.big1 = big1;
	}

	public static BankBigQuestionModel getBig2() {
		return big2;
	}

	public static void setBig2(BankBigQuestionModel big2) {
		BankCardBaseShell.big2 = big2;
	}

	public static BankBigQuestionModel getBig3() {
		return big3;
	}

	public static void setBig3(BankBigQuestionModel big3) {
		BankCardBaseShell.big3 = big3;
	}

	public static BankBigQuestionModel getBig4() {
		return big4;
	}

	public static void setBig4(BankBigQuestionModel big4) {
		BankCardBaseShell.big4 = big4;
	}

	public static String getDraftId() {
		return draftId;
	}

	public static void setDraftId(String draftId) {
		BankCardBaseShell.draftId = draftId;
	}

}
