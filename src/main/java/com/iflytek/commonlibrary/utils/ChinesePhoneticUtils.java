/*
 * Supplies a fixed list of Chinese pinyin phonetic categories through one shared instance. The
 * list is built on the first getPhoneticList call and the same list object is returned after that.
 */
package com.iflytek.commonlibrary.utils;

import java.util.ArrayList;
import java.util.List;

public class ChinesePhoneticUtils {

    private static ChinesePhoneticUtils newInstance;
    private List<String> mPhoneticList;

    /**
     * Creates the instance on first call and returns it on every later call.
     */
    public static ChinesePhoneticUtils newInstance() {
        if (newInstance == null)
            synchronized (ChinesePhoneticUtils.class) {
                newInstance = new ChinesePhoneticUtils();
            }
        return newInstance;
    }

    public List<String> getPhoneticList() {
        return judgePhonetic();
    }

    /**
     * Fills the list only once, with 19 strings in a fixed order covering initials, finals and the
     * four tones. Changes a caller makes to the returned list persist for all later callers.
     */
    private List<String> judgePhonetic() {
        if (mPhoneticList == null) {
            mPhoneticList = new ArrayList<String>();
            mPhoneticList.add("双唇音b,p,m");
            mPhoneticList.add("唇牙音f");
            mPhoneticList.add("舌尖前音z,c,s");
            mPhoneticList.add("舌尖中音d,t,n,l");
            mPhoneticList.add("舌尖后音zh,ch,sh,r");
            mPhoneticList.add("舌面音j,q,x");
            mPhoneticList.add("舌根音g,k,h");
            mPhoneticList.add("舌面元音单韵母a,o,e,i,u,ü");

            mPhoneticList.add("舌面元音单韵母-i(出现在z,c,h之后)-i(zh,ch,sh,r之后)");
            mPhoneticList.add("卷舌单韵母er");
            mPhoneticList.add("前响复韵母ai,ei,ao,ou");
            mPhoneticList.add("中响复韵母iu,iao,ui,uai");
            mPhoneticList.add("后响复韵母ia,ie,uo,ua,üe");
            mPhoneticList.add("前鼻音韵母an,en,ian,uan,üan,in,un,ün");
            mPhoneticList.add("后鼻音韵母ang,eng,uang,ing,ueng,ong,iong");
            mPhoneticList.add("阴平第一声");
            mPhoneticList.add("阳平第二声");
            mPhoneticList.add("上声第三声");
            mPhoneticList.add("去声第四声");
        }
        return mPhoneticList;
    }
}
