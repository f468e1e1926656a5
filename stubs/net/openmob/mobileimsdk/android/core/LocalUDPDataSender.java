/*
 * Stand-in for the MobileIMSDK client (net.openmob.mobileimsdk), which no reachable registry
 * serves. A small UDP client: JSON messages (Protocal) go to ConfigEntity.serverIP and
 * serverUDPPort; what comes back is handed to the ChatBaseEvent, ChatTransDataEvent and
 * MessageQoSEvent listeners that ClientCoreSDK holds.
 */
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.AsyncTask;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.UUID;

/** Sends login, logout and common data to the server. Codes: 0 sent, else an error. */
public final class LocalUDPDataSender {

    private static LocalUDPDataSender instance;

    private LocalUDPDataSender() {
    }

    public static synchronized LocalUDPDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUDPDataSender();
        }
        return instance;
    }

    public int sendLogin(String loginName, String loginPsw) {
        ClientCoreSDK core = ClientCoreSDK.getInstance();
        core.setCurrentLoginUserId(loginName);
        return core.send(new Protocal(Protocal.FROM_CLIENT_LOGIN, loginPsw, loginName, "0", null, -1));
    }

    public int sendLoginout() {
        ClientCoreSDK core = ClientCoreSDK.getInstance();
        String user = core.getCurrentLoginUserId();
        if (user == null) {
            return 0;
        }
        int code = core.send(new Protocal(Protocal.FROM_CLIENT_LOGOUT, null, user, "0", null, -1));
        core.setCurrentLoginUserId(null);
        return code;
    }

    /** Sends data to toUserId ("0" is the server); the server's receipt is waited for. */
    public int sendCommonData(String dataContent, String toUserId) {
        ClientCoreSDK core = ClientCoreSDK.getInstance();
        Protocal p = new Protocal(Protocal.FROM_CLIENT_COMMON_DATA, dataContent, core.getCurrentLoginUserId(),
                toUserId, UUID.randomUUID().toString(), -1);
        int code = core.send(p);
        if (code == 0) {
            core.waitForReceipt(p);
        }
        return code;
    }

    /** Sends the login off the main thread, then calls fireAfterSendLogin with the code. */
    public abstract static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {

        private final Context context;
        private final String loginName;
        private final String loginPsw;

        public SendLoginDataAsync(Context context, String loginName, String loginPsw) {
            this.context = context;
            this.loginName = loginName;
            this.loginPsw = loginPsw;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return getInstance(context).sendLogin(loginName, loginPsw);
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
        }

        protected abstract void fireAfterSendLogin(int code);
    }

    /** Sends common data off the main thread; onPostExecute gets the code. */
    public static class SendCommonDataAsync extends AsyncTask<Object, Integer, Integer> {

        private final Context context;
        private final String dataContent;
        private final String toUserId;

        public SendCommonDataAsync(Context context, String dataContent, String toUserId) {
            this.context = context;
            this.dataContent = dataContent;
            this.toUserId = toUserId;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return getInstance(context).sendCommonData(dataContent, toUserId);
        }
    }
}
