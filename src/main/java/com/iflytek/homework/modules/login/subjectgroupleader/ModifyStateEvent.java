/*
 * Value object holding one boolean flag, given to the constructor and then read or replaced
 * through the accessor pair.
 */
package com.iflytek.homework.modules.login.subjectgroupleader;

public class ModifyStateEvent {
    private boolean isAutoLogin = false;

    public ModifyStateEvent(boolean isAutoLogin){
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }
}
