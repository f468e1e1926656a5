/*
 * Hosts the English evaluation flow in one container, swapping fragments in response to event-bus
 * events that the fragments post. onCreate picks the first step from a saved book. Each
 * @Subscriber method then replaces the container with the requested step. Every one except
 * showBookContentFragment pushes a back-stack entry, so Back returns to the previous step.
 * Choosing a book clears that stack and makes the book's content screen the root.
 */
package com.iflytek.homework.createhomework.add.speech;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.BookContentEvent;
import com.iflytek.homework.createhomework.add.speech.event.CustomChapterFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.HomeworkSendEvent;
import com.iflytek.homework.createhomework.add.speech.event.PrecisionEvaluationFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.TextSelectFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.event.ToggleMaterialEvent;
import com.iflytek.homework.createhomework.add.speech.event.WordsSelectFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.fragment.CustomChapterFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.ETBookContentFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.HomeworkSendFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.HowPrecisionEvaluationFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.SelectMaterialFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.TextSelectFragment;
import com.iflytek.homework.createhomework.add.speech.fragment.WordsSelectFragment;
import com.iflytek.homework.createhomework.add.speech.model.BookEntity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

/**
 * 布置英语测评作业Activity：选教材、选单元内容、发送，各步是一个fragment。
 */
public class EnglishEvaluatingActivity extends FragmentBaseShellEx {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first fragment is added, so events it posts are received.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_english_testing);
        // The book chosen last time (saved by ETBookContentFragment) opens directly; without one
        // the material list comes first.
        BookEntity bookEntity = getSavedBook();
        BaseFragment first = bookEntity == null ? SelectMaterialFragment.newInstance()
                : ETBookContentFragment.newInstance(bookEntity);
        // The first fragment is not put on the back stack, so it is the bottom step.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, first)
                .commit();
    }

    private BookEntity getSavedBook() {
        // Reads the JSON stored under ETBookContentFragment's key; an absent entry yields the
        // default, which the isEmpty check turns into no saved book.
        String json = IniUtils.getString(ETBookContentFragment.KEY_SP_SELECT_BOOK, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, BookEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Subscriber
    public void showSelectMaterialFragment(ToggleMaterialEvent event) {
        // Pushed on the back stack, so Back from the material list returns to whatever step was
        // showing.
        addFragment(SelectMaterialFragment.newInstance(), true);
    }

    /**
     * A picked book becomes the new first step; the material list and anything above it close.
     */
    @Subscriber
    public void showBookContentFragment(BookContentEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        // popBackStackImmediate runs synchronously, so the stack is empty before the new root is
        // added; the count check skips the pop when nothing is stacked.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Passing false adds no back-stack entry, so the book content becomes the root that later
        // steps return to.
        addFragment(ETBookContentFragment.newInstance(event.bookEntity), false);
    }

    @Subscriber
    public void showWordsSelectFragment(WordsSelectFragmentEvent event) {
        addFragment(WordsSelectFragment.newInstance(event.unitEntity, event.selectWordsList), true);
    }

    @Subscriber
    public void showTextSelectFragment(TextSelectFragmentEvent event) {
        addFragment(TextSelectFragment.newInstance(event.unitEntity, event.selectChapterList), true);
    }

    @Subscriber
    public void showCustomChapterFragment(CustomChapterFragmentEvent event) {
        addFragment(new CustomChapterFragment(), true);
    }

    @Subscriber
    public void showHowPrecisionEvaluationFragment(PrecisionEvaluationFragmentEvent event) {
        addFragment(HowPrecisionEvaluationFragment.newInstance(event.isFirst), true);
    }

    @Subscriber
    public void showHomeworkSendFragment(HomeworkSendEvent event) {
        // All selection state travels inside the event and is passed on to the fragment through
        // newInstance.
        addFragment(HomeworkSendFragment.newInstance(event.isFirstCreate, event.bookVersion, event.bookId,
                event.publishCode, event.bookCode, event.unitCode, event.selectTextList,
                event.selectWordsList), true);
    }

    /**
     * Every step change goes through here: it replaces the fragment in R.id.container and can
     * record the change on the back stack.
     */
    private void addFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // setCustomAnimations must come before replace, because it only applies to operations
        // added after it; the last two animations play when the entry is popped.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means no further event is delivered to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
