/*
 * Value object holding one boolean flag, given to the constructor and then read or replaced
 * through the accessor pair.
 */
package com.iflytek.homework.modules.login.subjectgroupleader;

public class ChangeGroupLeaderPermissionEvent {
    /**
     * Reset to false by default, but the constructor always overwrites it.
     */
    private boolean isRefreshGroupLeaderPermission = false;

    public ChangeGroupLeaderPermissionEvent(boolean isRefreshGroupLeaderPermission){
        this.isRefreshGroupLeaderPermission = isRefreshGroupLeaderPermission;
    }

    public boolean isRefreshGroupLeaderPermission() {
        return isRefreshGroupLeaderPermission;
    }

    public void setRefreshGroupLeaderPermission(boolean refreshGroupLeaderPermission) {
        isRefreshGroupLeaderPermission = refreshGroupLeaderPermission;
    }
}
