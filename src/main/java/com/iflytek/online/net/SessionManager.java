/*
 * Keeps the roster of a session from subscription messages: chat.onsubscribe gives this client's
 * session id and the member list, ns.onsubscribe brings one user online, and ns.onunsubscribe
 * takes one offline. Each user is one SessionInfo held both in a list, in order of first
 * appearance, and in a map by uid; going offline only clears a flag, and only closeConnection
 * empties both collections. Per-user state is a bit mask of UserPermission values. Most changes
 * are reported to the traffic listener with code 0 and OK.
 */
package com.iflytek.online.net;

import android.text.TextUtils;

import com.iflytek.elpmobile.websocket.param.Param;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    public class SessionInfo {
        protected String name = "";
        protected String uid = "";
        protected String role = "";// 角色

        protected String session_id = "";

        /**
         * Bit mask of UserPermission values; each is_ getter tests one bit.
         */
        protected int mFlags = 0;


        public String get_name() {
            return name;
        }

        public String get_uid() {
            return uid;
        }

        public String get_session_id() {
            return session_id;
        }

        public String get_role() {
            return role;
        }

        public boolean is_presenter() {
            return (mFlags & UserPermission.HOST) != 0;
        }

        public boolean is_creater() {
            return (mFlags & UserPermission.OWNER) != 0;
        }

        public boolean is_speecher() {
            return (mFlags & UserPermission.SPEAKER) != 0;
        }

        public boolean is_online() {
            return (mFlags & UserPermission.ONLINE) != 0;
        }

        public boolean is_notalk() {
            return (mFlags & UserPermission.NOTALK) != 0;
        }

        /* 是否举过手 */
        public boolean is_handup() {
            return (mFlags & UserPermission.HANDSUP) != 0;
        }

        public int get_flags() {
            return mFlags;
        }

        /**
         * OWNER and ONLINE keep their current bits and the rest comes from flags: a current value
         * of 2 (ONLINE) with flags 9 (OWNER and HOST) gives (9 & ~3) | 2 = 10, so HOST and ONLINE
         * are set and the OWNER bit in the argument is ignored.
         */
        public void set_flags(int flags) {
            // 剔除owner、online标志
            mFlags = (flags & ~(UserPermission.OWNER | UserPermission.ONLINE)) | (mFlags &
                (UserPermission.OWNER | UserPermission.ONLINE));
        }

        public void set_creator(boolean value) {
            if (value) {
                mFlags |= UserPermission.OWNER;
            } else {
                mFlags &= ~UserPermission.OWNER;
            }
        }

        public void set_online(boolean value) {
            if (value) {
                mFlags |= UserPermission.ONLINE;
            } else {
                mFlags &= ~UserPermission.ONLINE;
            }
        }

        public void set_no_talk(boolean value) {
            if (value) {
                mFlags |= UserPermission.NOTALK;
            } else {
                mFlags &= ~UserPermission.NOTALK;
            }
        }

        public void set_handup(boolean value) {
            if (value) {
                mFlags |= UserPermission.HANDSUP;
            } else {
                mFlags &= ~UserPermission.HANDSUP;
            }
        }

        public void set_speaker(boolean value) {
            if (value) {
                mFlags |= UserPermission.SPEAKER;
            } else {
                mFlags &= ~UserPermission.SPEAKER;
            }
        }
    }


    /**
     * Shares its SessionInfo objects with mUsers; this list is returned to callers as is.
     */
    private List<SessionInfo> mList = new ArrayList<SessionInfo>(200);
    private Map<String, SessionInfo> mUsers = new HashMap<String, SessionInfo>();
    private SessionInfo mUserInfo = null;
    private SessionInfo mCreater = null;
    private MsgDirector.ITrafficListener mTraffic = null;

    /**
     * Compared against each uid as that user comes online; changing it does not retag users
     * already in the roster until they come online again.
     */
    private String mCreaterId = "";
    /**
     * Raised when a new or offline user comes online, so a repeated subscribe for someone already
     * online is not counted twice.
     */
    private int mOnlineCount = 0;

    protected SessionManager() {
    }

    public void setTrafficListener(MsgDirector.ITrafficListener listener) {
        mTraffic = listener;
    }

    public void set_create_id(String id) {
        mCreaterId = id;
    }

    public String get_creater_id() {
        // The creator's entry wins once one has come online; before that, the id from
        // set_create_id is returned.
        return (mCreater != null) ? mCreater.get_uid() : mCreaterId;
    }

    public List<SessionInfo> get_users() {
        return mList;
    }

    public void closeConnection() {
        // The users and their online count start again; the creator and own-user references are
        // left unchanged.
        mList.clear();
        mUsers.clear();
        mOnlineCount = 0;
        notifyChange();
    }

    /**
     * Empty uids are ignored. The name is URL-decoded as UTF-8; on a decoding error it is kept as
     * received, and an empty name never overwrites a known one. The creator bit is recomputed from
     * mCreaterId on each call, and a matching user becomes mCreater.
     */
    private void online(String uid, String name, String role, boolean notify) {
        if (!TextUtils.isEmpty(uid)) {
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            SessionInfo user = mUsers.get(uid);
            if (user == null) {
                user = new SessionInfo();
                mUsers.put(uid, user);
                mList.add(user);
                mOnlineCount++;
            } else if (!user.is_online()) {
                mOnlineCount++;
            }
            user.uid = uid;
            user.role = role;
            if (!TextUtils.isEmpty(name))
                user.name = name;
            user.set_creator(mCreaterId.equals(uid));
            user.set_online(true);
            if (user.is_creater()) {
                mCreater = user;
            }
            if (notify)
                notifyChange();
        }
    }

    private void offline(String uid, String name) {
        // An unknown uid changes nothing, but listeners are still notified.
        SessionInfo user = mUsers.get(uid);
        if (user != null) {
            user.set_online(false);
            mOnlineCount--;
        }
        notifyChange();
    }

    public void set_presenter(String uid, int flag) {
        // Replaces all flags except OWNER and ONLINE; unknown uids are ignored and no notification
        // is sent.
        SessionInfo info = mUsers.get(uid);
        if (info != null) {
            info.set_flags(flag);
        }
    }

    public int getOnlineCount() {
        return mOnlineCount;
    }

    /**
     * Returns true only for the three subscription methods, which this manager consumes; for
     * anything else MeetReceiver queues the message instead.
     */
    public boolean dispatchMsg(WebsocketControl.IMsgSender sender, Param p) {
        boolean dispath = true;
        String method = p.getMethod();

        if (method.equals("chat.onsubscribe")) {
            // 订阅成功
            processSubscribe(sender, p);
        } else if (method.equals("ns.onsubscribe")) {
            // 有人订阅
            processNsSubscribe(p, true);
        } else if (method.equals("ns.onunsubscribe")) {
            // 有人取消
            processUnSubscribe(p);
        } else
            return false;
        return dispath;
    }

    /**
     * Adds this client from fields 3 to 5 without notifying, takes field 2 as the session id, then
     * reads field 5 as a JSON array of member objects. Non-object entries are skipped, optString
     * yields an empty uid for a missing key so online ignores it, and a malformed array is logged
     * with no members added. A single notification follows.
     */
    private void processSubscribe(WebsocketControl.IMsgSender sender, Param p) {
        // 更新创建id信息
        processNsSubscribe(p, false);

        String session_id = p.getString(2);
        sender.setSessionId(session_id);

        String uid = p.getString(3);
        String msg = p.getString(5);

        try {
            JSONArray array = new JSONArray(msg);
            for (int i = 0; i < array.length(); i++) {
                Object ob = array.get(i);
                if (ob instanceof JSONObject) {
                    String userid = ((JSONObject) ob).optString("uid");
                    String username = ((JSONObject) ob).optString("name");
                    String role = ((JSONObject) ob).optString("role");
                    online(userid, username, role, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 自己的信息
        mUserInfo = mUsers.get(uid);
        notifyChange();
    }

    private void processNsSubscribe(Param p, boolean notify) {
        String uid = p.getString(3);
        String name = p.getString(4);
        String role = p.getString(5);
        online(uid, name, role, notify);
    }

    private void processUnSubscribe(Param p) {
        String uid = p.getString(2);
        String name = p.getString(3);
        offline(uid, name);
    }

    public SessionInfo getSession() {
        return mUserInfo;
    }

    public SessionInfo getCreator() {
        return mCreater;
    }

    /**
     * message is either ConstDef.SEND_ROLE_ALL or a single uid; users with role "teacher" are
     * never muted or unmuted here.
     */
    public void setNoTalk(boolean no_talk, String message) {
        for (SessionInfo session : mList) {
            if (ConstDef.SEND_ROLE_ALL.equals(message) || session.get_uid().equals(message)) {
                if ("teacher".equals(session.role)) {
                    continue;
                }
                session.set_no_talk(no_talk);
            }
        }
        notifyChange();
    }

    public void setHandup(boolean handup, String message) {
        for (SessionInfo session : mList) {
            if (ConstDef.SEND_ROLE_ALL.equals(message) || session.get_uid().equals(message))
                session.set_handup(handup);
        }
        notifyChange();
    }

    /**
     * Uses set_flags, so OWNER and ONLINE survive whatever state is given.
     */
    public void setUserState(String uid, int state) {
        for (SessionInfo session : mList) {
            if (ConstDef.SEND_ROLE_ALL.equals(uid) || session.get_uid().equals(uid))
                session.set_flags(state);
        }
        notifyChange();
    }

    public void notifyChange() {
        if (mTraffic != null)
            mTraffic.onFinish(0, MsgDirector.TRAFFIC_OK_MSG);
    }

    /**
     * Each permission is a distinct power of two, so they combine in one int mask.
     */
    public class UserPermission {
        public static final int OWNER = 1;
        public static final int ONLINE = 2;
        public static final int SPEAKER = 4;
        public static final int HOST = 8;
        public static final int NOTALK = 16;
        public static final int HANDSUP = 32;
    }
}
