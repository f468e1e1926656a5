/*
 * Turns server JSON for a student's spoken answer into a HomeWorkDetails model, then fills
 * caller-supplied views with the score, stars, prompt text, sub-scores and recordings.
 * getHomeWorkDetails parses one detail response and getHomeWorkDetails2 parses a result list; the
 * changeStarDetails* methods read the parsed score back as a double, and the *ListShow methods
 * attach list adapters. Playback state lives in two static fields: STATIC_ADAPER keeps the adapter
 * last set by wordListShow for closeAllMp3, and AUDIOLIST collects each AudioPlayView that
 * AudioAdapter inflates, so a row click or closeAllPlayer can release them. changeStarDetailsText
 * must create AUDIOLIST before AudioAdapter builds any row.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.adapter.TextListAdapter;
import com.iflytek.commonlibrary.homeworkdetail.adapter.WordListAdapter;
import com.iflytek.commonlibrary.models.CerCellList;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.speech.media.AudioPlayView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级回显界面逻辑核心
 */
public class ExcellentListHelper {
    /**
     * Static, so it is shared by every helper instance; only wordListShow writes it and only
     * closeAllMp3 reads it.
     */
    private static Adapter STATIC_ADAPER;
    /**
     * Score band lower bounds, tested with >= from highest to lowest in setScorePrompt and
     * setScoreStar; they are public and non-final, so a change here moves both mappings at once.
     */
    public static int STATIC_SCORE_LEVEL_90 = 90;
    public static int STATIC_SCORE_LEVEL_80 = 80;
    public static int STATIC_SCORE_LEVEL_70 = 70;
    public static int STATIC_SCORE_LEVEL_60 = 60;
    public static int STATIC_SCORE_LEVEL_50 = 50;
    public static int STATIC_SCORE_LEVEL_40 = 40;
    /**
     * Prefix put in front of every sourcePath read by getHomeWorkDetails, in both the word and
     * non-word branches.
     */
    public static String STATIC_MP3_URL = "http://fs.media-host.example"; //音频地址
    /**
     * Compared with the parsed workCardMainTitle title to choose between per-word audio and one
     * flat list of recordings.
     */
    private static String WORD = "word";//字词识题目类型
    /**
     * Replaced by each changeStarDetailsText call; each ViewHolder constructor appends its player,
     * so the list grows as list rows are inflated.
     */
    private static List<AudioPlayView> AUDIOLIST;//二级回显录音对象

