/*
 * Value object whose one boolean flag is given to the constructor and read through the getter.
 */
package com.iflytek.homework.modules.login.subjectgroupleader;

public class UpdateGroupLeaderToastEvent {
    private boolean isUpdateGroupLeaderToast = false;

    public UpdateGroupLeaderToastEvent(boolean isUpdateToast){
        this.isUpdateGroupLeaderToast = isUpdateToast;
    }

    public boolean isUpdateGroupLeaderToast() {
        return isUpdateGroupLeaderToast;
    }

    public void setisUpdateGroupLeaderToast(boolean autoLogin) {
    }
}
