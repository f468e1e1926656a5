package com.iflytek.homework.bank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.homework.createhomework.NewCreateHomeWorkShell;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The question-bank jobs' start: 布置作业 -> 同步练习 -> 题库, and finding rows by their text. */
final class BankJobs {

    private BankJobs() {
    }

    /** Logs in and opens the bank as a fresh app start does (its choices are not yet known). */
    static BankMainShell openBank(String account, String password) {
        Jobs.login(account, password);
        GlobalVariables.setSchoolId(null);
        BankQuestionBaseShell.clear();
        NewCreateHomeWorkShell create = Robolectric.buildActivity(NewCreateHomeWorkShell.class).setup().get();
        create.findViewById(R.id.ll_synchronous_practice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_tiku).performClick();
        Intent bank = shadowOf(create).getNextStartedActivity();
        return Robolectric.buildActivity(BankMainShell.class, bank).setup().get();
    }

    /** A finger's tap on a view that reads touches (the floating buttons). */
    static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The view of the first row of a list whose text holds the words, or null. */
    static View row(AdapterView<?> list, String words) {
        Adapter adapter = list.getAdapter();
        for (int k = 0; adapter != null && k < adapter.getCount(); k++) {
            View row = adapter.getView(k, null, list);
            if (Jobs.text(row).contains(words) || shows(adapter.getItem(k), words)) {
                return row;
            }
        }
        return null;
    }

    /** A question row's stem is drawn after layout: read it from the row's question. */
    private static boolean shows(Object item, String words) {
        return item instanceof BankQuestionModel && ((BankQuestionModel) item).getContent() != null
                && ((BankQuestionModel) item).getContent().contains(words);
    }

    /** Taps the row of a list whose text holds the words, as an item click. */
    static void tapItem(AdapterView<?> list, String words) {
        Adapter adapter = list.getAdapter();
        for (int k = 0; k < adapter.getCount(); k++) {
            View row = adapter.getView(k, null, list);
            if (Jobs.text(row).contains(words)) {
                list.performItemClick(row, k, k);
                return;
            }
        }
        throw new AssertionError("no row " + words);
    }
}
