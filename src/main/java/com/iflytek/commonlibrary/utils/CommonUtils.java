/*
 * Gathers static helpers: a score picker dialog, time parsing and formatting, Chinese numerals,
 * string and URL checks, hashing and encryption, device and network queries, keyboard and WebView
 * handling, file lookup, image saving, crash logging and analytics events. The methods are mostly
 * independent. Shared mutable state is limited to sLastClickTime for click debouncing,
 * sCrashHandlerSet for the one-time crash handler, and STATIC_IS_TEST, which isTest sets and also
 * stores through IniUtils. Every image-saving method writes into
 * GlobalVariables.getSavePhotoPath() and then asks the media scanner to index the new file through
 * notifyPhotoMedia.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.iflytek.commonlibrary.bigdata.Message;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.helpers.McvAppHelper;
import com.iflytek.elpmobile.utils.FileMd5;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.loggerstatic.LoggerStatic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 公共库通用工具方法
 */
public class CommonUtils {

    /** 当前是否连接测试环境（由isTest按设置的域名判断） */
    public static boolean STATIC_IS_TEST = false;

    /** 大数据统计：本模块的标识与教师端应用key */
    private static final String EDCID = "edc_homework_teacher";
    /**
     * getEdcid and getTeaAppKey return these constants, so callers never hard-code them.
     */
    private static final String TEA_APP_KEY = "homework_teacher";

    /**
     * Shared by getLongTime and formatDateTime. Their input must start with this exact layout.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String CHINESE_REGEX = "[\u4e00-\u9fa5]";
    /**
     * Indexes 0 to 10 hold the numerals for 0 to 10, so formatInteger can index the array directly
     * with num, num / 10 or num % 10.
     */
    private static final char[] CHINESE_NUMBER = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十'};

    /**
     * Shared by every caller of isFastDoubleClick, so a click on one view suppresses a click on
     * any other view inside the window.
     */
    private static long sLastClickTime = 0;
    /**
     * Makes isCrash install its handler at most once. A second install would capture the first as
     * its default, and every crash would then be logged twice.
     */
    private static boolean sCrashHandlerSet = false;

    /**
     * 数字选择回调
     */
    public interface NumberChangeListenner {
        void numberChanger(String num);
    }

    // ---------------- 选择框 ----------------

