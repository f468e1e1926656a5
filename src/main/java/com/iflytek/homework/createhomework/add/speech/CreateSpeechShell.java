/*
 * Screen for composing, or reopening, an English spoken-evaluation assignment: the user enters a
 * title, the passage to be read and requirements, then "下一步" packs them into the shared
 * AssignmentInfo singleton and opens HomeworkSendShell. The passage is normalized to the
 * characters the evaluator accepts, split on spaces and cut into chunks of about 400 words,
 * preferring a line break and then sentence punctuation near each cut. Each chunk is written to a
 * temp file and becomes one small question whose score is its share of 100. When a draft or sent
 * id arrives in the intent, getHomeworkDetail fetches the assignment JSON and myHandler downloads
 * its text files, then refills the content field. The flag, mCurrentId and isEdit fields carry the
 * loading mode into next(), and texturls keeps the download order until the success message
 * arrives.
 */
package com.iflytek.homework.createhomework.add.speech;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.evaluate_introduce.EvaluateIntroduceActivity;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.add.SendTye;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateSpeechShell extends BaseShellEx {

    private EditText edit_title;
    private EditText edit_content;
    private EditText edit_require;
    private TextView tv_introduce;
    private TextView tv_choose;
    /**
     * Default title (month and day plus a fixed suffix) built in onCreateShell; shown as the title
     * hint and used as the real title when the field is left empty.
     */
    private String hint = "";
    // 发送方式
    protected SendTye mSendType = SendTye.SENDNOW;
    // 编辑草稿或已发送作业时的作业ID
    protected String mCurrentId = null;
    /**
     * Passed to HomeworkSendShell; 0 unless next() runs while editing with flag 3001, which sets
     * it to 1.
     */
    protected int mAutoSend = 0;
    /**
     * Answer and finish times come from the loaded assignment JSON and are copied into
     * AssignmentInfo in the same step.
     */
    protected String mAnswerTime;
    protected String mFinishTime;
    /**
     * Mode from the intent: 3000 and 3001 load a draft, 3002 loads a sent assignment read-only,
     * and 3001 also selects the longer HomeworkSendShell.start call in next().
     */
    private int flag;
    /**
     * Set to true only by getHomeworkDetail, so it marks that an existing assignment was loaded.
     */
    private boolean isEdit = false;

    /**
     * 对话框
     */
    private ProgressDialog mLoginDialog = null;
    /**
     * Assigned only when showDialog first shows the dialog, so it stays null until then.
     */
    private TextView mDialogTitle = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.speech_create_shell);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Format gives month and day only, with Chinese unit characters, so the hint changes once
        // per day.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        hint = formatter.format(curDate) + "英文口语评测";
        initUI();
        Intent homeworkIntent = getIntent();
        flag = homeworkIntent.getIntExtra("flag", 0);
        // The flag is read before this, because getHomeworkDetail picks the URL and the request
        // parameters from it.
        if (homeworkIntent.getStringExtra("draftid") != null) {
            mCurrentId = homeworkIntent.getStringExtra("draftid");
            getHomeworkDetail();
        }
    }

    public void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("英文评测");
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("下一步");
        ((TextView) findViewById(R.id.rightText))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 下一步
                        next();
                    }
                });
        tv_choose = (TextView) findViewById(R.id.choose);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_title.setHint(hint);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_require = (EditText) findViewById(R.id.edit_require);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        // Opens the introduction screen with a "voice" extra of 2 and a fixed title.
        tv_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 说明
                Intent intent = new Intent(CreateSpeechShell.this,
                        EvaluateIntroduceActivity.class);
                intent.putExtra("voice", 2);
                intent.putExtra("title", "英文评测介绍");
                startActivity(intent);
            }
        });
        // Created once here; showDialog and dismissDialog both dereference it, so initUI must run
        // before either of them.
        mLoginDialog = new ProgressDialog(getContext());
    }

    /**
     * The first call shows the dialog and installs the custom layout; later calls while it is
     * still showing only replace the message text. Nothing is shown once the activity is
     * finishing.
     */
    public void showDialog(String str) {
        if (!getContext().isFinishing()) {
            if (mLoginDialog.isShowing()) {
                mDialogTitle.setText(str);
            } else {
                mLoginDialog.setCanceledOnTouchOutside(false);// 禁止其他区域取消dialog
                mLoginDialog.setCancelable(false);
                mLoginDialog.show();
                View view = View.inflate(getContext(), R.layout.login_dialog,
                        null);
                mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
                mDialogTitle.setText(str);
                // The custom view is set after show(), replacing the progress dialog's built-in
                // content.
                mLoginDialog.setContentView(view);// 设置内容
            }
        }

    }

    /**
     * Safe to call when nothing is shown; it only dismisses a visible dialog.
     */
    public void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    public void buttonClick(View view) {
        switch (view.getId()) {
            // Request code 101 is matched in onActivityResult, which copies the returned text into
            // the content field.
            case R.id.choose:
                SelectSpeechBookShell.startENSpeech(this, 101);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences file is per user (user id plus "en"); a non-empty "bookName" is shown on the
        // choose label with a " >" suffix, and an empty one leaves the label as it is.
        SharedPreferences preferences = getSharedPreferences(
                GlobalVariables.getCurrentUserInfo().getUserId() + "en",
                MODE_PRIVATE);
        String book = preferences.getString("bookName", "");
        if (book != null && book.length() > 0) {
            tv_choose.setText(book + " >");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 101 is used; its "content" extra replaces whatever
        // was typed.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            edit_content.setText(content);
        }
    }

    @Override
    public boolean handleMessage(Context mContext, int mWhat, Object mObject) {
        switch (mWhat) {
            // Message code 769 closes the progress dialog and this screen; every code is still
            // passed on to the base class.
            case 769:
                dismissDialog();
                finish();
                break;
            default:
                break;
        }

        return super.handleMessage(mContext, mWhat, mObject);
    }

    /**
     * Validates the inputs, resets AssignmentInfo, builds one evaluation big question whose small
     * questions come from the split passage, and opens the send screen. Each failed check shows a
     * toast and returns before any shared state is touched.
     */
    private void next() {
        String content = "";
        String title;
        String require = "";
        // The limits are on Java string length: 50 characters for the title and 500 for the
        // requirements.
        if (edit_title.getText().toString().length() > 50) {
            com.iflytek.elpmobile.utils.ToastUtil.showShort(this, "标题最多50字！");
            return;
        }
        if (StringUtils.isEmpty(edit_content.getText())) {
            com.iflytek.elpmobile.utils.ToastUtil.showShort(this, "您还没有输入评测内容哦!");
            return;
        }
        if (edit_require.getText().toString().length() > 500) {
            ToastUtil.showShort(this, "作业要求最多只能输入500字哦!");
            return;
        } else {
            content = edit_content.getText().toString();
        }
        // 写文件
        String path = GlobalVariables.getTempPath() + System.currentTimeMillis()
                + ".txt";
        FileUtils.writeString(path, content);
        // 判断文件大小
        File file = new File(path);
        // 超出大小限制，删除文件，提示用户
        if (file.length() > 35840) {
            FileUtils.deleteFile(path);
            ToastUtil.showShort(this, "作业内容最多只能输入5000字哦!");
            return;
        }
        // Both the assignment and its question file list are cleared, so leftovers from an earlier
        // assignment do not mix with the new one.
        AssignmentInfo.getInstance().clear();
        AssignmentInfo.getInstance().getQueFileList().clear();
        if (edit_title.getText().toString().length() == 0) {
            title = hint;
        } else {
            title = edit_title.getText().toString();
        }
        require = edit_require.getText().toString();
        AssignmentInfo.getInstance().setTitle(title);
        AssignmentInfo.getInstance().setTips(require);
        // The big question is fixed at 100 points and flagged as new; its small questions come
        // from setSmallQuestion.
        VoiceEvalBigQuestion bigEvalQuestion = new VoiceEvalBigQuestion();
        bigEvalQuestion.setIsNew(true);
        bigEvalQuestion.setDefaultScore(100f);
        bigEvalQuestion.setHalfrightScore(1.0f);
        bigEvalQuestion.setIsCheckSmall(true);
        bigEvalQuestion.setSmallQuestionCount(1);
        bigEvalQuestion.setStartQueNum(1);
        bigEvalQuestion.setTitle("英语评测题");
        setSmallQuestion(bigEvalQuestion);
        AssignmentInfo.getInstance().addBigQuestion(bigEvalQuestion);
        // 编辑草稿（flag 3001）时设为自动发送
        if (isEdit && flag == 3001) {
            mAutoSend = 1;
        }
        int type;
        if (StringUtils.isEmpty(edit_content.getText())) {
            type = 2;
        } else {
            type = 1;
        }
        // Editing with flag 3001 passes an extra trailing argument of 2; all other modes use the
        // shorter call.
        if (flag == 3001) {
            HomeworkSendShell.start(this, true, mCurrentId, mAutoSend, 3, type, 2);
        } else {
            HomeworkSendShell.start(this, true, mCurrentId, mAutoSend, 3, type);
        }
    }

    /**
     * Pairs each chunk file path with the score at the same index. The voice option's text is set
     * to the file path, not to the passage itself.
     */
    private void setSmallQuestion(final VoiceEvalBigQuestion bigEvalQuestion) {
        final List<Integer> scores = new ArrayList<Integer>();
        List<String> textpaths = setTextByPhrase(edit_content.getText().toString(), scores);
        for (int i = 0; i < textpaths.size(); i++) {
            VoiceSmallQuestion question = new VoiceSmallQuestion();
            question.setQueSort("" + (i + 1));
            question.setScore(scores.get(i));
            question.getVoiceOption();
            question.getVoiceOption().setText(textpaths.get(i));
            bigEvalQuestion.addSmallQuestion(question);
        }
    }

    /**
     * Replaces every char code 160 (no-break space) with an ordinary space (32), so that later
     * splitting on " " also breaks there.
     */
    private synchronized String replaceChar(String findstr) {
        char[] strs = findstr.toCharArray();
        for (int i = 0, len = strs.length; i < len; ++i) {
            if (strs[i] == (char) 160) {
                strs[i] = (char) 32;
            }
        }
        return String.valueOf(strs);
    }

    /**
     * Maps full-width punctuation to ASCII, turns dashes into spaces and ellipses into commas,
     * removes U+FEFF, and trims the ends. Every remaining character outside the whitelist becomes
     * '.', so a mixed string such as "你好 world" becomes ".. world".
     */
    private synchronized String formatText(String findstr) {
        findstr = replaceChar(findstr).trim().replaceAll("\\uFEFF", "")
                .replaceAll("。", ".").replaceAll("？", "?").replaceAll("！", "!")
                .replaceAll("；", ";").replaceAll("：", ":").replaceAll("‘", "'")
                .replaceAll("’", "'").replaceAll("%", "%").replaceAll("“", "\"")
                .replaceAll("”", "\"").replaceAll("…", ",").replaceAll("—", " ")
                .replaceAll("-", " ").replaceAll((char) 160 + "", " ")
                .replaceAll("……", "…");
        // Whitelist of kept characters; CR and LF are in it, so line breaks survive inside words
        // and can later mark a cut point.
        String match = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ,.?!();…" +
                " —:-%'\"" +
                "&$\b\r\n%";
        StringBuilder resultstr = new StringBuilder();
        char[] allchars = findstr.toCharArray();
        for (int i = 0; i < allchars.length; i++) {
            if (!match.contains(String.valueOf(allchars[i]))) {
                resultstr.append(".");
            } else {
                resultstr.append(allchars[i]);
            }
        }
        return resultstr.toString();
    }

    /**
     * Returns the chunk file paths and fills sorts with one score per path in the same order. Up
     * to 500 non-empty words (400 plus the 100 tolerance) go into a single file scored 100.
     */
    private List<String> setTextByPhrase(
            String findstr, List<Integer> sorts) {
        String s = formatText(findstr);
        List<String> desurl = new ArrayList<String>();
        // Splitting only on spaces keeps newlines inside tokens, e.g. "end.\nNext" stays one word;
        // subLeft and subRight later cut inside such a token.
        String[] temps = s.split(" ");
        List<String> newworks = new ArrayList<String>();
        for (String word : temps) {
            if (!StringUtils.isEmpty(word)) {
                newworks.add(word);
            }
        }
        int size = newworks.size();
        int count = 400, allowcount = 100;
        if (size <= (count + allowcount)) {
            saveTextFile(desurl, newworks);
            sorts.add(100);
        } else {
            getTextByCount(newworks, desurl, sorts, count, allowcount, s);
        }
        return desurl;
    }

    /**
     * Repeatedly cuts the first 400 words off newworks, moves the cut to a nearby line break or
     * sentence end, saves the chunk and scores it. The score is rounded from the chunk's share of
     * the passage's total word count. The last chunk gets whatever points remain, so all scores
     * add up to 100.
     */
    private void getTextByCount(List<String> newworks,
                                List<String> desurl, List<Integer> sorts, int count,
                                int allowcount, String s) {
        int sumscore = 100;
        // Word count of the whole normalized passage; it is the denominator of every chunk's
        // share.
        int sumcount = CommonUtilsEx.getEnglishWordCount(s);
        while (newworks.size() > count) {
            // Once at most 500 words remain, the rest becomes one final chunk instead of leaving a
            // small tail.
            if (newworks.size() <= (count + allowcount)) {
                saveTextFile(desurl, newworks);
                sorts.add(sumscore);
                newworks.clear();
                break;
            }
            List<String> temp = new ArrayList<String>();
            // The first 400 words move into temp and are removed from newworks, so newworks now
            // holds only what follows the cut.
            subList(0, count, temp, newworks);
            newworks.subList(0, count).clear();
            // Looks for a line break in the last 100 words of the chunk and in the first 100 words
            // that follow; each index is -1 when none is found.
            int enterindexleft = getLastEnterIndex(temp, true, allowcount);
            int enterindexright = getLastEnterIndex(newworks, false, allowcount);
            // Picks the side closer to the cut, and ties go left: count - left is how many chunk
            // words follow the left break, and right is how far the right break is into the
            // remainder. Example: left 380 (20 words back) and right 15 gives 20 > 15, so the
            // right branch extends the chunk.
            if ((count - enterindexleft) <= enterindexright && enterindexleft != -1 || (enterindexleft != -1 && enterindexright == -1)) {
                subLeft(enterindexleft, temp, newworks);
            } else if ((count - enterindexleft) > enterindexright && enterindexright != -1 || (enterindexleft == -1 && enterindexright != -1)) {
                subRight(enterindexright, temp, newworks);
            } else {
                // Only when neither side has a line break is sentence punctuation tried with the
                // same rule. If there is none either, the chunk stays exactly 400 words.
                int symbolindexleft = getLastSymbolIndex(temp, true, allowcount);
                int symbolindexright = getLastSymbolIndex(newworks, false, allowcount);
                if ((count - symbolindexleft) <= symbolindexright && symbolindexleft != -1 || (symbolindexleft != -1 && symbolindexright == -1)) {
                    subLeft(symbolindexleft, temp, newworks);
                } else if ((count - symbolindexleft) > symbolindexright && symbolindexright != -1 || (symbolindexleft == -1 && symbolindexright != -1)) {
                    subRight(symbolindexright, temp, newworks);
                }
            }
            // The text is saved as space-joined words, and that same text is counted for the
            // score.
            String text = saveTextFile(desurl, temp);
            int curcount = CommonUtilsEx.getEnglishWordCount(text);
            // Example: with 1000 total words and 412 in this chunk, 41.2 rounds half-up to 41, and
            // 59 points remain for the rest.
            float curscore = (curcount * 100) / (sumcount * 1.0f);
            BigDecimal scoreBigDecimal = new BigDecimal(String.valueOf(curscore));
            int resscore = scoreBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            sorts.add(resscore);
            sumscore -= resscore;
        }
        // Remainder left after the loop, including a final chunk of 500 words or fewer, gets all
        // remaining points.
        if (newworks.size() > 0) {
            saveTextFile(desurl, newworks);
            sorts.add(sumscore);
        }
    }

    /**
     * Called as subLeft(i, chunk, rest): the first list is the chunk and the second is the
     * remainder. The chunk is cut back to end inside word i. The tail of that word and every later
     * chunk word are moved in front of the remainder.
     */
    private void subLeft(int index, List<String> newworks, List<String> temp) {
        String word = newworks.get(index);
        int nindex = word.lastIndexOf("\n");
        int rindex = word.lastIndexOf("\r");
        int woindex = Math.max(nindex, rindex);
        // Without a line break, the split uses the largest of the first positions of '.', '!', '?'
        // and '…'. The caller only passes words that contain one of these.
        if (woindex == -1) {
            int dotIndex = word.indexOf(".");
            int exclaimIndex = word.indexOf("!");
            int questionIndex = word.indexOf("?");
            int ellipsisIndex = word.indexOf("…");
            woindex = Math.max(dotIndex, woindex);
            woindex = Math.max(exclaimIndex, woindex);
            woindex = Math.max(questionIndex, woindex);
            woindex = Math.max(ellipsisIndex, woindex);
        }
        // Example: "done.\nThe" splits after the newline into "done.\n", which stays in the chunk,
        // and "The", which moves to the remainder; an empty tail is dropped.
        String preword = word.substring(0, woindex + 1);
        String nexword = word.substring(woindex + 1);
        List<String> newtemps = new ArrayList<String>();
        if (!StringUtils.isEmpty(nexword)) {
            newtemps.add(nexword);
        }
        newtemps.addAll(newworks.subList(index + 1, newworks.size()));
        newtemps.addAll(temp);
        temp.clear();
        temp.addAll(newtemps);
        newtemps.clear();
        newtemps.addAll(newworks.subList(0, index));
        newtemps.add(preword);
        newworks.clear();
        newworks.addAll(newtemps);
    }

    /**
     * Called as subRight(i, chunk, rest): the chunk is extended through word i of the remainder,
     * split after its first line break or, failing that, its earliest sentence punctuation.
     */
    private void subRight(int index, List<String> newworks, List<String> temp) {
        String word = temp.get(index);
        int nindex = word.indexOf("\n");
        int rindex = word.indexOf("\r");
        int woindex;
        // Takes the earlier of the first CR and the first LF, and ignores whichever is absent.
        if (nindex == -1) {
            woindex = rindex;
        } else if (rindex == -1) {
            woindex = nindex;
        } else {
            woindex = Math.min(nindex, rindex);
        }
        if (woindex == -1) {
            int dotIndex = word.indexOf(".");
            int exclaimIndex = word.indexOf("!");
            int questionIndex = word.indexOf("?");
            int ellipsisIndex = word.indexOf("…");
            if (dotIndex != -1) {
                if (woindex == -1) {
                    woindex = dotIndex;
                } else {
                    woindex = Math.min(dotIndex, woindex);
                }
            }
            if (exclaimIndex != -1) {
                if (woindex == -1) {
                    woindex = exclaimIndex;
                } else {
                    woindex = Math.min(exclaimIndex, woindex);
                }
            }
            if (questionIndex != -1) {
                if (woindex == -1) {
                    woindex = questionIndex;
                } else {
                    woindex = Math.min(questionIndex, woindex);
                }
            }
            if (ellipsisIndex != -1) {
                if (woindex == -1) {
                    woindex = ellipsisIndex;
                } else {
                    woindex = Math.min(ellipsisIndex, woindex);
                }
            }
        }
        // woindex is at least 0 here because the caller chose a word containing a line break or
        // punctuation; the prefix includes that character.
        String preword = word.substring(0, woindex + 1);
        String nexword = word.substring(woindex + 1);
        // Words before index i and the prefix of word i are appended to the chunk. The remainder
        // is rebuilt from the non-empty tail plus the words after i.
        subList(0, index, newworks, temp);
        newworks.add(preword);
        List<String> keptWords = new ArrayList<String>();
        subList(index + 1, temp.size(), keptWords, temp);
        temp.clear();
        if (!StringUtils.isEmpty(nexword)) {
            temp.add(nexword);
        }
        temp.addAll(keptWords);
    }

    /**
     * Appends temp[start, end) to newworks; out-of-range bounds copy nothing rather than throw.
     */
    private void subList(int start, int end, List<String> newworks, List<String> temp) {
        if (start >= 0 && end <= temp.size()) {
            for (int i = start; i < end; i++) {
                newworks.add(temp.get(i));
            }
        }
    }

    /**
     * File names combine the current time with the list position, so chunks saved in the same
     * millisecond still get distinct paths. The path is recorded before writing, and the joined
     * text is returned for word counting.
     */
    private String saveTextFile(List<String> desurl,
                                List<String> textlist) {
        String path = GlobalVariables.getTempPath() + System.currentTimeMillis()
                + "_" + desurl.size() + ".txt";
        desurl.add(path);
        String text = getTextByWords(textlist);
        FileUtils.writeString(path, text);
        return text;
    }

    /**
     * With isleft, scans backward over the last count words of the list; otherwise forward over
     * the first count words. Returns the index of the first word met that holds CR or LF, or -1.
     */
    private int getLastEnterIndex(List<String> str, boolean isleft, int count) {
        int index = -1;
        if (isleft) {
            for (int i = str.size() - 1; i >= str.size() - count; i--) {
                String word = str.get(i);
                if (word.contains("\r") || word.contains("\n")) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                String word = str.get(i);
                if (word.contains("\r") || word.contains("\n")) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same scan as getLastEnterIndex, but it matches sentence-ending '.', '!', '?' or '…'.
     */
    private int getLastSymbolIndex(List<String> str, boolean isleft, int count) {
        int index = -1;
        if (isleft) {
            for (int i = str.size() - 1; i >= str.size() - count; i--) {
                String word = str.get(i);
                if (word.contains(".") || word.contains("!") || word.contains("?") || word.contains("…")) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                String word = str.get(i);
                if (word.contains(".") || word.contains("!") || word.contains("?") || word.contains("…")) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Joins the words with single spaces and adds no trailing space; an empty list gives "".
     */
    private String getTextByWords(List<String> newworks) {
        StringBuilder builder = new StringBuilder();
        int size = newworks.size();
        for (int i = 0; i < size; i++) {
            builder.append(newworks.get(i));
            if (i == size - 1) {
                break;
            }
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Marks the screen as editing and requests the assignment detail. On success it refills the
     * title, tips, classes, students and times, then downloads the passage text files. Both a
     * failed request and a parse error show a toast and close the screen.
     */
    private void getHomeworkDetail() {
        isEdit = true;
        RequestParams params = new RequestParams();
        String mUrl = "";
        // Drafts (3000 and 3001) use the draft URL with the "darftid" key; any other flag leaves
        // the URL empty unless it is 3002.
        if (flag == 3000) {
            params.put("darftid", mCurrentId);
            mUrl = UrlFactoryEx.getDraftDetailsUrl();
        } else if (flag == 3001) {
            params.put("darftid", mCurrentId);
            mUrl = UrlFactoryEx.getDraftDetailsUrl();
        } else if (flag == 3002) {
            // 已经发送的作业
            params.put("workid", mCurrentId);
            params.put("userid", GlobalVariables.getCurrentUserInfo()
                    .getUserId());
            mUrl = UrlFactoryEx.getSentedDetailUrl();
            // A sent assignment is shown for viewing: title and content are disabled, and the next
            // button and the book chooser are hidden.
            edit_title.setEnabled(false);
            edit_content.setEnabled(false);
            ((TextView) findViewById(R.id.rightText)).setVisibility(View.GONE);
            tv_choose.setVisibility(View.INVISIBLE);
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String json) {
                        try {
                            // The shared assignment is cleared before it is refilled, so values
                            // from an earlier assignment do not carry over.
                            AssignmentInfo.getInstance().clear();
                            JSONObject resObj = new JSONObject(json);
                            long sendtime = StringUtils.parseLong(resObj.optString("sendtime"), 0);
                            AssignmentInfo.getInstance().setSendTime(CommonUtilsEx.getStringDate(sendtime, "yyyy-MM-dd HH:mm"));
                            // "quesjson" holds a JSON string that is parsed a second time; a
                            // missing "quesdatas" array makes optJSONArray return null, which
                            // fails into the catch block.
                            JSONObject object = new JSONObject(resObj.optString("quesjson"));
                            setClsids(resObj.optString("classids"));
                            String studentids = object.optString("studentids", "");
                            AssignmentInfo.getInstance().setmStudentids(
                                    studentids);
                            edit_title.setText(object.optString("title"));
                            edit_require.setText(object.optString("tips"));
                            List<String> urls = getTextUrl(object.optJSONArray("quesdatas").optJSONObject(0).optJSONArray("ques"));
                            if (urls != null && urls.size() > 0) {
                                Message msg = Message.obtain();
                                msg.obj = urls;
                                msg.what = START_DOWNLOAD;
                                // handleMessage is called directly rather than posted, so the
                                // download starts inside this callback.
                                myHandler.handleMessage(msg);
                            }
                            mAnswerTime = object.optString("anwsertime");
                            mFinishTime = object.optString("workdate");
                            AssignmentInfo.getInstance().setAnswerTime(
                                    mAnswerTime);
                            AssignmentInfo.getInstance()
                                    .setFinishTime(mFinishTime);
                        } catch (Exception e) {
                            // Any parsing error closes the screen, since a partly filled form
                            // would be sent as is.
                            Toast.makeText(CreateSpeechShell.this,
                                    "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void fail(String json) {
                        Toast.makeText(CreateSpeechShell.this,
                                "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void setClsids(String clsids) {
        AssignmentInfo.getInstance().getClasses().clear();
        // An empty classids string still splits into one empty entry, which is skipped.
        String strs[] = clsids.split(",");
        for (int i = 0; i < strs.length; i++) {
            if (!StringUtils.isEmpty(strs[i])) {
                AssignmentInfo.getInstance().addClasses(strs[i]);
            }
        }
    }

    /**
     * URL order used to join the downloaded texts; START_DOWNLOAD sets it and code 259 reads it.
     */
    private List<String> texturls = new ArrayList<String>();
    public final int START_DOWNLOAD = 0x99;

    /**
     * Starts the text downloads and receives the download task's results, which it is given as the
     * reporting handler.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DOWNLOAD:
                    // The URL list is kept so that the later success message can join the files in
                    // this order.
                    texturls = (List<String>) msg.obj;
                    AsyncDownLoadTask dltask = new AsyncDownLoadTask(texturls,
                            GlobalVariables.getTempPath(), myHandler,
                            getContext());
                    dltask.setIsSmallName(true);
                    dltask.startDownLoad();
                    break;
                // Codes 256, 258 and 261 all show the same download error toast, whether or not a
                // DataInfo is attached.
                case 256:
                case 258:
                case 261:
                    AsyncDownLoadTask.DataInfo dataInfo = null;
                    if (msg != null && msg.obj != null) {
                        dataInfo = (AsyncDownLoadTask.DataInfo) msg.obj;
                    }
                    if (dataInfo != null) {
                        ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                    } else {
                        ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                    }
                    break;
                // Code 259 carries a DataInfo whose success map links each URL to a local file;
                // the joined text replaces the content field.
                case 259:
                    AsyncDownLoadTask.DataInfo dataInfo2 = null;
                    if (msg != null && msg.obj != null) {
                        dataInfo2 = (AsyncDownLoadTask.DataInfo) msg.obj;
                    }
                    if (dataInfo2 != null) {
                        Map<String, String> paths = dataInfo2.getSucUrlList();
                        String content = getTextContent(texturls, paths);
                        if (content != null) {
                            edit_content.setText(content);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Collects "contentUrl" from each question object and skips entries where it is empty.
     */
    private List<String> getTextUrl(JSONArray quearry) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < quearry.length(); i++) {
            String url = quearry.optJSONObject(i).optString("contentUrl");
            if (!StringUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Reads each downloaded file as UTF-8 in key order and concatenates the texts with no
     * separator.
     */
    private String getTextContent(List<String> keys, Map<String, String> maps) {
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            content.append(FileUtils.readText(maps.get(key), "utf-8"));
        }
        return content.toString();
    }
}
