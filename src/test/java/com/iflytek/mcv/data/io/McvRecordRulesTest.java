/*
 * Checks three parts of the micro-lesson data path under Robolectric: a lesson written as a JSON
 * ini plus one binary stroke file per frame and read back through CoursewareIni and BinaryReader,
 * a Playback whose seek position is held inside the lesson's length, and the courseware list
 * parser that adds an H5 suffix to titles. The first test writes into a per-test temporary folder,
 * so the tests share no files. It names the stroke files stroke_0 and stroke_1 and expects the
 * reader to merge them into one list ordered by start time, with each record tagged by frame 0 or
 * 1.
 */
package com.iflytek.mcv.data.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.homework.utils.jsonparse.CoursewareJsonParse;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.player.Playback;
import com.iflytek.mcv.record.RecorderUtils;
import com.iflytek.mcv.widget.TouchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The micro-lesson recording as the recorder writes it and the player reads it back. */
@RunWith(RobolectricTestRunner.class)
public class McvRecordRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every record built here lasts exactly 10 ms from its start; the track name may be null, and
     * the JSON payload is stored as given.
     */
    private static RecorderUtils.RecordItem item(String track, long start, String json) {
        RecorderUtils.RecordItem r = new RecorderUtils.RecordItem();
        r.mTrackName = track;
        r.mStartTime = start;
        r.mEndTime = start + 10;
        r.mJSONString = json;
        return r;
    }

    @Test
    public void binaryRecordingReadsBackWithIniFramesAndSortedStrokes() throws Exception {
        // The trailing separator matters because the ini name and the stroke file names are
        // appended to this string directly.
        String folder = tmp.getRoot().getAbsolutePath() + File.separator;
        CoursewareIni ini = new CoursewareIni();
        ini.setName("lesson");
        ini.setTotalTime(3000);
        ini.setSize(800, 600);
        // Starts from the ini's own JSON so that name, total time and size are encoded as
        // CoursewareIni encodes them, then adds the tracks, srcs and frames arrays that
        // BinaryReader reads.
        JSONObject obj = ini.toJson();
        obj.put("tracks", new JSONArray().put(new JSONObject().put("title", "a.mp3").put("duration", 3000).put("begin", 0)));
        // Source 0 is a whiteboard with no image and source 1 a PDF page; frames point at them by
        // src_index, so frame 1 (1000 to 3000 ms) resolves to p2.png below.
        obj.put("srcs", new JSONArray().put(new JSONObject().put("type", "whiteboard").put("src", ""))
                .put(new JSONObject().put("type", "pdfpage").put("src", "p2.png")));
        obj.put("frames", new JSONArray().put(new JSONObject().put("src_index", 0).put("start", 0).put("end", 1000))
                .put(new JSONObject().put("src_index", 1).put("start", 1000).put("end", 3000)));
        assertTrue(CoursewareIni.writeText(folder + CoursewareIni.INI_NAME, obj.toString()));
        // Frame 0's records go in out of order (500, then 200), so the later order check shows
        // that the reader sorts by start time instead of keeping file order.
        ArrayList<RecorderUtils.RecordItem> f0 = new ArrayList<>();
        f0.add(item(null, 500, "{\"sortid\":\"pen\"}"));
        f0.add(item("a.mp3", 200, "{\"sortid\":\"clear\"}"));
        ArrayList<RecorderUtils.RecordItem> f1 = new ArrayList<>();
        f1.add(item("a.mp3", 1500, "{\"sortid\":\"undo\"}"));
        assertTrue(BinaryReader.writeStrokeFile(folder + "stroke_0", f0));
        assertTrue(BinaryReader.writeStrokeFile(folder + "stroke_1", f1));

        // Round trip through text: readText and fromJson must give back the values set above,
        // including the width 800 from setSize(800, 600).
        CoursewareIni back = CoursewareIni.fromJson(CoursewareIni.readText(folder + CoursewareIni.INI_NAME));
        assertEquals("lesson", back.getName());
        assertEquals(3000L, (long) back.getTotalTime());
        assertEquals(800f, back.getWidth(), 0f);

        BinaryReader reader = new BinaryReader();
        // load is given the ini's path rather than the folder, and the stroke records it returns
        // come from the files beside it.
        assertTrue(reader.load(folder + CoursewareIni.INI_NAME));
        assertEquals(2, reader.getmFrameCount());
        assertEquals("p2.png", reader.getSrcMap().get(reader.getPlayMap().get(1L).SrcIndex).Src);
        assertEquals(1000L, reader.getPlayMap().get(1L).StartTime);
        assertEquals(3000L, reader.getRecordTracks().get(0).mDuration);
        ArrayList<RecorderUtils.RecordItem> records = reader.getRecords();
        // Three records from both files, merged and sorted: 200 (frame 0, a.mp3), 500 (frame 0, no
        // track), 1500 (frame 1, the undo payload).
        assertEquals(3, records.size());
        assertEquals(200L, records.get(0).mStartTime);
        assertEquals("a.mp3", records.get(0).mTrackName);
        assertNull(records.get(1).mTrackName);
        assertEquals(0, records.get(1).mFrameId);
        assertEquals(1, records.get(2).mFrameId);
        assertEquals("{\"sortid\":\"undo\"}", records.get(2).mJSONString);

        // Failure cases: a folder with no ini makes load return false, and text that is not JSON
        // makes fromJson return null instead of throwing.
        assertFalse(new BinaryReader().load(tmp.newFolder("empty").getAbsolutePath()));
        assertNull(CoursewareIni.fromJson("not json"));
    }

    @Test
    public void seekIsClampedToTheLesson() {
        // The anonymous subclass returns no page view, so only the position logic is exercised.
        Playback playback = new Playback(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "") {
            @Override
            protected TouchView createPageView(IFileReader.SrcFrameInfo src, View convertView) {
                return null;
            }
        };
        CoursewareIni ini = new CoursewareIni();
        ini.setTotalTime(5000);
        playback.setCourseware(ini);
        // Clamping on a 5000 ms lesson: 9000 gives 5000, -20 gives 0, and 1200 is kept; seeking
        // alone never starts playback.
        playback.seekTo(9000);
        assertEquals(5000, playback.getPosition());
        playback.seekTo(-20);
        assertEquals(0, playback.getPosition());
        playback.seekTo(1200);
        assertEquals(1200, playback.getPosition());
        assertFalse(playback.isPlaying());
        playback.release();
    }

    @Test
    public void coursewareListMarksH5TitlesOnce() {
        ArrayList<CoursewareInfo> list = new ArrayList<>();
        // Expected rule, from the asserts: an ish5 entry titled a becomes a_h, and a_hx becomes
        // a_hx_h because _h is not at its end. b_h and c_h-2 are left as they are, while d has no
        // ish5, keeps its title and reads ish5 as 0. createtime 7 comes back as the date.
        CoursewareJsonParse.parseCoursewareList(list, "{\"list\":[{\"title\":\"a\",\"ish5\":1,\"createtime\":7},"
                + "{\"title\":\"a_hx\",\"ish5\":1},{\"title\":\"b_h\",\"ish5\":1},{\"title\":\"c_h-2\",\"ish5\":1},"
                + "{\"title\":\"d\"}]}", null);
        assertEquals(5, list.size());
        assertEquals("a_h", list.get(0).getTitle());
        assertEquals(7L, list.get(0).getDate());
        assertEquals("a_hx_h", list.get(1).getTitle());
        assertEquals("b_h", list.get(2).getTitle());
        assertEquals("c_h-2", list.get(3).getTitle());
        assertEquals("d", list.get(4).getTitle());
        assertEquals(0, list.get(4).getIsh5());
    }
}
