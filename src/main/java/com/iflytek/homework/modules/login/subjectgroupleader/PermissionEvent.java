package com.iflytek.homework.modules.login.subjectgroupleader;

/**
 * Event object carrying whether the subject group leader permission was opened or closed.
 */
public class PermissionEvent {
    private boolean isOpen = false;

    public PermissionEvent(boolean isOpen){
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