    /**
     * 弹出分数选择框：整数部分0~max，小数部分0或0.5
     *
     * @param zhengshu 当前分数的整数部分
     * @param fenshu   当前分数的小数位（5表示0.5）
     */
    public static void clickScore(Context context, int zhengshu, int fenshu, int max,
                                  final NumberChangeListenner listenner) {
        // The dialog's chosen value string is forwarded unchanged. A null listener makes the
        // selection a no-op.
        DoubleWheelDialog dialog = new DoubleWheelDialog(context, new DoubleWheelDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String value) {
                if (listenner != null) {
                    listenner.numberChanger(value);
                }
            }
        });
        // The integer wheel spans 0 to max inclusive.
        dialog.prepareData(0, max);
        // Any positive fenshu selects the second fractional entry (index 1), and zero selects
        // index 0. So fenshu 5 with zhengshu 3 preselects 3 on the first wheel and the second
        // entry on the other.
        dialog.setSelection(zhengshu, fenshu > 0 ? 1 : 0);
        dialog.myShow();
    }

    // ---------------- 时间 ----------------

    public static String getStringDate(long time, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm"格式的时间转毫秒，解析失败返回0
     */
    public static long getLongTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // parse reads from the start and may ignore trailing text. Input not in TIME_FORMAT,
            // such as "12:30" alone, throws ParseException and yields 0.
            return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒时长格式化为"mm:ss"（满一小时为"HH:mm:ss"）
     */
    public static String getDateFormat(long millis) {
        // Negative durations clamp to 0. For example, 3,725,000 ms is 3725 s, which is 1 h, 2 min
        // and 5 s, giving "01:02:05". 125,000 ms has no hours and gives "02:05".
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * "yyyy-MM-dd HH:mm"的时间按距今显示：今天显示"HH:mm"，昨天显示"昨天 HH:mm"，今年显示"MM-dd HH:mm"
     */
    public static String formatDateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            // Text that does not parse is returned unchanged rather than blanked.
            return time;
        }
        Calendar current = Calendar.getInstance();
        // today is truncated to midnight at the start of the current day in the default zone, and
        // yesterday is one day before that.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // "Not before today" includes future times, which also show as plain HH:mm. A time of
        // 23:00 yesterday is before today but not before yesterday's midnight, so it shows "昨天
        // 23:00".
        if (!target.before(today)) {
            return hm;
        } else if (!target.before(yesterday)) {
            return "昨天 " + hm;
        } else if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        // Times from earlier years fall through and are returned exactly as given.
        return time;
    }

    // ---------------- 数字与文字 ----------------

    /**
     * 四舍五入保留scale位小数
     */
    public static float getNumber(double value, int scale) {
        // Double.toString keeps the short decimal form, so 2.675 at scale 2 rounds half-up to
        // 2.68. new BigDecimal(2.675) would expose the binary value below 2.675 and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 题号转中文数字，如1→一，12→十二，21→二十一
     */
    public static String formatInteger(int num) {
        // Negatives and values of 100 or more come back as Arabic digits. Examples: 10 is read
        // from the table as 十, 15 gives 十五, 20 gives 二十 with nothing appended, and 21 gives 二十一.
        if (num < 0) {
            return String.valueOf(num);
        }
        if (num <= 10) {
            return String.valueOf(CHINESE_NUMBER[num]);
        }
        if (num < 20) {
            return "十" + CHINESE_NUMBER[num % 10];
        }
        if (num < 100) {
            // The leading "" makes the expression string concatenation, so the first char is not
            // added numerically to the next operand.
            return "" + CHINESE_NUMBER[num / 10] + "十" + (num % 10 == 0 ? "" : String.valueOf(CHINESE_NUMBER[num % 10]));
        }
        return String.valueOf(num);
    }

    /**
     * 文本中汉字的位置
     */
    public static List<Integer> getChineseIndexs(String str) {
        List<Integer> indexs = new ArrayList<Integer>();
        if (str == null) {
            return indexs;
        }
        // The pattern matches one character at a time, so the list holds the index of each
        // matching character. For example, "a中b文" gives [1, 3]. The pattern is compiled again on
        // every call.
        Matcher matcher = Pattern.compile(CHINESE_REGEX).matcher(str);
        while (matcher.find()) {
            indexs.add(matcher.start());
        }
        return indexs;
    }

    /**
     * 是否为整数或小数
     */
    public static boolean isNumber(String str) {
        // Accepts an optional leading minus and digits with an optional fraction. "-3.5" is true;
        // "3.", ".5", "+1" and "" are false.
        return str != null && str.matches("-?[0-9]+(\\.[0-9]+)?");
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isURL(String str) {
        if (str == null) {
            return false;
        }
        String lower = str.trim().toLowerCase(Locale.getDefault());
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String toURLEncoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding turns spaces into "+". On an exception the input is returned
            // unchanged.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String toURLDecoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            // A malformed percent sequence makes decode throw, and the original string is returned
            // instead.
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 把题目的html片段包成完整页面（图片按屏宽缩放）
     */
    public static String wrapHtmlContent(String content) {
        // A null content yields an empty body. The content is inserted as is, without escaping.
        return "<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style>"
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
    }

    // ---------------- 加密 ----------------

    /**
     * 32位小写MD5
     */
    public static String getMD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each byte is masked to 0 to 255 and printed as two hex digits, so leading zeros
            // survive (0x0a becomes "0a"). The 16 bytes therefore always give 32 characters.
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMD5String(String path) {
        return FileMd5.getFileMD5String(path);
    }

    /**
     * DES（CBC，密钥作向量）加密后Base64编码；加密失败返回""
     */
    public static String desEncrypt(String content, String key) {
        try {
            // DESKeySpec takes the first 8 key bytes and throws for a key shorter than 8 bytes.
            // That exception, like a null key or content, ends in the catch and returns "".
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(keySpec.getKey(), 0, 8);
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec), iv);
            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 图片文件内容的Base64编码，读取失败返回""
     */
    public static String imageFile2StrByBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // available() serves as the file length. The loop is needed because one read may
            // return fewer bytes than asked for, and it stops early at end of stream.
            byte[] data = new byte[in.available()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // ---------------- 设备与网络 ----------------

    /**
     * 设备的MAC地址（取不到时为""）
     */
    public static String getMacAddress(Context context) {
        // First looks for the interface named wlan0 and formats its hardware address as
        // colon-separated uppercase hex pairs. If wlan0 has no address, or any exception occurs,
        // the code falls through to the WifiManager lookup.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    // Removes the colon left after the last pair.
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        try {
            // The fallback returns whatever WifiInfo reports, or "" when the manager, the info or
            // the address is null, or a call throws.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 平板（屏幕尺寸为large及以上）
     */
    public static boolean isTabletDevice(Context context) {
        if (context == null) {
            return false;
        }
        // Masks out the size bits of screenLayout. LARGE and XLARGE count as tablets; SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 大屏设备（短边不小于720dp）
     */
    public static boolean isLargeDevice(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp. For example, 1536 px at density 2.0 is 768 dp, so
        // this returns true; 1080 px at 3.0 is 360 dp and returns false.
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return shortSide >= 720;
    }

    public static boolean isShowPortrait(Context context) {
        // Reports the current configuration, so the result can change after a rotation.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 平板横屏，手机竖屏
     */
    public static void setRequestedOrientation(Activity activity) {
        // Uses the screen-size test of isTabletDevice, not the current orientation, to lock the
        // activity.
        activity.setRequestedOrientation(isTabletDevice(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active network that is already connected counts, so a network still connecting
        // returns false.
        return info != null && info.isConnected();
    }

    public static float pixelToDp(Context context, float value) {
        // Multiplies by density, so it converts dp to pixels: 10 at density 3.0 gives 30.0.
        return value * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 500毫秒内的重复点击返回true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A click inside the window returns true without updating sLastClickTime, so the window is
        // measured from the last accepted click. Clicks at t, t+400 and t+600 ms give false, true,
        // false.
        if (time - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17. Below that, only the null and isFinishing checks
        // apply.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    public static boolean isFragmentDetached(android.support.v4.app.Fragment fragment) {
        // Any one of these conditions makes the fragment unusable for UI work, so any of them
        // counts as detached.
        return fragment == null || fragment.isDetached() || !fragment.isAdded() || fragment.getActivity() == null;
    }

    public static boolean isFragmentDetached(android.app.Fragment fragment) {
        return fragment == null || fragment.isDetached() || !fragment.isAdded() || fragment.getActivity() == null;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, as startActivity
        // requires. An empty list means starting the intent would fail.
        return !context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    // ---------------- 键盘与视图 ----------------

    public static void hideKeyboard(View view) {
        // view must be non-null, unlike in hideInputMethod, which tolerates a null view.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // Focus is requested first so the input method has a focused view to attach to.
        // SHOW_IMPLICIT is a weaker request that the input method may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 让视图获得焦点并弹出键盘
     */
    public static void requestFocus(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        showKeyboard(view.getContext(), view);
    }

    /**
     * 释放WebView（先从父视图移除）
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The WebView is detached from its parent first. Loading is stopped and child views are
        // cleared before destroy() releases it.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    // ---------------- 文件 ----------------

    public static String getFileNameByPath(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf returns -1 when there is no '/', so the whole string comes back. "a/b.txt"
        // gives "b.txt", and "dir/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 去掉扩展名的文件名
     */
    public static String getUnsuffixFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Requiring dot > 0 keeps names that begin with a dot intact: ".nomedia" stays whole, and
        // "a.b.c" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * 含"."的扩展名，没有扩展名时返回""
     */
    public static String getNameExtension(String fileName) {
        String name = getFileNameByPath(fileName);
        int dot = name.lastIndexOf('.');
        // The directory part is stripped first, so a dot in a folder name is ignored: "x.d/file"
        // gives "". Because dot >= 0 is allowed, ".nomedia" gives ".nomedia".
        return dot >= 0 ? name.substring(dot) : "";
    }

    private static Intent getFileIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // http and https paths are used as URIs; every other path is treated as a local file path.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent.
        Uri uri = isURL(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static Intent getWordFileIntent(String path) {
        return getFileIntent(path, "application/msword");
    }

    public static Intent getExcelFileIntent(String path) {
        return getFileIntent(path, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(String path) {
        return getFileIntent(path, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(String path) {
        return getFileIntent(path, "application/pdf");
    }

    /**
     * 压缩图片到desPath，返回压缩后的路径（失败时返回原路径）
     */
    public static String getBitmapCompressPath(String srcPath, String desPath) {
        return com.iflytek.elpmobile.utils.BitmapUtils.compressImage(srcPath, desPath);
    }

    /**
     * 在媒体库中查找某后缀的文件路径
     */
    public static List<String> getSpecificTypeOfFile(Context context, String extension) {
        List<String> result = new ArrayList<String>();
        Uri uri = MediaStore.Files.getContentUri("external");
        android.database.Cursor cursor = null;
        try {
            // LIKE '%' + extension matches on the path suffix. SQLite's LIKE ignores ASCII case,
            // so ".PDF" files match ".pdf". Only rows that still exist as regular files are kept,
            // and a query error returns whatever was collected so far.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%" + extension}, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    result.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按类型分组查找文件：2 word，1 ppt，3 pdf，4 excel
     */
    public static Map<Integer, List<String>> getSpecificTypeOfFile(Context context, int[] types) {
        Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
        // Each type runs one query per extension, so type 2 queries ".doc" and ".docx". "%.doc"
        // does not match ".docx", so no path is listed twice. An unknown type code maps to an
        // empty list, and a repeated code is queried again and overwrites its entry.
        for (int type : types) {
            String[] extensions;
            switch (type) {
                case 1:
                    extensions = new String[]{".ppt", ".pptx"};
                    break;
                case 2:
                    extensions = new String[]{".doc", ".docx"};
                    break;
                case 3:
                    extensions = new String[]{".pdf"};
                    break;
                case 4:
                    extensions = new String[]{".xls", ".xlsx"};
                    break;
                default:
                    extensions = new String[0];
                    break;
            }
            List<String> list = new ArrayList<String>();
            for (String ext : extensions) {
                list.addAll(getSpecificTypeOfFile(context, ext));
            }
            map.put(type, list);
        }
        return map;
    }

    /**
     * 所有可用存储卡的根目录（内置在前）
     */
    public static String[] getExtSDCardPath(Context context) {
        List<String> paths = new ArrayList<String>();
        // Primary external storage always comes first. Extra volumes come from the non-public
        // getVolumePaths through reflection. Volumes that are duplicates or unreadable are
        // skipped, and a reflection failure leaves only the primary path.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            String[] volumes = (String[]) getVolumePaths.invoke(sm);
            if (volumes != null) {
                for (String v : volumes) {
                    if (v != null && !paths.contains(v) && new File(v).canRead()) {
                        paths.add(v);
                    }
                }
            }
        } catch (Exception e) {
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * 通知图库扫描新文件
     */
    public static void notifyPhotoMedia(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        // Asks the media scanner to index just this one file, so it appears in gallery apps.
        context.sendBroadcast(intent);
    }

    /**
     * 把已保存的图片登记到相册并通知扫描
     */
    public static void notifyPhoto(String path, String name, Context context) {
        try {
            // A failed insert is only logged, and the scan broadcast is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyPhotoMedia(context, path);
    }

    /**
     * 把图片（本地文件或已缓存的网络图片）复制到相册目录，图片尚未加载完成时返回false
     */
    public static boolean saveImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // For a URL, the file comes from Universal Image Loader's disk cache. An image not cached
        // yet gives null or a missing file, and the method returns false.
        File src = isURL(path) ? ImageLoader.getInstance().getDiskCache().get(path) : new File(path);
        if (src == null || !src.exists()) {
            return false;
        }
        File dir = new File(GlobalVariables.getSavePhotoPath());
        dir.mkdirs();
        // The bytes are copied unchanged whatever the source format, but the name is always the
        // current millisecond time plus ".jpg".
        File dest = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // On a copy error the method returns false and skips the scan.
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
        notifyPhotoMedia(context, dest.getAbsolutePath());
        return true;
    }

    /**
     * 把视图当前显示的图片（ImageView的图片，其他视图的画面）保存到相册目录，没有图片时返回false
     */
    public static boolean saveGlidImage(View view) {
        if (view == null) {
            return false;
        }
        Bitmap bitmap = null;
        // For an ImageView, only a BitmapDrawable yields a bitmap. Other views are rendered into
        // an ARGB_8888 bitmap of their current size, so a view not yet laid out (zero size) gives
        // false.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } else if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(bitmap));
        }
        if (bitmap == null) {
            return false;
        }
        File dir = new File(GlobalVariables.getSavePhotoPath());
        dir.mkdirs();
        File dest = new File(dir, System.currentTimeMillis() + ".jpg");
        // The scan is requested only after BitmapUtils.saveFile reports success.
        if (!com.iflytek.elpmobile.utils.BitmapUtils.saveFile(bitmap, dest.getAbsolutePath())) {
            return false;
        }
        notifyPhotoMedia(view.getContext(), dest.getAbsolutePath());
        return true;
    }

    // ---------------- 日志与统计 ----------------

    /**
     * 记录崩溃日志：未捕获的异常写入应用目录crash/下，再交给原来的处理器
     */
    public static void isCrash(Context context) {
        if (sCrashHandlerSet) {
            return;
        }
        sCrashHandlerSet = true;
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // A crash writes the stack trace to crash/<yyyyMMddHHmmss>.log under the app
                    // root. Any error while writing is swallowed so the previous handler still
                    // runs.
                    File dir = new File(GlobalVariables.getAppRootPath() + "crash");
                    dir.mkdirs();
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    FileOutputStream out = new FileOutputStream(new File(dir,
                            getStringDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".log"));
                    out.write(sw.toString().getBytes("UTF-8"));
                    out.close();
                } catch (Exception e) {
                }
                // Handing the exception to the previously installed handler keeps the usual crash
                // and termination behaviour.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * http日志写到应用目录下的http.txt
     */
    public static void updateLog() {
        Logging.setLogPath(GlobalVariables.getAppRootPath() + "http.txt");
    }

    /**
     * 按设置的域名判断是否为测试环境
     */
    public static void isTest(String url) {
        // Any URL that contains "test", in any case, switches test mode on. The flag is also
        // stored under "isTest" through IniUtils.
        STATIC_IS_TEST = url != null && url.toLowerCase(Locale.getDefault()).contains("test");
        IniUtils.putBoolean("isTest", STATIC_IS_TEST);
    }

    public static String getEdcid() {
        return EDCID;
    }

    public static String getTeaAppKey() {
        return TEA_APP_KEY;
    }

    /**
     * 生成一条大数据统计消息并交给统计SDK
     */
    public static void prepareBigData(String event, String moduleId, boolean completion) {
        Message message = new Message();
        message.setEvent(event);
        message.setModuleId(moduleId);
        message.setCompletion(completion);
        // The timestamp is the current time in milliseconds, as a string.
        message.setTimestamp(String.valueOf(System.currentTimeMillis()));
        try {
            // Any exception from the user lookup is swallowed, so the event is still sent, just
            // without a user id.
            message.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
        } catch (Exception e) {
        }
        LoggerStatic.onEvent(message);
    }

    // ---------------- 微课与视频 ----------------

    public static void startCoursewareRecorderActivity(Context context, ArrayList<String> picpaths, String recordpath) {
        // Each launcher creates a fresh McvAppHelper bound to the given context and delegates to
        // it. No helper is kept between calls.
        new McvAppHelper(context).startCoursewareRecorderActivity(picpaths, recordpath);
    }

    public static void startCoursewareBasePlayerActivity(Context context, boolean isLocal, String path, String lessid) {
        new McvAppHelper(context).startCoursewareBasePlayerActivity(isLocal, path, lessid);
    }

    public static void startCoursewareBasePlayerActivityWithMcvName(Context context, boolean isLocal, String path,
                                                                    String lessid, String mcvName) {
        new McvAppHelper(context).startCoursewareBasePlayerActivity(isLocal, path, lessid, mcvName);
    }

    public static void startCoursewarePlayerActivity(Context context, boolean isLocal, String path, String lessid) {
        new McvAppHelper(context).startCoursewarePlayerActivity(isLocal, path, lessid);
    }

    public static void startPlayVideoActivity(Context context, String filename) {
        new McvAppHelper(context).startPlayVideoActivity(filename);
    }

    public static void startPlayVideoActivityWithMcvName(Context context, String filename, String mcvName) {
        // Passes empty strings for the two middle arguments and the name as the last.
        new McvAppHelper(context).startPlayVideoActivity(filename, "", "", mcvName);
    }
}
