/*
 * Holds the update settings: the download folder, whether downloads wait for Wi-Fi, whether only a
 * notification is shown, and the address used to query for update info. The constructor fills in
 * defaults, taking the address from config.txt at the external storage root when readServerUrl
 * accepts it and otherwise using the built-in product path. getUpdateServerUrl(Context) builds its
 * own address and ignores the stored one.
 */
package com.iflytek.AppUpdate;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.iflytek.AppUpdate.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Description: 更新时配置文件
 * <p/>
 */
public class UpdateConfig {

    /**<ul>
     * <li>默认值为 Environment.getExternalStorageDirectory() + "/appUpdate"
     * <li>默认不需要设置，如有其他需求可自行设置
    </ul> */
    private String fileSavePath;

    /**<ul>
     * <li>默认值为true
     * <li>在网络为2g/3g非wifi时是否在后台下载apk升级包
    </ul> */
    private boolean onlyWifi;

    /**<ul>
     * <li>默认值为内置的更新服务地址,外存储卡根目录下的配置文件可覆盖(只限内置服务器上的地址)
     * <li>用于下载apk升级时用于区分是否是有效的apk升级包
    </ul> */
    private String updateServerUrl;

    /**<ul>
     * <li>默认值为false
     * <li>下载apk升级包时是否只弹出通知
    </ul> */
    private boolean  isOnlyNotification;

    public UpdateConfig() {
        onlyWifi = true;
        fileSavePath = Environment.getExternalStorageDirectory() + "/appUpdate";
        // readServerUrl runs a second time to fetch the value, so the file is read twice when it
        // holds an accepted address.
        updateServerUrl = !StringUtils.isEmpty(readServerUrl()) ? readServerUrl() : UPDATE_SERVER + "product/json" ;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getUpdateServerUrl() {
        Log.e("URL",updateServerUrl);
        return updateServerUrl;
    }
    /**
     * Builds the address afresh on each call from the base_url string resource plus a fixed path;
     * the field set by the constructor or setter plays no part.
     */
    public String getUpdateServerUrl(Context context) {
        String baseUrl = context.getApplicationContext().getString(R.string.base_url);
        Log.e("URL",baseUrl+"jcservice/Update/getUpdateInfo");

        return baseUrl+"jcservice/Update/getUpdateInfo";
    }
    public void setUpdateServerUrl(String updateServerUrl) {
        this.updateServerUrl = updateServerUrl;
    }

    public boolean isOnlyNotification() {
        return isOnlyNotification;
    }

    public void setIsOnlyNotification(boolean isOnlyNotification) {
        this.isOnlyNotification = isOnlyNotification;
    }

    private static final String UPDATE_SERVER = "http://update.vendor.example/";

    /**
     * 从外存储卡根目录读取配置文件. Any app can write that file, so only an address on the
     * built-in update server is taken from it.
     */
    private static String readServerUrl(){
        String filepath = Environment.getExternalStorageDirectory() + "/config.txt";
        String str = "";
        File file = new File(filepath);
        if (!file.exists()){
            return str;
        }else{
            FileInputStream fin = null;
           try {
               fin = new FileInputStream(file);
               // available() is taken as the whole file length, and the bytes are decoded with the
               // platform default charset.
               int length = fin.available();
               byte[] buffer = new byte[length];
               fin.read(buffer);
               str = new String(buffer);
           }catch (Exception e){

           }finally {
               try {
                   fin.close();
               } catch (Exception e) {

               }
           }
        }
        // A missing or unreadable file leaves str empty, which fails the prefix test, so the
        // constructor falls back to the built-in product path.
        return str.startsWith(UPDATE_SERVER) ? str : "";
    }
}
