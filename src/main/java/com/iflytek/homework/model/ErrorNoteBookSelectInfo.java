/*
 * Keeps filter and sort choices as small index values and turns each one into a display label, a
 * time window, a rate range or a request code. The constructor reloads the last choices stored
 * under a per-user key. After changing values through the setters, callers call rememberData to
 * store them again. Each index points into the label array of the same kind.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.Serializable;

public class ErrorNoteBookSelectInfo implements Serializable{

    public static final String[] TIME_TXT = {"近一周", "近一月", "近三月", "近半年"};
    public static final String[] RATE_TXT = {"全部", "≥40%", "≥50%", "≥60%", "≥70%", "≥80%", "≥90%"};
    public static final String[] QUETYPE_TXT = {"全部", "选择题", "判断题", "填空题", "主观题", "填空题自动批改"};

    public static final int TIKU = 1;
    public static final int XIAOBEN = 2;

    public static final String[] SORTBY_TXT = {"时间排序", "错误率"};

    /**
     * Defaults used when nothing is stored: TIME_TXT index 1, RATE_TXT index 2, the first question
     * type, the first sort order and TIKU.
     */
    private int mCurTime = 1;
    private int mErrorRate = 2;
    private int mQueType = 0;
    private int mSortBy = 0;

    private int mType = TIKU;

    private String mRememberName = "";

    public ErrorNoteBookSelectInfo(String rememberName){
        mRememberName = rememberName;

        getRememberData();
    }

    /**
     * The key includes the current user id, so each user keeps separate choices. The value is the
     * five indices joined by commas in the fixed order time, rate, question type, sort, type, for
     * example "1,2,0,0,1"; getRememberData reads them back by position.
     */
    public void rememberData(){
        String key = mRememberName + GlobalVariables.getCurrentUserInfo().getUserId();

        String valueStr = mCurTime + "," + mErrorRate + "," + mQueType + "," + mSortBy +","+mType;

        IniUtils.putString(key, valueStr);
    }
    /**
     * A stored value must split into at least five parts, because values[0] through values[4] are
     * read without a length check. An empty or missing value keeps the field defaults.
     */
    private void getRememberData(){
        String key = mRememberName + GlobalVariables.getCurrentUserInfo().getUserId();

        String value = IniUtils.getString(key, "");

        if(!StringUtils.isEmpty(value)){
            String[] values = value.split(",");

            mCurTime = StringUtils.parseInt(values[0]);
            mErrorRate = StringUtils.parseInt(values[1]);
            mQueType = StringUtils.parseInt(values[2]);
            mSortBy = StringUtils.parseInt(values[3]);
            mType = StringUtils.parseInt(values[4]);
        }
    }

    public void setCurTime(int curTimeIndex){
        mCurTime = curTimeIndex;
    }

    public int getCurTimeIndex(){
        return mCurTime;
    }

    public String getCurTimeStr(){
        return mCurTime > TIME_TXT.length ? TIME_TXT[1] : TIME_TXT[mCurTime];
    }

    /**
     * Returns {now minus window, now} in epoch milliseconds, counting a month as 30 days; index 1
     * goes back 30*24*3600*1000 = 2,592,000,000 ms, beyond int range, which is why 1000L makes
     * each product a long. An index outside 0 to 3 leaves the window at zero, so both ends equal
     * now.
     */
    public Long[] getMinMaxTime(){
        Long[] times = new Long[2];

        try{
            Long curtimes = System.currentTimeMillis();
            Long mintimes = 0L;
            Long lastimes = 0L;

            if(mCurTime == 0){
                lastimes = 7 * 24 * 3600 * 1000L;
            } else if(mCurTime == 1){
                lastimes = 30 * 24 * 3600 * 1000L;
            } else if(mCurTime == 2){
                lastimes = 30 * 24 * 3600 * 1000L * 3;
            } else if(mCurTime == 3){
                lastimes = 30 * 24 * 3600 * 1000L * 6;
            }

            mintimes = curtimes - lastimes;

            times[0] = mintimes;
            times[1] = curtimes;
        } catch (Exception e){}

        return times;
    }

    public void setErrorRate(int rateIndex){
        mErrorRate = rateIndex;
    }

    public int getErrorRateIndex(){
        return mErrorRate;
    }

    public String getErrorRateStr(){
        return mErrorRate > RATE_TXT.length ? RATE_TXT[2] : RATE_TXT[mErrorRate];
    }

    /**
     * Returns {minimum, maximum} as fractions. The maximum is always 1 and the minimum matches the
     * RATE_TXT label at the same index: index 3 ("≥60%") gives {0.6, 1}. Index 0, or any index
     * outside 0 to 6, gives {0, 1}.
     */
    public double[] getMinMaxRate(){
        double[] rates = new double[2];

        try{
            double minrate = 0;
            double maxrate = 1;

            if(mErrorRate == 0){
                minrate = 0;
                maxrate = 1;
            } else if(mErrorRate == 1){
                minrate = 0.4;
                maxrate = 1;
            } else if(mErrorRate == 2){
                minrate = 0.5;
                maxrate = 1;
            } else if(mErrorRate == 3){
                minrate = 0.6;
                maxrate = 1;
            } else if(mErrorRate == 4){
                minrate = 0.7;
                maxrate = 1;
            } else if(mErrorRate == 5){
                minrate = 0.8;
                maxrate = 1;
            } else if(mErrorRate == 6){
                minrate = 0.9;
                maxrate = 1;
            }

            rates[0] = minrate;
            rates[1] = maxrate;
        } catch (Exception e){}

        return rates;
    }

    public void setQueType(int queTypeIndex){
        mQueType = queTypeIndex;
    }

    public int getQueTypeIndex(){
        return mQueType;
    }

    public String getQueTypeStr(){
        return mQueType > QUETYPE_TXT.length ? QUETYPE_TXT[0] : QUETYPE_TXT[mQueType];
    }

    /**
     * Maps the QUETYPE_TXT position to a request code: 0 gives empty text, 1 to 3 keep their
     * number, 4 gives "6" and 5 gives "7". Any other index also gives empty text.
     */
    public String getQueTypeNumber(){
        return mQueType == 0 ? "" : mQueType == 1 ? "1" : mQueType == 2 ? "2" :
                mQueType == 3 ? "3" : mQueType == 4 ? "6" : mQueType == 5 ? "7" : "";
    }

    public void setSortBy(int sortByIndex){
        mSortBy = sortByIndex;
    }

    public int getSortByIndex(){
        return mSortBy;
    }

    public String getSortByStr(){
        return mSortBy > SORTBY_TXT.length ? SORTBY_TXT[0] : SORTBY_TXT[mSortBy];
    }

    public String getSortByTxt(){
        return mSortBy == 0 ? "time" : mSortBy == 1 ? "wrongrate" : "time";
    }

    /**
     * Switching to TIKU resets question type index 5 to 0; setQueType itself does not check the
     * type.
     */
    public void setType(int type){
        mType = type;

        if(mType == TIKU && mQueType == 5){
            mQueType = 0;
        }
    }

    public int getType(){
        return mType;
    }

    public String getTypeStr(){
        return mType == TIKU ? "题库" : "校本";
    }
}
