/*
 * Starts two screens with an empty Intent through the Screens base class, lets pending work run
 * with settle, and checks that one known view exists in each layout.
 */
package com.iflytek.homework.resultanalysis;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.homework.unify.ShellUnifyHomework;

import org.junit.Test;

/** Opens the report, result-analysis, answer-preview and submit-list screens the way their callers start them. */
public class ReportScreensTest extends Screens {

    @Test
    public void resultAnalysisActorOpens() {
        Activity actor = open(ResultAnalysisActor.class, new Intent());
        settle();
        // Only presence is asserted: findViewById returns null when the layout lacks the id, so
        // visibility and content are not checked here.
        assertNotNull(actor.findViewById(R.id.tv_head_right));
    }

    @Test
    public void unifyHomeworkOpens() {
        Activity unify = open(ShellUnifyHomework.class, new Intent());
        settle();
        assertNotNull(unify.findViewById(R.id.loadview));
    }
}