    /**
     * Records the adapter in STATIC_ADAPER so closeAllMp3 can reach it; a null listView leaves the
     * earlier adapter in place.
     */
    protected void wordListShow(ListView listView, Context c, HomeWorkDetails details) { //优秀学生字词识别
        if (listView != null) {
            WordListAdapter adapter = new WordListAdapter(c, listView, details);
            STATIC_ADAPER = adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Same list as wordListShow but with playback turned off, and the adapter is not stored in
     * STATIC_ADAPER, so closeAllMp3 does not reach it.
     */
    protected void wordListShow2(ListView listView, Context c, HomeWorkDetails details) { //优秀学生字词识别 无播放功能
        if (listView != null && details != null) {
            WordListAdapter adapter = new WordListAdapter(c, listView, details);
            adapter.setmIsCanPlay(false);
            listView.setAdapter(adapter);
        }
    }

    /**
     * @param get_score_value  分数显示
     * @param star1            星级显示
     * @param star2            星级显示
     * @param star3            星级显示
     * @param progress         得分的圆形view
     * @param get_score_prompt 得分提示语
     * @param details          为服务器回传的二级回显页面的json对象
     * @Title: changeStarDetailsWord
     * @Description: 刷新界面上得分星级显示
     */
    protected void changeStarDetailsWord(TextView get_score_value, ImageView star1, ImageView star2, ImageView star3, CricleProgressBig progress, TextView get_score_prompt,
                                         HomeWorkDetails details) {
        if (details != null) {
            // The parsers store the main score as text, for example "87.5", so it is parsed back
            // here; this one value drives the ring, the label, the prompt and the stars.
            double newScore = Double.parseDouble(details.getStuMainScore());
            progress.setScore(newScore);
            get_score_value.setText(String.valueOf(newScore));
            setScorePrompt(get_score_prompt, newScore);
            setScoreStar(newScore, star1, star2, star3);
        }
    }

    /**
     * @Title: changeStarDetailsText
     * @Description: 刷新界面上得分星级显示
     */
    protected void changeStarDetailsText(TextView get_score_value, ImageView star1, ImageView star2, ImageView star3, CricleProgressBig progress, final AllSizeListView playViewList, TextView get_score_prompt,
                                         final TextView flue_lever,
                                         final TextView complete_level, final TextView accuracy_level, final TextView standard_level,
                                         final HomeWorkDetails details, final Context context) {
        if (details != null) {
            double newScore = Double.parseDouble(details.getStuMainScore());
            progress.setScore(newScore);
            // Must exist before AudioAdapter is set below, because each row's ViewHolder adds its
            // player to this list as it is inflated.
            AUDIOLIST = new ArrayList<AudioPlayView>();
          /*录音和分数*/
            flue_lever.setText(String.valueOf(details.getFluency_score()) + "分");
            accuracy_level.setText(String.valueOf(details.getAccuracy_score()) + "分");
            standard_level.setText(String.valueOf(details.getStandard_score()) + "分");
            complete_level.setText(String.valueOf(details.getIntegrity_score()) + "分");
            get_score_value.setText(String.valueOf(newScore));
            setScorePrompt(get_score_prompt, newScore);
            setScoreStar(newScore, star1, star2, star3);
            // Each urlList entry maps key 1 to the full audio URL and key 2 to the duration in
            // milliseconds as text, as built by getHomeWorkDetails.
            AudioAdapter audioAdapter = new AudioAdapter(details.getUrlList(), context);
            playViewList.setAdapter(audioAdapter);
            // A row click releases every registered player other than the one in that row, so only
            // one recording keeps playing.
            playViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Compared by identity with AUDIOLIST entries, which are the same view objects
                    // the ViewHolders inflated.
                    AudioPlayView current = (AudioPlayView) view.findViewById(R.id.mp3_play);
                    for (AudioPlayView view1 : AUDIOLIST) {
                        if (view1 != current) {
                            view1.release();
                        }
                    }
                }
            });
        }
    }

    /**
     * @Title: changeStarDetailsText2
     * @Description: 刷新界面上得分星级显示 无播放功能
     */
    protected void changeStarDetailsText2(TextView get_score_value, ImageView star1, ImageView star2, ImageView star3, CricleProgressBig progress, final AllSizeListView playViewList, TextView get_score_prompt,
                                          final TextView flue_lever,
                                          final TextView complete_level, final TextView accuracy_level, final TextView standard_level,
                                          final HomeWorkDetails details) {
        // Same display as changeStarDetailsText without audio: AUDIOLIST is left alone, no adapter
        // is set and the recording list is hidden.
        if (details != null) {
            double newScore = Double.parseDouble(details.getStuMainScore());
            progress.setScore(newScore);
          /*录音和分数*/
            flue_lever.setText(String.valueOf(details.getFluency_score()) + "分");
            accuracy_level.setText(String.valueOf(details.getAccuracy_score()) + "分");
            standard_level.setText(String.valueOf(details.getStandard_score()) + "分");
            complete_level.setText(String.valueOf(details.getIntegrity_score()) + "分");
            get_score_value.setText(String.valueOf(newScore));
            setScorePrompt(get_score_prompt, newScore);
            setScoreStar(newScore, star1, star2, star3);
            playViewList.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first band the score reaches, checked from 90 down; for example 79.9 fails 90 and
     * 80 and passes 70, so it gets the third message, and anything under 60 gets the last.
     */
    private void setScorePrompt(TextView prompt, double newScore) {
        if (newScore >= STATIC_SCORE_LEVEL_90) {
            prompt.setText("你的声音让我陶醉!");
        } else if (newScore >= STATIC_SCORE_LEVEL_80) {
            prompt.setText("非常棒的朗读!");
        } else if (newScore >= STATIC_SCORE_LEVEL_70) {
            prompt.setText("还不错,加油!");
        } else if (newScore >= STATIC_SCORE_LEVEL_60) {
            prompt.setText("继续努力,加油!");
        } else {
            prompt.setText("啊哦,要加油了哦!");
        }
    }

    /**
     * Maps score bands to three star icons in half-star steps: 90 and up three full, 80 two and a
     * half, 70 two, 60 one and a half, 50 one, 40 half, lower none; resource 0 clears a star. For
     * 65.0 the 60 branch runs: star1 full, star2 half, star3 empty.
     */
    private void setScoreStar(double newScore, ImageView star1, ImageView star2, ImageView star3) {
        if (newScore >= STATIC_SCORE_LEVEL_90) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.all_star_wihte);
            star3.setBackgroundResource(R.drawable.all_star_wihte);
        } else if (newScore >= STATIC_SCORE_LEVEL_80) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.all_star_wihte);
            star3.setBackgroundResource(R.drawable.half_star);
        } else if (newScore >= STATIC_SCORE_LEVEL_70) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.all_star_wihte);
            star3.setBackgroundResource(0);
        } else if (newScore >= STATIC_SCORE_LEVEL_60) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.half_star);
            star3.setBackgroundResource(0);
        } else if (newScore >= STATIC_SCORE_LEVEL_50) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(0);
            star3.setBackgroundResource(0);
        } else if (newScore >= STATIC_SCORE_LEVEL_40) {
            star1.setBackgroundResource(R.drawable.half_star);
            star2.setBackgroundResource(0);
            star3.setBackgroundResource(0);
        } else {
            star1.setBackgroundResource(0);
            star2.setBackgroundResource(0);
            star3.setBackgroundResource(0);
        }
    }

    /**
     * Unlike wordListShow, the adapter is not recorded for later closing.
     */
    protected void textListShow(ListView listView, Context c, HomeWorkDetails detail) {
        if (listView != null) {
            TextListAdapter adapter = new TextListAdapter(c, detail);
            listView.setAdapter(adapter);
        }
    }

    /**
     * @param data 服务器回传的作答详情json
     * @Title: getHomeWorkDetails
     * @Description: 解析作答详情
     * @return: HomeWorkDetails
     */
    protected HomeWorkDetails getHomeWorkDetails(String data) {
        // Returned even when parsing stops part-way; a JSONException leaves the fields set so far
        // and the rest at their defaults.
        HomeWorkDetails temp = new HomeWorkDetails();
        try {
            // Nested objects arrive as strings: "detail" holds the sub-scores and cerSectionList,
            // "stuCardMainAnswerVo" holds the main score, the per-answer array and a
            // workCardMainTitle whose title picks the branch below.
            JSONObject jsonObject = new JSONObject(data);
            String wordAndText = jsonObject.optString("detail", "");
            String stuCardMainAnswerVo = jsonObject.optString("stuCardMainAnswerVo", "");
            JSONObject jsonTemp = new JSONObject(stuCardMainAnswerVo);
            float score = (float) jsonTemp.optDouble("stuMainScore", 0);
            // Passed through CommonUtils.getNumber with 1, then stored as text for the display
            // methods to parse again.
            score = CommonUtils.getNumber(score, 1);
            temp.setStuMainScore(String.valueOf(score));
            String stuCardSubAnswerVo = jsonTemp.optString("stuCardSubAnswerVo", "");
            String workCardMainTitle = jsonTemp.optString("workCardMainTitle", "");
            JSONObject jsonObject2 = new JSONObject(workCardMainTitle);
            String title = jsonObject2.optString("title", "");
            JSONArray voiceArray = new JSONArray(stuCardSubAnswerVo);
            JSONObject jsonObject1 = new JSONObject(wordAndText);
            temp.setStandard_score(jsonObject1.optInt("standard_score", 0));
            temp.setIntegrity_score(jsonObject1.optInt("integrity_score", 0));
            temp.setAccuracy_score(jsonObject1.optInt("accuracy_score", 0));
            temp.setFluency_score(jsonObject1.optInt("fluency_score", 0));
            String text = jsonObject1.optString("cerSectionList", "");
            // cerSectionList is read as text and its first and last characters are cut off before
            // parsing, so it must be an array holding exactly one object; that object's
            // cerCellList yields one CerCellList per cell.
            JSONObject jsonObject3 = new JSONObject(text.substring(1, text.length() - 1));
            String text2 = jsonObject3.optString("cerCellList", "");
            JSONArray jsonArray = new JSONArray(text2);
            // Sized to the cell count; the word branch pairs cell i with voiceArray entry i.
            CerCellList[] cerArray = new CerCellList[jsonArray.length()];
            for (int j = 0; j < jsonArray.length(); j++) {
                CerCellList cer = new CerCellList();
                JSONObject jsonObject4 = (JSONObject) jsonArray.get(j);
                float littleScore = (float) jsonObject4.optDouble("cerCellResultNum", 0);
                cer.setCerCellResultNum(CommonUtils.getNumber(littleScore, 1));
                cer.setCerCellWord(jsonObject4.optString("cerCellWord", ""));
                cer.setCerCellWordStatus(jsonObject4.optString("cerCellWordStatus", ""));
                cerArray[j] = cer;
            }
            // Non-word items: recordings from every answer are flattened into one list of maps in
            // the order they appear, not tied to cells.
            if (!TextUtils.equals(title, WORD)) {
                List<Map<Integer, String>> urlList = new ArrayList<Map<Integer, String>>();
                for (int i = 0; i < voiceArray.length(); i++) {
                    JSONObject jsonObject5 = voiceArray.getJSONObject(i);
                    String stuAnswerResource = jsonObject5.optString("stuAnswerResource", "");
                    // An empty array adds nothing for that answer.
                    if (stuAnswerResource.equals("[]")) {
                    } else {
                        JSONArray array3 = new JSONArray(stuAnswerResource);
                        for (int o = 0; o < array3.length(); o++) {
                            Map<Integer, String> DurUrl = new HashMap<Integer, String>();
                            JSONObject object = array3.getJSONObject(o);
                            String sourcePath = STATIC_MP3_URL + object.optString("sourcePath", "");
                            // totalTime is multiplied by 1000, so a value of 12 is stored as
                            // "12000" under key 2, next to the URL under key 1.
                            Integer Duration = object.optInt("totalTime", 0) * 1000;
                            DurUrl.put(1, sourcePath);
                            DurUrl.put(2, String.valueOf(Duration));
                            urlList.add(DurUrl);
                        }
                    }
                }
                temp.setUrlList(urlList);
            } else {
                // Word items: the loop runs over cells and reads voiceArray at the same index, so
                // voiceArray needs at least as many entries as there are cells, or getJSONObject
                // throws and the catch ends parsing.
                for (int i = 0; i < cerArray.length; i++) {
                    JSONObject jsonObject5 = voiceArray.getJSONObject(i);
                    String stuAnswerResource = jsonObject5.optString("stuAnswerResource", "");
                    // Each stuAnswerResource is expected to be a bracketed array holding one
                    // object; the brackets are stripped before parsing. Empty arrays are skipped.
                    if (stuAnswerResource.equals("[]")) {
                        continue;
                    }
                    JSONObject object1 = new JSONObject(stuAnswerResource.substring(1, stuAnswerResource.length() - 1));
                    // Cells whose answer was "[]" keep no URL or duration.
                    cerArray[i].setWordUrl(STATIC_MP3_URL + object1.optString("sourcePath", ""));
                    cerArray[i].setDuration(object1.optInt("totalTime", 0) * 1000);
                }
            }
            // Reached only when every step above succeeded; after an exception cerSectionList
            // stays unset.
            temp.setCerSectionList(cerArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * @param data 服务器回传的作答列表json
     */
    protected List<HomeWorkDetails> getHomeWorkDetails2(String data) {
        // "result" holds a JSON array as text, and each entry becomes one HomeWorkDetails; a
        // JSONException stops the loop and returns the items added before it.
        List<HomeWorkDetails> detailsList = new ArrayList<HomeWorkDetails>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String content = jsonObject.optString("result", "");
            JSONArray workItemArray = new JSONArray(content);
            for (int num = 0; num < workItemArray.length(); num++) {
                HomeWorkDetails temp = new HomeWorkDetails();
                JSONObject jsonObject2 = workItemArray.getJSONObject(num);
                String wordAndText = jsonObject2.optString("detail", "");
                double score = jsonObject2.optDouble("avgScore", 0);
                // "#.0" keeps one decimal and drops a zero integer part: 87.56 gives "87.6", 0.5
                // gives ".5" and 0 gives ".0".
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String p = decimalFormat.format(score);
                temp.setStuMainScore(p);
                JSONObject jsonObject1 = new JSONObject(wordAndText);
                temp.setStandard_score(jsonObject1.optInt("standard_score", 0));
                temp.setIntegrity_score(jsonObject1.optInt("integrity_score", 0));
                temp.setAccuracy_score(jsonObject1.optInt("accuracy_score", 0));
                temp.setFluency_score(jsonObject1.optInt("fluency_score", 0));
                String text = jsonObject1.optString("cerSectionList", "");
                JSONObject jsonObject3 = new JSONObject(text.substring(1, text.length() - 1));
                String text2 = jsonObject3.optString("cerCellList", "");
                JSONArray jsonArray = new JSONArray(text2);
                CerCellList[] cerArray = new CerCellList[jsonArray.length()];
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Only the score and word are copied here; no status and no audio, unlike
                    // getHomeWorkDetails.
                    JSONObject jsonObject4 = (JSONObject) jsonArray.get(j);
                    CerCellList cer = new CerCellList();
                    float littleScore = (float) jsonObject4.optDouble("cerCellResultNum", 0);
                    cer.setCerCellResultNum(CommonUtils.getNumber(littleScore, 1));
                    cer.setCerCellWord(jsonObject4.optString("cerCellWord", ""));
                    cerArray[j] = cer;
                }
                temp.setCerSectionList(cerArray);
                detailsList.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailsList;
    }

    /**
     * Releases each player AudioAdapter registered; does nothing if changeStarDetailsText has not
     * yet created the list or no row was inflated.
     */
    protected void closeAllPlayer() {
        if (AUDIOLIST != null && AUDIOLIST.size() > 0) {
            for (int i = 0; i < AUDIOLIST.size(); i++) {
                AudioPlayView audioPlayView = AUDIOLIST.get(i);
                audioPlayView.release();
            }
        }
    }

    /**
     * Delegates to the adapter last stored by wordListShow; does nothing if none was stored.
     */
    protected void closeAllMp3() {
        if (STATIC_ADAPER != null) {
            ((WordListAdapter) STATIC_ADAPER).closeAllMp3();
        }
    }


    /**
     * Adapter over the urlList maps; each new row inflates its own AudioPlayView and registers it
     * in AUDIOLIST for the click listener and closeAllPlayer.
     */
    class AudioAdapter extends BaseAdapter {
        private List<Map<Integer, String>> dataList;
        private Context mContext;

        public AudioAdapter(List<Map<Integer, String>> dataList, Context mContext) {
            this.dataList = dataList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the holder in their tag; a new row gets a ViewHolder, which
            // inflates the layout and adds its player to AUDIOLIST.
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = holder.temp;
                view.setTag(holder);
            }
            // Rebinds on every call so a recycled player takes the new row's data: key 2 is parsed
            // as the duration in milliseconds and key 1 is the URL.
            holder.play.initData(Integer.parseInt(dataList.get(i).get(Integer.valueOf(2)).toString()), "", String.valueOf(dataList.get(i).get(Integer.valueOf(1))), true);
            holder.play.getStartTime().setVisibility(View.VISIBLE);
            return view;
        }

        class ViewHolder {
            View temp;
            AudioPlayView play;

            ViewHolder() {
                temp = LayoutInflater.from(mContext).inflate(R.layout.audio_play_style, null);
                play = (AudioPlayView) temp.findViewById(R.id.mp3_play);
                // Needs AUDIOLIST to be created first by changeStarDetailsText.
                AUDIOLIST.add(play);
            }
        }
    }
}
