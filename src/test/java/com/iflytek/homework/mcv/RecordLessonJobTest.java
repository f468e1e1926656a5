package com.iflytek.homework.mcv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.mcv.app.McvRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

/** 微课 -> 我的微课 -> 录制微课: a whiteboard page is recorded, saved, and the recording uploaded as a micro-lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w400dp-h2000dp")
public class RecordLessonJobTest {

    @Test
    public void teacherRecordsAWhiteboardLessonAndUploadsIt() {
        Activity main = Lessons.mainOnTab(1);
        RuntimeEnvironment.getApplication().getSharedPreferences("10001", Context.MODE_PRIVATE).edit()
                .putString("BOOK_CODE", "rj-math-3a").putString("BOOK_NAME", "数学三年级上册")
                .putString("UNIT_CODE", "u1").putString("UNIT_NAME", "第一单元").commit();
        main.findViewById(R.id.headtab2).performClick();
        Jobs.settle();
        Lessons.page(main, MyMcvListFragment.class).findViewById(R.id.create_course).performClick();
        Jobs.settle();
        McvRecorderActivity recorder = Lessons.open(McvRecorderActivity.class);
        recorder.findViewById(R.id.board_btn).performClick();
        Jobs.settle();
        recorder.findViewById(R.id.record_btn).performClick();
        Jobs.settle();
        recorder.findViewById(R.id.stop_btn).performClick();
        Jobs.settle();
        recorder.findViewById(R.id.back_btn).performClick();
        Jobs.settle();

        McvSettings settings = Lessons.open(McvSettings.class);
        Lessons.click(settings.findViewById(R.id.gd_classList), "三年级");
        Lessons.click(settings.findViewById(R.id.gd_lable), "重点讲解");
        ((EditText) settings.findViewById(R.id.mcvTitle)).setText("白板录制的微课");
        settings.findViewById(R.id.finish).performClick();
        Lessons.toast("创建微课成功");
        JsonObject made = null;
        for (JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("title").getAsString().equals("白板录制的微课")) {
                made = e.getAsJsonObject();
            }
        }
        assertNotNull(made);
        assertTrue(made.toString(), made.get("filename").getAsString().startsWith("http://fs.example/aliba/upload/mcv/"));
        assertTrue(Backend.file(made.get("filename").getAsString().replace("http://fs.example/", "")).length() > 0);
    }
}
