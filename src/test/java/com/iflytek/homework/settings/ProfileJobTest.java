/*
 * Drives the teacher's slide-menu profile jobs end to end under Robolectric and checks each
 * outcome in the backend's JSON records and in the screens' text. Each test builds the main shell
 * from the login intent, clicks a menu row, and builds the screen that click recorded from its own
 * intent. Robolectric does not pass results between activities built this way, so every editor's
 * result code and intent are handed back to the profile with receiveResult. Most tests read and
 * change the same teacher record, found by id 10001, so a field's expected value is derived from
 * that record before the action.
 */
package com.iflytek.homework.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.photoviews.emulatewechat.ImageSelectorActivity;
import com.iflytek.commonlibrary.security_settings.AccountSafeActivity;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.suggestion.FeedBackActivity;
import com.mobile.customcamera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import backend.Req;

/** The slide menu's profile jobs: 个人资料 (with the avatar and the home page), 账号安全 and 帮助与反馈. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ProfileJobTest {

    static Activity main() {
        // setup() runs the shell through its lifecycle to resumed; the settle call follows it so
        // the first screen's work is done before a test clicks anything.
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        return main;
    }

    /** Clicks a slide-menu row and opens the screen it starts. */
    static <T extends Activity> T open(Activity main, int row, Class<T> type) {
        // The click only records the started intent; Jobs.started looks it up by the screen's
        // class, and building the screen from that intent gives it the same extras the app sent.
        main.findViewById(row).performClick();
        Intent next = Jobs.started(type);
        // The message names the missing screen, so a row that starts nothing, or starts another
        // screen, fails here rather than with a null intent further on.
        assertNotNull(type.getSimpleName() + " was not started", next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void theProfileShowsTheTeacherAndSavesTheIntroduction() {
        SettingsEditShell profile = open(main(), R.id.self_data, SettingsEditShell.class);
        // The profile fills in after it loads, so the test waits for the teacher's name before
        // reading any field.
        Jobs.waitFor("the profile", () -> Jobs.text(profile).contains("王芳老师"));
        JsonObject teacher = Req.find("teachers", "id", "10001");
        String text = Jobs.text(profile);
        // The age is shown as the stored number followed by 年; a stored teacherAge of 8 must
        // appear as "8年".
        assertTrue(text, text.contains(teacher.get("teacherAge").getAsInt() + "年"));
        assertTrue(text.contains("耐心"));

        // This row opens the introduction editor for a result, which the shadow records as the
        // next such start.
        profile.findViewById(R.id.layout7).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        SettingIntroduceActivity intro = Robolectric.buildActivity(SettingIntroduceActivity.class, edit.intent).setup().get();
        ((EditText) intro.findViewById(R.id.et_introduce)).setText("");
        intro.findViewById(R.id.rightText).performClick();
        assertTrue(String.valueOf(Jobs.toastText()).contains("自我介绍内容不能为空"));
        // The text mixes a full-width comma, spaces, a percent sign and an ampersand, so the save
        // is checked to keep each of them unchanged.
        String words = "十年数学教学，满分 100% 用心 & 做实验";
        ((EditText) intro.findViewById(R.id.et_introduce)).setText(words);
        intro.findViewById(R.id.rightText).performClick();
        // Hands the editor's result to the profile as the system would, which starts the save.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        Jobs.waitFor("the saved introduction", () -> words.equals(Req.str(teacher, "intro")));
        assertTrue(Jobs.text(profile).contains(words));
        // Another field's save sends the introduction as plain text: it is kept as it is.
        int age = teacher.get("teacherAge").getAsInt() + 1;
        profile.findViewById(R.id.layout4).performClick();
        ShadowDialog.getLatestDialog().<com.iflytek.commonlibrary.views.wheelview.WheelView>findViewById(R.id.wheel).setSelection(age);
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        Jobs.waitFor("the saved teaching age", () -> teacher.get("teacherAge").getAsInt() == age);
        // The age save sends the introduction again, and it must come back exactly as typed.
        assertEquals(words, Req.str(teacher, "intro"));
    }

    @Test
    public void aCartoonAvatarIsUploadedAndBecomesTheTeachersPicture() {
        SettingsEditShell profile = open(main(), R.id.self_data, SettingsEditShell.class);
        Jobs.waitFor("the profile", () -> Jobs.text(profile).contains("王芳老师"));
        // The avatar row opens a sheet dialog whose entries are matched by their text.
        profile.findViewById(R.id.layout1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Jobs.clickText(sheet.getWindow().getDecorView(), "卡通头像");
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        SettingsEditAvatarShell avatars = Robolectric.buildActivity(SettingsEditAvatarShell.class, pick.intent).setup().get();
        GridView grid = avatars.findViewById(R.id.gridview);
        // The grid has no laid-out children, so the item view is built from the adapter; position
        // 1 picks the second avatar.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        avatars.findViewById(R.id.rightText).performClick();
        // The avatar screen finishes only after its upload, so its result is read after that.
        Jobs.waitFor("the cartoon upload", avatars::isFinishing);
        shadowOf(profile).receiveResult(pick.intent, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        JsonObject teacher = Req.find("teachers", "id", "10001");
        Jobs.waitFor("the avatar", () -> String.valueOf(Jobs.toastText()).contains("头像上传成功!"));
        String txurl = Req.str(teacher, "txurl");
        // The stored picture address must end in the user's path and the 180 size.
        assertTrue(txurl, txurl.matches("http://fs\\.example/aliba/upload/avator/.*/2001/10001/180\\.png"));
        assertEquals(txurl, Req.str(teacher, "cartoonUrl"));
        // The logged-in user's local avatar is the same address with 180.png replaced by 50.png.
        assertEquals(txurl.replace("180.png", "50.png"), GlobalVariables.getCurrentUserInfo().getAvator());
    }

    @Test
    public void theTagsEditorAndTheTeachingAgePickerSaveTheProfile() {
        SettingsEditShell profile = open(main(), R.id.self_data, SettingsEditShell.class);
        Jobs.waitFor("the profile", () -> Jobs.text(profile).contains("王芳老师"));
        JsonObject teacher = Req.find("teachers", "id", "10001");
        profile.findViewById(R.id.layout6).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        SettingsEditTagShell tags = Robolectric.buildActivity(SettingsEditTagShell.class, edit.intent).setup().get();
        GridView grid = tags.findViewById(R.id.gridview);
        // The tag grid fills in after it loads; the wait ends once it shows one tag per entry of
        // the backend's teacherTags list.
        Jobs.waitFor("the tags", () -> grid.getAdapter().getCount() == Req.list("teacherTags").size());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView tag = (TextView) grid.getAdapter().getView(i, null, grid);
            // A tag is clicked when its text appears anywhere in this string, and each click
            // toggles that tag.
            if ("幽默 严谨 启发式".contains(tag.getText())) {
                tag.performClick();
            }
        }
        tags.findViewById(R.id.rightText).performClick();
        shadowOf(profile).receiveResult(edit.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        // The stored array is compared as JSON text, so both the order and the quoting of the
        // three tags must match.
        Jobs.waitFor("the saved tags", () -> teacher.get("tags").toString().equals("[\"耐心\",\"严谨\",\"启发式\"]"));
        String text = Jobs.text(profile);
        // The profile lists the saved tags one per line, and the unselected tag must be gone.
        assertTrue(text, text.contains("严谨\n启发式") && !text.contains("幽默"));

        // Adding four makes the new age differ from the stored one, so the wait below only ends
        // after a real save.
        int age = teacher.get("teacherAge").getAsInt() + 4;
        profile.findViewById(R.id.layout4).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.<com.iflytek.commonlibrary.views.wheelview.WheelView>findViewById(R.id.wheel).setSelection(age);
        wheel.findViewById(R.id.right).performClick();
        Jobs.waitFor("the saved teaching age", () -> teacher.get("teacherAge").getAsInt() == age);
        // The profile's age field must show the new number with the 年 suffix.
        assertEquals(age + "年", ((TextView) profile.findViewById(R.id.tv_age)).getText().toString());
        // Confirming the wheel must also close its dialog.
        assertFalse(wheel.isShowing());
    }

    /** The camera's and the album's picture, as those screens hand it back, is uploaded and becomes the avatar. */
    @Test
    public void aPhotoFromTheCameraOrTheAlbumBecomesTheAvatar() throws Exception {
        SettingsEditShell profile = open(main(), R.id.self_data, SettingsEditShell.class);
        Jobs.waitFor("the profile", () -> Jobs.text(profile).contains("王芳老师"));
        JsonObject teacher = Req.find("teachers", "id", "10001");
        ShadowActivity.IntentForResult camera = pick(profile, "拍照", CameraActivity.class);
        // The path the profile asked the camera to write its picture to, sent back under the "uri"
        // extra as the camera screen does.
        String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("uri", photo));
        // No file exists at that path yet, so the profile must report that it could not get the
        // picture.
        assertEquals("获取图片失败", Jobs.toastText());

        camera = pick(profile, "拍照", CameraActivity.class);
        // The second round writes a real JPEG at the same path first, so the upload can read it.
        picture(new File(photo), "jpg");
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("uri", photo));
        String before = Req.str(teacher, "txurl");
        // Success needs both a new picture address and the success toast, since the toast alone
        // may be left over.
        Jobs.waitFor("the photo avatar", () -> !Req.str(teacher, "txurl").equals(before) && "头像上传成功!".equals(Jobs.toastText()));
        String first = Req.str(teacher, "txurl");

        ShadowActivity.IntentForResult album = pick(profile, "从相册选择", ImageSelectorActivity.class);
        // The album picture is a PNG in the app's cache directory, sent back as a one-path list
        // under "select_result".
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        picture(chosen, "png");
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(chosen.getPath()));
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // Waiting for a change from the camera's address keeps the first upload from ending this
        // wait; a photo upload must also set cartoonUrl to the same address.
        Jobs.waitFor("the album avatar", () -> !Req.str(teacher, "txurl").equals(first)
                && Req.str(teacher, "txurl").equals(Req.str(teacher, "cartoonUrl")));
        String txurl = Req.str(teacher, "txurl");
        assertTrue(txurl, txurl.matches("http://fs\\.example/aliba/upload/avator/.*/2001/10001/180\\.png"));
        // The uploaded file is looked up in the backend under the address's path after the file
        // server's host prefix.
        assertNotNull(backend.Backend.file(txurl.substring("http://fs.example/".length())));
        Jobs.waitFor("the local avatar", () -> txurl.replace("180.png", "50.png").equals(GlobalVariables.getCurrentUserInfo().getAvator()));
    }

    /** Opens the avatar sheet, picks an entry and returns the screen it started for a result. */
    private static ShadowActivity.IntentForResult pick(Activity profile, String entry, Class<? extends Activity> type) {
        // The avatar row opens the sheet afresh for each pick.
        profile.findViewById(R.id.layout1).performClick();
        Jobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // Compares the started screen's class name, so a wrong sheet entry fails here rather than
        // when a result is sent back.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** A real picture file, as the camera or the album leaves it. */
    private static void picture(File file, String format) throws Exception {
        // A 240 by 240 RGB image with a filled oval, so the file holds a real, non-empty picture.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillOval(40, 40, 160, 160);
        // The camera's output folder may not exist yet, so it is made before writing.
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(image, format, file);
    }

    @Test
    public void theHomePageShowsTheTeachersFiguresLecturesAndReviews() {
        Activity main = main();
        // A second review, of three stars, as a student leaves it after tutoring.
        long now = System.currentTimeMillis();
        Req.list("teacherComments").add(Req.obj("teacherId", "10001", "UserName", "李小红家长", "CommentContent", "讲解清楚",
                "PraiseLevel", 3, "CreateTime", "/Date(" + now + ")/", "Tag1", "清楚"));
        // Sums the stars and counts the teacher's reviews, including the added one; two reviews of
        // 5 and 3 stars give 8 / 2 = 4.0, shown as "评价(4.0分)".
        int stars = 0;
        int reviews = 0;
        for (JsonElement e : Req.list("teacherComments")) {
            if (Req.str(e.getAsJsonObject(), "teacherId").equals("10001")) {
                stars += e.getAsJsonObject().get("PraiseLevel").getAsInt();
                reviews++;
            }
        }
        // Counts the tutoring sessions that belong to the teacher, the number shown after 辅导.
        int sessions = 0;
        for (JsonElement e : backend.Backend.data.getAsJsonObject("classroom").getAsJsonArray("tutoring")) {
            sessions += Req.str(e.getAsJsonObject(), "teacherId").equals("10001") ? 1 : 0;
        }
        // Her topic's rate of good reviews (four or five stars), with a two-star review of its own.
        JsonObject low = Req.obj("Id", "t" + now, "UserId", "10093", "LectureId", "701", "CommentContent", "节奏有点快", "PraiseLevel", 2);
        Req.list("lectureComments").add(low);
        // Counts the topic's reviews of four or five stars against all of its reviews; one
        // five-star review plus the added two-star one gives round(100.0 * 1 / 2) = 50, shown as
        // "好评率50%".
        int good = 0;
        int all = 0;
        for (JsonElement e : Req.list("lectureComments")) {
            if (Req.str(e.getAsJsonObject(), "LectureId").equals("701")) {
                good += e.getAsJsonObject().get("PraiseLevel").getAsInt() >= 4 ? 1 : 0;
                all++;
            }
        }
        String rate = "好评率" + Math.round(100.0 * good / all) + "%";
        SettingsEditShell profile = open(main, R.id.self_data, SettingsEditShell.class);
        Jobs.waitFor("the profile", () -> Jobs.text(profile).contains("王芳老师"));
        // The profile's right title button opens the teacher's home page.
        profile.findViewById(R.id.rightText).performClick();
        SettingsShell home = Robolectric.buildActivity(SettingsShell.class, Jobs.started(SettingsShell.class)).setup().get();
        Jobs.waitFor("the home page", () -> Jobs.text(home).contains("微课专题(1)"));
        assertTrue(Jobs.text(home).contains("粉丝1"));
        assertTrue(Jobs.text(home), Jobs.text(home).contains("辅导" + sessions)
                && Jobs.text(home).contains(String.format("评价(%.1f分)", (double) stars / reviews)));
        home.findViewById(R.id.tab2_text).performClick();
        Jobs.waitFor("the topics", () -> Jobs.text(home).contains(rate));
        // The added lecture review is removed once its rate has been seen, putting the lecture's
        // reviews back as they were.
        Req.list("lectureComments").remove(low);
        home.findViewById(R.id.tab3_text).performClick();
        // The added three-star review is expected as the only middle review.
        Jobs.waitFor("the reviews", () -> Jobs.text(home).contains("中评(1)"));
        assertTrue(Jobs.text(home).contains("全部(" + reviews + ")"));
        String review = Jobs.text(com.iflytek.homework.ClassesJobs.rowWith(home.getWindow().getDecorView(), "讲解清楚"));
        // The date is formatted in the test's default time zone, as the review row is expected to
        // show it.
        assertTrue(review, review.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now))));
    }

    @Test
    public void accountSafetyListsTheDevicesBansOneAndLocksTheAccount() {
        Activity main = main();
        // A second device of the teacher's, not yet banned, for the ban below.
        JsonObject other = Req.obj("userId", "10001", "mac", "02:00:00:00:00:42", "isForbid", false, "equipmentName", "HUAWEI_M5");
        Req.list("devices").add(other);
        AccountSafeActivity safe = open(main, R.id.count_safe, AccountSafeActivity.class);
        RecyclerView list = safe.findViewById(R.id.recycler_view);
        Jobs.waitFor("the devices", () -> list.getAdapter().getItemCount() >= 3);
        // The list is not laid out, so its rows are created and bound by hand through the adapter.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(first, 0);
        // The first row must not be the added device.
        assertFalse(Jobs.text(first.itemView).contains("02:00:00:00:00:42"));
        int at = -1;
        RecyclerView.ViewHolder row = null;
        // Only the rows between the first and the last are searched, and the loop stops at the
        // first row that names the added device.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1 && at < 0; i++) {
            row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            at = Jobs.text(row.itemView).contains("HUAWEI_M5") ? i : -1;
        }
        assertTrue(at > 0);
        // Scrolling and settling make a laid-out holder exist at that position, which the click
        // needs.
        list.scrollToPosition(at);
        Jobs.settle();
        Jobs.clickText(list.findViewHolderForAdapterPosition(at).itemView, "禁用");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The ban is checked on the device record the test added.
        Jobs.waitFor("the ban", () -> other.get("isForbid").getAsBoolean());

        // The lock toggle sets the teacher's isdevicelock, and a second tap clears it.
        safe.findViewById(R.id.lockdevice_tb).performClick();
        JsonObject teacher = Req.find("teachers", "id", "10001");
        Jobs.waitFor("the lock", () -> teacher.get("isdevicelock").getAsBoolean());
        Jobs.waitFor("the toast", () -> String.valueOf(Jobs.toastText()).contains("设置成功"));
        safe.findViewById(R.id.lockdevice_tb).performClick();
        Jobs.waitFor("the unlock", () -> !teacher.get("isdevicelock").getAsBoolean());
    }

    @Test
    public void helpPageOpensAndFeedbackIsSentWithItsChecks() {
        Activity main = main();
        SettingsHelpFeedback help = open(main, R.id.help_feedback, SettingsHelpFeedback.class);
        // The help page loads its web address into the web view as soon as the screen is set up.
        assertEquals("http://127.0.0.1:8080/help.html", shadowOf(help.<android.webkit.WebView>findViewById(R.id.helpWab)).getLastLoadedUrl());
        help.findViewById(R.id.rightText).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, Jobs.started(FeedBackActivity.class)).setup().get();
        View form = feedback.getWindow().getDecorView();
        // Fields are found by their hint text.
        Jobs.field(form, "请写下您的意见或建议").setText("希望增加作文批改");
        // The contact field's hint asks for it as its code does: without it nothing is sent.
        Jobs.clickText(form, "提交");
        // With the content filled in but no contact, the only result is the toast and nothing is
        // sent.
        Jobs.waitFor("the contact check", () -> "联系方式不能为空".equals(Jobs.toastText()));
        Jobs.field(form, "手机号或邮箱").setText("13800000000");
        Jobs.clickText(form, "提交");
        Jobs.waitFor("the feedback", () -> "反馈成功,感谢您给我们提出宝贵的意见".equals(Jobs.toastText()));
        JsonObject sent = null;
        // The sent record is found by its content; if several match, the last one wins.
        for (JsonElement e : Req.list("feedback")) {
            if (Req.str(e.getAsJsonObject(), "content").equals("希望增加作文批改")) {
                sent = e.getAsJsonObject();
            }
        }
        assertEquals("13800000000", Req.str(sent, "contact"));
        // The feedback carries the logged-in teacher's id, and the screen finishes after sending.
        assertEquals("10001", Req.str(sent, "userid"));
        assertTrue(feedback.isFinishing());
    }
}
