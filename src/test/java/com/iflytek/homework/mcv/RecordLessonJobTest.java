/*
 * Records lessons in McvRecorderActivity and checks what gets uploaded. openRecorder resets the
 * page size, logs in on tab 1, stores a chosen book and unit, and opens the recorder from
 * create_course on 我的微课. recordAndUpload records through Lessons.record, fills McvSettings, and
 * returns the backend's new lesson. Each test then finds the uploaded package with Backend.file,
 * unzips it and checks its frames, voice track, pen stroke or page image. Two of the tests also
 * check the length 我的微课 shows.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.mcv.app.McvRecorderActivity;
import com.iflytek.mcv.database.MyProvider;
import com.iflytek.mcv.data.io.BinaryReader;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.record.RecorderUtils;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backend.Backend;
import backend.Req;

/** 微课 -> 我的微课 -> 录制微课: pages (the board, a photo, an imported file) are recorded with the pen and the voice track, saved, and the recording uploaded as a micro-lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RecordLessonJobTest {

    private static McvRecorderActivity openRecorder() {
        // The pages' size is kept for the process from the first page any board showed (another
        // test's board): start as a new process would, so that the page is the recorder's.
        com.iflytek.mcv.widget.TouchView.setPageSize(0, 0);
        Activity main = Lessons.mainOnTab(1);
        // The book and unit go into preferences named 10001 before the recorder opens, since the
        // recorder starts only after this step.
        RuntimeEnvironment.getApplication().getSharedPreferences("10001", Context.MODE_PRIVATE).edit()
                .putString("BOOK_CODE", "rj-math-3a").putString("BOOK_NAME", "数学三年级上册")
                .putString("UNIT_CODE", "u1").putString("UNIT_NAME", "第一单元").commit();
        main.findViewById(R.id.headtab2).performClick();
        Jobs.settle();
        // create_course on 我的微课 is what asks for the recorder.
        Lessons.page(main, MyMcvListFragment.class).findViewById(R.id.create_course).performClick();
        Jobs.settle();
        // Lessons.open fails unless the next requested activity is the recorder.
        return Lessons.open(McvRecorderActivity.class);
    }

    /** Records the page shown, leaves the recorder and uploads the recording; returns the new lesson. */
    private static JsonObject recordAndUpload(McvRecorderActivity recorder, String title, Runnable whileRecording) {
        Lessons.record(recorder, whileRecording);

        McvSettings settings = Lessons.open(McvSettings.class);
        // The grade and the tag are picked through the same climb-to-clickable helper as the
        // title's screen uses.
        Lessons.click(settings.findViewById(R.id.gd_classList), "三年级");
        Lessons.click(settings.findViewById(R.id.gd_lable), "重点讲解");
        ((EditText) settings.findViewById(R.id.mcvTitle)).setText(title);
        settings.findViewById(R.id.finish).performClick();
        Lessons.toast("创建微课成功");
        JsonObject made = null;
        // When several lessons share a title, the last match wins, so each test passes a title of
        // its own.
        for (JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                made = e.getAsJsonObject();
            }
        }
        assertNotNull(made);
        // The filename must lie under the backend's upload folder, which shows the recording was
        // uploaded rather than coming from seeded data.
        assertTrue(made.toString(), made.get("filename").getAsString().startsWith("http://fs.example/aliba/upload/mcv/"));
        return made;
    }

    /** The pen layer of the page shown. */
    private static PaintView pen(View v) {
        // isShown requires every ancestor to be visible, so pen layers of hidden pages are
        // skipped.
        if (v instanceof PaintView && v.isShown()) {
            return (PaintView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PaintView p = pen(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void teacherRecordsAWhiteboardLessonAndUploadsIt() throws Exception {
        McvRecorderActivity recorder = openRecorder();
        // board_btn puts the board page up before recording starts.
        recorder.findViewById(R.id.board_btn).performClick();
        Jobs.settle();
        JsonObject made = recordAndUpload(recorder, "白板录制的微课", () -> {
            PaintView pen = pen(recorder.getWindow().getDecorView());
            assertNotNull("the page's pen layer", pen);
            long t = android.os.SystemClock.uptimeMillis();
            // Three touches, down at (20,30), move to (60,70) and up at (90,80), over 100 ms. The
            // pen record below must hold x [20,60,90] and y [30,70,80].
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 70, 0));
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 80, 0));
            Jobs.settle();
        });
        // The package as the player will load it: the board's frame, the voice track, and the stroke.
        File dir = Files.createTempDirectory("lesson").toFile();
        // The file host's prefix is stripped from the URL to get the backend's stored path. Each
        // entry is written flat under its base name, so the ini and its tracks sit side by side in
        // dir.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Backend.file(made.get("filename").getAsString().replace("http://fs.example/", "")).toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Files.write(new File(dir, new File(e.getName()).getName()).toPath(), in.readAllBytes());
            }
        }
        BinaryReader reader = new BinaryReader();
        assertTrue(reader.load(dir.getPath() + File.separator + CoursewareIni.INI_NAME));
        // One frame means only the board page was recorded.
        assertEquals(1, reader.getmFrameCount());
        assertEquals("Audio/audio_0.m4a", reader.getRecordTracks().get(0).mTitle);
        String pen = "";
        for (RecorderUtils.RecordItem r : reader.getRecords()) {
            // The last record whose JSON has sortid pen is kept.
            pen = r.mJSONString.contains("\"sortid\":\"pen\"") ? r.mJSONString : pen;
        }
        // The points are saved unscaled and in the order they were touched.
        assertTrue(pen, pen.contains("\"x\":[20,60,90],\"y\":[30,70,80]"));
        lengthShown("白板录制的微课");
    }

    /** 我的微课 shows a recording's length (sent in milliseconds) as mm:ss. */
    private static void lengthShown(String title) {
        // A fresh main screen on tab 1 is opened after the upload.
        View row = Lessons.row(MyLessonsJobTest.myLessons(Lessons.mainOnTab(1)), title);
        // The regex matches anywhere in the row's text, with (?s) letting it span lines, and needs
        // a whole-word 00:ss. For example, a 3-second recording shows as 00:03, so any recording
        // under a minute passes.
        assertTrue(Jobs.text(row), Jobs.text(row).matches("(?s).*\\b00:\\d\\d\\b.*"));
    }

    /** 图片: a photo from the album (through the cropper) becomes a page of the recording. */
    @Test
    public void aPhotoFromTheAlbumIsRecordedAsAPage() throws Exception {
        // A 60x40 JPEG at quality 90 is written to the external cache before the recorder opens,
        // so the album answer can point at it.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "blackboard.jpg");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        Files.write(photo.toPath(), jpg.toByteArray());
        McvRecorderActivity recorder = openRecorder();
        recorder.findViewById(R.id.board_btn).performClick();
        Jobs.settle();
        JsonObject made = recordAndUpload(recorder, "图片讲解的微课", () -> {
            recorder.findViewById(R.id.image_btn).performClick();
            Jobs.settle();
            // This is the neutral button of the alert that image_btn opens. It must lead to the
            // activity-for-result request handled next.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            Jobs.settle();
            // The album and then the cropper answer with the chosen photo.
            android.content.Intent album = shadowOf(recorder).getNextStartedActivityForResult().intent;
            // The album answers with a select_result list holding the one photo path. The cropper
            // then answers with the same path under "uri".
            shadowOf(recorder).receiveResult(album, Activity.RESULT_OK,
                    new android.content.Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath()))));
            Jobs.settle();
            android.content.Intent crop = shadowOf(recorder).getNextStartedActivityForResult().intent;
            shadowOf(recorder).receiveResult(crop, Activity.RESULT_OK, new android.content.Intent().putExtra("uri", photo.getPath()));
            Jobs.settle();
            // record_btn is tapped only after the photo page has been added.
            recorder.findViewById(R.id.record_btn).performClick();
            Jobs.settle();
        });
        // The board, then the photo's page: two frames, the photo packed as the second's source.
        String ini = null;
        byte[] page = null;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Backend.file(made.get("filename").getAsString().replace("http://fs.example/", "")).toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                // When several entries match, the last one wins. The ini is read as UTF-8 JSON,
                // and the photo's entry is kept as raw bytes.
                ini = e.getName().endsWith("video.ini") ? new String(b, "UTF-8") : ini;
                page = e.getName().endsWith("Pdf/blackboard.jpg") ? b : page;
            }
        }
        JsonObject video = com.google.gson.JsonParser.parseString(ini).getAsJsonObject();
        assertEquals(2, video.getAsJsonArray("frames").size());
        // The second source, index 1, is the photo packed under Pdf/. The byte check below shows
        // it was packed without being re-encoded.
        assertEquals("Pdf/blackboard.jpg", video.getAsJsonArray("srcs").get(1).getAsJsonObject().get("src").getAsString());
        assertArrayEquals(jpg.toByteArray(), page);
        lengthShown("图片讲解的微课");
    }

    @Test
    public void aFileImportedThroughTheRecordersProviderIsRecordedAndUploaded() throws Exception {
        // An imported file as the importing side leaves it: its folder under imported/ and its row
        // in mcv.db, written through the provider of com.oosic.apps.iemaker.
        String name = "导入讲义" + Req.nextId();
        // The Req.nextId() suffix keeps the folder name apart from folders left by earlier runs
        // under IMPORTED_FOLDER.
        File dir = new File(Utils.IMPORTED_FOLDER, name);
        dir.mkdirs();
        // The .mcv file uses key==value lines ending in CRLF and declares a single page.
        Files.write(new File(dir, ".mcv").toPath(), ("Name==" + name + "\r\nRawName==" + name + "\r\nPageCount==1\r\nPageType==0\r\n").getBytes("UTF-8"));
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        Files.write(new File(dir, "pdf_page_1.jpg").toPath(), jpg.toByteArray());
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("page", 1);
        row.put("view_time", System.currentTimeMillis());
        // A null URI would mean the provider refused the row, and the import list would then lack
        // the name.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().insert(MyProvider.IMPORTED_URI, row));

        McvRecorderActivity recorder = openRecorder();
        recorder.findViewById(R.id.import_btn).performClick();
        Jobs.settle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the import list", list);
        CharSequence[] items = shadowOf(list).getItems();
        // The item is matched on the exact name, and the message lists every item if it is
        // missing.
        int at = java.util.Arrays.asList(items).indexOf(name);
        assertTrue(java.util.Arrays.toString(items), at >= 0);
        shadowOf(list).clickOnItem(at);
        Jobs.settle();

        // Nothing is drawn, so the recording holds just the imported page.
        JsonObject made = recordAndUpload(recorder, "导入讲义录制的微课", () -> { });
        File pack = Backend.file(made.get("filename").getAsString().replace("http://fs.example/", ""));
        byte[] page = null;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(pack.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().endsWith("pdf_page_1.jpg")) {
                    page = in.readAllBytes();
                }
            }
        }
        // The imported page image must reach the package byte for byte.
        assertArrayEquals(jpg.toByteArray(), page);
    }
}
