/*
 * Plain data holder for one entry in a device login history: whether it is the current device, its
 * name, its MAC address and whether it is disabled, with a getter and setter for each and no other
 * logic.
 */
package com.iflytek.commonlibrary.security_settings.models;

public class MachineLoginHistoryModel {
    private boolean isCurrentDevice;//是否当前设备
    private String equipmentName;//设备名称
    private String mac;//mac地址
    private boolean isForbid;//是否禁用

    /**
     * The boolean accessors are named isIsCurrentDevice and isIsForbid, so callers must use these
     * exact names.
     */
    public boolean isIsCurrentDevice() {
        return isCurrentDevice;
    }

    public void setIsCurrentDevice(boolean isCurrentDevice) {
        this.isCurrentDevice = isCurrentDevice;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isIsForbid() {
        return isForbid;
    }

    public void setIsForbid(boolean isForbid) {
        this.isForbid = isForbid;
    }
}
