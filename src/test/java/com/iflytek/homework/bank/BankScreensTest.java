/*
 * Signs in before each test, then opens bank screens through the inherited open helper. One test
 * taps the send list's right-hand image and opens the custom-question screen with the intent that
 * tap started, expecting it to lay out. The other opens the card and question base shells and
 * expects each in its own class's static activity list.
 */
package com.iflytek.homework.bank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.card.BankCardBaseShell;
import com.iflytek.homework.bank.create.BankCustomQuestionShell;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;

import org.junit.Before;
import org.junit.Test;

/** Opens the question-bank screens as the app starts them. */
public class BankScreensTest extends Screens {

    @Before
    public void signInFirst() {
        signIn();
    }

    @Test
    public void sendListOpensCustomQuestion() {
        Activity list = open(BankQuestionSendListShell.class, new Intent());
        list.findViewById(R.id.rightImg).performClick();
        // started(list) supplies the intent the tap fired, so the custom screen opens with what
        // the send list passed it.
        assertLaidOut(open(BankCustomQuestionShell.class, started(list)));
    }

    @Test
    public void baseShellsJoinTheirActivityLists() {
        BankCardBaseShell card = open(BankCardBaseShell.class, new Intent());
        BankQuestionBaseShell question = open(BankQuestionBaseShell.class, new Intent());
        assertTrue(BankCardBaseShell.activityList.contains(card));
        assertTrue(BankQuestionBaseShell.activityList.contains(question));
    }
}
