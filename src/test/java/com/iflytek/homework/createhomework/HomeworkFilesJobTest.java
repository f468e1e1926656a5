/*
 * Covers attachments on a daily homework. Each test builds a homework through CreateJobs, adds
 * files through the first cell of the picture grid, and sends it to a class. It then checks two
 * things: the stored record in Backend.data, and the sent answer card reopened from the records.
 * The first test takes photos through a camera result; the second picks one entry each from the
 * sound and document libraries.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import backend.Backend;

/** Pictures taken for a daily homework go up through the OSS stand-in and Home-SaveAliFiles, and the sent homework shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class HomeworkFilesJobTest {

    // Closes the screens after each test so the next one starts clean.
    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    /** The picture panel's 拍照: the camera screen is started for a result and hands back a photo. */
    private static void takePhoto(Activity create, int color) throws Exception {
        // Cell 0 of the picture grid opens the add menu; this test and fromLibrary both use it
        // that way.
        GridView pictures = create.findViewById(R.id.picex_lly).findViewById(R.id.picture_gv);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.opencamer).performClick();
        // The camera is only requested as an activity for result; the test writes the picture
        // itself to the file Uri that the app put in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 30 solid-colour bitmap; the two calls pass different colours, so they produce
        // two distinct JPEG files.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The file is written and closed before receiveResult, so it is complete when the result
        // reaches the activity.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent is empty with RESULT_OK, so the photo can be reached only through the
        // Uri passed in the request.
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Jobs.settle();
    }

    @Test
    public void picturesTakenForAHomeworkAreUploadedAndShownWithIt() throws Exception {
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText("看图写话");
        takePhoto(create, 0xff3366cc);
        takePhoto(create, 0xffcc6633);
        HomeWorkAnswerCardShell card = CreateJobs.withQuestions(create, "1");
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        CreateJobs.sendTo(send, "三年级(2)班");

        JsonObject row = CreateJobs.homework("看图写话");
        assertNotNull(row);
        // Each of the two photos becomes one id in content.pics.
        assertEquals(2, row.getAsJsonObject("content").getAsJsonArray("pics").size());
        for (JsonElement id : row.getAsJsonObject("content").getAsJsonArray("pics")) {
            JsonObject file = null;
            // Linear search of the stored files for the one whose id equals this pic id; the last
            // match wins, and file stays null if nothing matches, which the next assert catches.
            for (JsonElement f : Backend.data.getAsJsonObject("create").getAsJsonArray("files")) {
                file = f.getAsJsonObject().get("id").getAsString().equals(id.getAsString()) ? f.getAsJsonObject() : file;
            }
            assertNotNull(file);
            String key = file.get("url").getAsString();
            // The url is a storage key that must start with aliba/upload/homework/ and name a
            // non-empty stored file, so both the record and the uploaded bytes are checked; the
            // key doubles as the failure message.
            assertTrue(key, key.startsWith("aliba/upload/homework/") && Backend.file(key).length() > 0);
        }

        HomeWorkAnswerCardShell sentCard = CreateJobs.openRecord(send, R.id.sentedListView, "看图写话");
        // The sent card loads asynchronously, and 简答题 in its text shows that it has arrived.
        Jobs.waitFor("the sent card", () -> Jobs.text(sentCard).contains("简答题"));
        GridView shown = sentCard.findViewById(R.id.picex_lly).findViewById(R.id.picture_gv);
        assertEquals(2, shown.getAdapter().getCount());
        for (int k = 0; k < 2; k++) {
            // Tapping picture k must start PhotoItemShell; the viewer is then checked to page over
            // both pictures with page k current.
            shown.performItemClick(Jobs.onScreen(shown, k), k, k);
            Intent opened = Jobs.started(com.iflytek.commonlibrary.photo.PhotoItemShell.class);
            assertNotNull("the picture viewer did not open", opened);
            // Robolectric records started activities without launching them, so the viewer is
            // built from the captured Intent.
            Activity viewer = org.robolectric.Robolectric.buildActivity(com.iflytek.commonlibrary.photo.PhotoItemShell.class, opened).setup().get();
            android.support.v4.view.ViewPager pages = viewer.findViewById(R.id.viewpager);
            assertEquals(2, pages.getAdapter().getCount());
            assertEquals(k, pages.getCurrentItem());
        }
    }

    /** The picture panel's 音频库 or 资料库: the row that shows the title is ticked and taken. */
    private static void fromLibrary(GridView pictures, int entry, String title) {
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // The library dialog opened by the menu entry is now the latest dialog.
        android.app.Dialog library = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView rows = library.findViewById(R.id.rv_materiallist);
        // Waits until the library list has loaded at least one row.
        Jobs.waitFor("the library", () -> rows.getAdapter().getItemCount() > 0);
        for (int k = 0; k < rows.getAdapter().getItemCount(); k++) {
            // Each position is created and bound directly through the adapter rather than read
            // from laid-out children. Every row whose text contains the title is clicked, not only
            // the first one.
            android.support.v7.widget.RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(k));
            rows.getAdapter().bindViewHolder(row, k);
            if (Jobs.text(row.itemView).contains(title)) {
                row.itemView.performClick();
            }
        }
        // 确定 takes the ticked rows into the homework.
        Jobs.clickText(library.getWindow().getDecorView(), "确定");
    }

    @Test
    public void aSoundAndADocumentOfTheTeachersLibrariesGoWithTheHomework() {
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText("听读练习");
        GridView pictures = create.findViewById(R.id.picex_lly).findViewById(R.id.picture_gv);
        fromLibrary(pictures, R.id.openmusicmaterial, "课文朗读.mp3");
        fromLibrary(pictures, R.id.openmaterial, "乘法口诀练习.pdf");
        // Three cells after two picks, counting cell 0 that was there before any pick; the sent
        // card below lists two.
        assertEquals(3, pictures.getAdapter().getCount());
        HomeWorkAnswerCardShell card = CreateJobs.withQuestions(create, "1");
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        CreateJobs.sendTo(send, "三年级(2)班");

        JsonObject content = CreateJobs.homework("听读练习").getAsJsonObject("content");
        // Both fields list the same two ids in the same order, with SourceIndex 0 and 1 and
        // SourceType 1 for each.
        assertEquals("7101,7001", content.get("docids").getAsString());
        assertEquals("[{\"SourceIndex\":0,\"SourceType\":1,\"SourceId\":\"7101\"},{\"SourceIndex\":1,\"SourceType\":1,\"SourceId\":\"7001\"}]",
                content.get("sourceorders").toString());
        HomeWorkAnswerCardShell sentCard = CreateJobs.openRecord(send, R.id.sentedListView, "听读练习");
        Jobs.waitFor("the sent card", () -> Jobs.text(sentCard).contains("简答题"));
        GridView shown = sentCard.findViewById(R.id.picex_lly).findViewById(R.id.picture_gv);
        assertEquals(2, shown.getAdapter().getCount());
    }
}
