package com.iflytek.homework.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.suggestion.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the settings screens the way their callers do and checks their main views.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void settingsActivityShowsTheCacheRow() {
        SettingsActivity shell = open(SettingsActivity.class, intent(SettingsActivity.class));
        assertNotNull(shell.findViewById(R.id.clearcache_tv));
    }

    @Test
    public void settingsShellShowsItsBanner() {
        SettingsShell shell = open(SettingsShell.class, intent(SettingsShell.class));
        assertNotNull(shell.findViewById(R.id.leftImg));
    }

    @Test
    public void settingsEditShellShowsItsTitle() {
        SettingsEditShell shell = open(SettingsEditShell.class, intent(SettingsEditShell.class));
        assertNotNull(shell.findViewById(R.id.title));
    }

    @Test
    public void settingsEditAvatarShellShowsItsTitle() {
        SettingsEditAvatarShell shell = open(SettingsEditAvatarShell.class, intent(SettingsEditAvatarShell.class));
        assertEquals("选择卡通头像", ((TextView) shell.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void settingsEditTagShellShowsItsTitle() {
        Intent intent = intent(SettingsEditTagShell.class);
        intent.putExtra("tags", "");
        SettingsEditTagShell shell = open(SettingsEditTagShell.class, intent);
        assertEquals("个人标签设置", ((TextView) shell.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void settingIntroduceActivityShowsTheIntroduction() {
        Intent intent = intent(SettingIntroduceActivity.class);
        intent.putExtra("teaIntro", "十年教龄");
        SettingIntroduceActivity shell = open(SettingIntroduceActivity.class, intent);
        assertEquals("十年教龄", ((EditText) shell.findViewById(R.id.et_introduce)).getText().toString());
    }

    @Test
    public void settingsHelpFeedbackShowsTheHelpPage() {
        Intent intent = intent(SettingsHelpFeedback.class);
        intent.putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.tea_help_url));
        SettingsHelpFeedback shell = open(SettingsHelpFeedback.class, intent);
        assertNotNull(shell.findViewById(R.id.helpWab));
    }

    @Test
    public void feedBackActivityShowsItsButtons() {
        FeedBackActivity shell = open(FeedBackActivity.class, intent(FeedBackActivity.class));
        assertNotNull(shell.findViewById(R.id.rightText));
    }
}
