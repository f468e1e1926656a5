/*
 * Model for one available update: download addresses for a full APK and an optional patch, a force
 * flag, info text, checksum, version name, package name and numeric version. parseJsonArray reads
 * a list whose objects use the keys product, pkg, force and ver. parseJson reads a single data
 * object keyed by path, isforce, version and code, and only when the top-level code is 1. Both set
 * hasPatch true only when a patch URL is present and PatchUtils.PatchLibAvailable is true. Keys
 * they read but find absent become empty text, false or 0.
 */
package com.iflytek.AppUpdate;

import android.util.Log;

import com.cundong.utils.PatchUtils;
import com.iflytek.AppUpdate.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 更新的实体类
 *
 */
public class UpdateInfo {
    
    private boolean isForce;
    private String info;
    private String apkDownloadUrl;
    private String patchDownloadUrl;
    private boolean usePatch;
    private String md5;
    private boolean hasPatch;
    private String versionName;
    private String packageName;
    private long version;

    /**
     * usePatch starts true and neither parser changes it, whereas hasPatch is decided by the
     * parsers.
     */
    public UpdateInfo() {
        isForce = false;
        info = "";
        usePatch = true;
    }

    /**
     * json数组方式解析
     */
    public static List<UpdateInfo> parseJsonArray(String json) {
        List<UpdateInfo> list = new ArrayList<>();
        try {
            JSONArray result = new JSONArray(json);
            for (int i = 0; i < result.length(); i++) {
                // An element that is not a JSON object, or whose force value cannot be read as a
                // boolean, is skipped and parsing goes on with the next element.
                try {
                    final JSONObject data = result.getJSONObject(i);
                    UpdateInfo info = new UpdateInfo();
                    info.setPackageName(data.has("product") ? data.getString("product") : "");
                    info.setApkDownloadUrl(data.has("pkg") ?  data.getString("pkg") : "");
                    info.setPatchDownloadUrl(data.has("patch") ? data.getString("patch") : "");
                    info.setIsForce(data.has("force") ? data.getBoolean("force") : false);
                    info.setInfo(data.has("info") ? data.getString("info") : "");
                    info.setMd5(data.has("md5") ? data.getString("md5") : "");
                    info.setVersionName(data.has("ver") ? data.getString("ver") : "");

                    if(StringUtils.isEmpty(info.getPatchDownloadUrl())) {
                        info.setHasPatch(false);
                    }else {
                        if(!PatchUtils.PatchLibAvailable) {
                            info.setHasPatch(false);
                        }else {
                            info.setHasPatch(true);
                        }
                    }

                    list.add(info);
                } catch (JSONException e) {
                    continue;
                }
            }
            return list;
        } catch (JSONException e) {
            // Text that is not a JSON array gives null rather than an empty list, so null and
            // empty mean different things to callers.
            return null;
        }
    }
    public static UpdateInfo parseJson(String json) {
        Log.d("HttpWatcher", "更新信息: " + json);
        try {
            JSONObject all = new JSONObject(json);
            // optInt gives 0 when the top-level code is missing or not numeric, so such responses
            // also return null.
            if(all.optInt("code") == 1) {
                JSONObject data = all.optJSONObject("data");
                UpdateInfo info = new UpdateInfo();
                info.setApkDownloadUrl(data.has("path") ?  data.getString("path") : "");
                info.setPatchDownloadUrl(data.has("patch") ? data.getString("patch") : "");
                info.setIsForce(data.has("isforce") ? data.getBoolean("isforce") : false);
                info.setInfo(data.has("info") ? data.getString("info") : "");
                info.setMd5(data.has("md5") ? data.getString("md5") : "");
                info.setVersionName(data.has("version") ? data.getString("version") : "");

                // version comes from data.code, separate from the top-level code above; for
                // example {"code":1,"data":{"code":42}} gives version 42. The array parser never
                // sets it, so it stays 0 there.
                info.setVersion(data.has("code") ? data.getLong("code") : 0);
                // These early returns give the same result as the array parser: no patch URL, or
                // no patch library, means hasPatch is false.
                if(StringUtils.isEmpty(info.getPatchDownloadUrl())) {
                    info.setHasPatch(false);
                    return info;
                }

                if(!PatchUtils.PatchLibAvailable) {
                    info.setHasPatch(false);
                    return info;
                }
                info.setHasPatch(true);
                return info;
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean force) {
        this.isForce = force;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getPatchDownloadUrl() {
        return patchDownloadUrl;
    }

    public void setPatchDownloadUrl(String patchDownloadUrl) {
        this.patchDownloadUrl = patchDownloadUrl;
    }

    public boolean isUsePatch() {
        return usePatch;
    }

    public void setUsePatch(boolean usePatch) {
        this.usePatch = usePatch;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isHasPatch() {
        return hasPatch;
    }

    public void setHasPatch(boolean hasPatch) {
        this.hasPatch = hasPatch;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
