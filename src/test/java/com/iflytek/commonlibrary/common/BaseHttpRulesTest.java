/*
 * Checks the shared HTTP layer through `UserHttp`, and covers four things. It checks the body
 * parameters each request gets from the saved login. It checks that a failed request is handed to
 * the listener as a model with a negative code. It checks that the answer model is chosen by the
 * request URL. It also checks the base address set in `SetBaseUrlDialog`. `setUp` creates the ini
 * file and saves a login with id u42 and token tk9, and the signing assertions depend on those
 * values. `tearDown` removes the login and any base URL a test stored.
 */
package com.iflytek.commonlibrary.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.SetBaseUrlDialog;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.models.LoginBean;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The request parameters every call signs, the failure path back to the caller, and the choice of
 * the answer's model by the request's URL, and the server base that every URL starts with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHttpRulesTest {

    /**
     * This holds the result that the listener received last. It stays null until a request
     * finishes, and the failure test polls for that.
     */
    private BaseModel finished;

    private final BaseHttp.HttpRequestListener listener = new BaseHttp.HttpRequestListener() {
        @Override
        public void onHttpRequestFinished(BaseModel httpResult) {
            finished = httpResult;
        }

        @Override
        public void onHttpRequestStart() {
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Network utilities and the ini file are set up before any request or URL is built,
        // because both read them.
        NetworkUtils.onInitContext(app);
        IniUtils.createFile(app.getPackageName());
        LoginBean bean = new LoginBean();
        bean.setId("u42");
        bean.setToken("tk9");
        LoginModel model = new LoginModel();
        model.setData(bean);
        LoginModel.saveLoginModel(model);
    }

    @After
    public void tearDown() {
        LoginModel.clearLoginModelFromSp();
        IniUtils.clear("baseurl");
    }

    @Test
    public void baseUrlSetInDialogPrefixesUrlsUntilRestored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetBaseUrlDialog setter = new SetBaseUrlDialog(activity);
        Dialog dialog = setter.createDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("http://school。example.com ");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("http://school.example.com/jcservice/Login/clientLogin", UrlFactory.getLoginUrl());

        // The restore button is expected to drop the custom base, so the login URL falls back to
        // the default address.
        dialog.findViewById(R.id.restore).performClick();
        assertEquals("http://127.0.0.1:8080/jcservice/Login/clientLogin", UrlFactory.getLoginUrl());
    }

    @Test
    public void postParamsAreSignedWithUserTimeAndAppKey() {
        UserHttp http = new UserHttp();
        // Building the request is enough to fill `mBodyParams`. The assertions read the map
        // directly and never wait for an answer.
        http.getUserDetailInfo("u42", listener);
        HashMap<String, String> params = http.mBodyParams;
        assertEquals("u42", params.get("userid"));
        assertEquals("u42", params.get("safeid"));
        assertEquals("tk9", params.get("token"));
        assertEquals("3.2", params.get("apiVersion"));
        assertEquals("Android", params.get("platform"));
        // The key is the MD5 of the user id, followed by the `safetime` value that the request
        // itself generated, followed by the literal `key`. For this login the input is "u42" +
        // safetime + "key".
        String expected = CommonUtils.getMD5("u42" + params.get("safetime") + "key");
        assertEquals(expected, params.get("key"));
    }

    @Test
    public void failedRequestReachesListenerOnMainThreadAsNetworkError() throws Exception {
        // An earlier test's call answered now would be handed on while this test runs the main looper.
        com.iflytek.homework.Jobs.forgetEarlierCalls();
        UserHttp http = new UserHttp();
        // A server address where nothing listens (the backend stand-in may be up in this JVM).
        IniUtils.putString("baseurl", "http://127.0.0.1:9/");
        try {
            http.loginout("u42", listener);
            // Polls for up to ten seconds, sleeping 50 ms between rounds, and idles the main
            // looper each round. The listener is called from the main looper, so it can only run
            // during an idle.
            long end = System.currentTimeMillis() + 10000;
            while (finished == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The base URL is cleared in `finally`, so a timeout or an exception in the call still
            // restores the default server.
            IniUtils.clear("baseurl");
        }
        assertNotNull(finished);
        // `-1000` is the code the HTTP layer reports for a failed request. A non-empty message is
        // also required.
        assertEquals(-1000, finished.getCode());
        assertTrue(finished.getMsg().length() > 0);
    }

    @Test
    public void loginAnswerIsParsedAsLoginModelByUrl() {
        UserHttp http = new UserHttp();
        // Setting `mUrl` to the login URL is what makes `handleResponse` build a `LoginModel`. The
        // JSON alone does not choose the type.
        http.mUrl = UrlFactory.getLoginUrl();
        BaseModel model = http.handleResponse("{\"code\":1,\"msg\":\"ok\",\"data\":{\"id\":\"u7\",\"token\":\"t\"}}");
        assertTrue(model instanceof LoginModel);
        assertEquals(1, model.getCode());
        assertEquals("u7", ((LoginModel) model).getData().getId());
    }
}
