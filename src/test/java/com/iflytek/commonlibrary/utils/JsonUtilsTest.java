/*
 * Checks that JsonUtils.optString returns the string for a present key and null both for a JSON
 * null and for a missing key. JSONObject.optString, by contrast, gives an empty string for a
 * missing key.
 */
package com.iflytek.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void optStringGivesNullForJsonNullAndMissingKeys() throws Exception {
        JSONObject json = new JSONObject("{\"name\":\"Li\",\"empty\":null}");
        assertEquals("Li", JsonUtils.optString(json, "name"));
        assertNull(JsonUtils.optString(json, "empty"));
        assertNull(JsonUtils.optString(json, "missing"));
    }
}
