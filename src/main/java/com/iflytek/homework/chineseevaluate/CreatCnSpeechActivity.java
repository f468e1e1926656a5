/*
 * Builds a Chinese spoken-evaluation assignment from a passage the teacher picks, types, or
 * reloads from a saved draft or sent homework. A passage picked from a book comes back through
 * onActivityResult and is reformatted for display. A saved assignment is fetched by
 * getHomeworkDetail, downloaded through myHandler, and joined by getTextContent before
 * setTextContent shows it. When the teacher moves on, next() checks the input, resets the shared
 * AssignmentInfo singleton and fills it with one VoiceEvalBigQuestion. setSmallQuestion splits the
 * text into temp text files with scores that sum to 100, one per chapter for version 2.0 and
 * otherwise through splitContent. The activity then starts HomeworkSendShell.
 */
package com.iflytek.homework.chineseevaluate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.evaluate_introduce.EvaluateIntroduceActivity;
import com.iflytek.homework.chineseevaluate.util.ChineseUtil;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.add.SendTye;
import com.iflytek.homework.createhomework.add.speech.SelectSpeechBookShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatCnSpeechActivity extends BaseShellEx {

    /**
     * Picker result version whose content is JSON with a "chapter" array; any other version is
     * treated as plain text.
     */
    private static final String CONSTANT_VERSION = "2.0";
    /**
     * Sentence-ending marks used as fallback cut points when no line break lies near a split
     * position.
     */
    private static final String[] CHINESE_PUNCTUATION = new String[] { "。", "！", "？", "……" };

    /**
     * Built in onCreate from today's month and day plus a fixed label. It serves as the title
     * field's hint and as the title when the field is left empty.
     */
    private String hint = "";
    private EditText edit_title;
    private EditText edit_content;
    private EditText edit_require;
    protected SendTye mSendType = SendTye.SENDNOW;
    /**
     * Id from the "draftid" intent extra; it is used for the detail request and passed on to
     * HomeworkSendShell.
     */
    protected String mCurrentId = null;
    /**
     * Stays 0 unless a loaded draft is re-edited with flag 3001, in which case next() sets it to 1
     * before starting the send screen.
     */
    protected int mAutoSend = 0;
    protected String mAnswerTime;
    protected String mFinishTime;

    /**
     * Upper limit on the tips field, enforced both while typing and again in next().
     */
    private static final int MAX_REQUIRE_SIZE = 500;
    /**
     * Upper bound on counted Chinese characters. It is also the base for split sizes: 5000*80/1000
     * = 400 per piece and 5000*20/1000 = 100 of slack.
     */
    private static final int MAX_CONTENT_LENGTH = 5000;
    private TextView tv_choose;
    /**
     * Chapters parsed from a version 2.0 picker result, one small question each. It is cleared on
     * every picker result, so it stays empty for other versions and for reloaded drafts.
     */
    private List<ChineseChapterBean> contentlist = new ArrayList<ChineseChapterBean>();
    /**
     * Picker text being reformatted before display; for version 2.0 it briefly holds the raw JSON.
     */
    private String oriContent;
    /**
     * Intent extra: 3000 is a draft, 3001 a draft being re-edited, 3002 already-sent homework
     * (read-only). 3001 also changes how the send screen is started.
     */
    private int flag = 0;
    private String textTitle;
    private TextView tv_introduce;
    private TextView tv_TextTitle;
    private String unitName;
    private String publishCode;
    private String bookCode;
    private String version;

    /**
     * Set only once getHomeworkDetail runs, marking that this screen was opened on existing
     * homework.
     */
    private boolean isEdit = false;
    private ProgressDialog mLoginDialog = null;
    private TextView mDialogTitle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.speech_create_shell2);
        // Example: on 5 March this yields "03月05日", so the hint becomes "03月05日中文口语评测".
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        hint = formatter.format(curDate) + "中文口语评测";

        this.initView();
        Intent intent = getIntent();
        // flag must be read before getHomeworkDetail, which branches on it to choose the request
        // URL and parameters.
        flag = intent.getIntExtra("flag", 0);
        if (intent.getStringExtra("draftid") != null) {
            mCurrentId = intent.getStringExtra("draftid");
            getHomeworkDetail();
        }
    }

    /**
     * Wires the toolbar (back finishes, the right-hand text calls next()) and the content fields.
     * It also creates mLoginDialog, so showDialog and dismissDialog need this to have run first.
     */
    private void initView() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("中文评测");

        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("下一步");
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // 选择教材
        tv_choose = (TextView) findViewById(R.id.choose);

        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_title.setHint(hint);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_require = (EditText) findViewById(R.id.edit_require);

        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_TextTitle = (TextView) findViewById(R.id.tv_texttitle);
        tv_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreatCnSpeechActivity.this, EvaluateIntroduceActivity.class);
                intent.putExtra("voice", 3);
                intent.putExtra("title", "中文评测介绍");
                startActivity(intent);
            }
        });
        mLoginDialog = new ProgressDialog(getContext());

        edit_require.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the tips to 500 characters and moves the cursor to the end. The setText
                // call re-enters this listener, but the length is then exactly 500, so it does not
                // loop.
                if (s.length() > 500) {
                    edit_require.setText(s.toString().substring(0, 500));
                    edit_require.setSelection(500);
                    XrxToastUtil.showNoticeToast(getContext(), "最多只能输入500字哦!");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Opens the book chooser with request code 101; its result is handled in onActivityResult.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
        case R.id.choose:
            SelectSpeechBookShell.startCNSpeech(CreatCnSpeechActivity.this, 101);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the book name from a preferences file named by the user id plus "cn", so the
        // chooser label is refreshed on every resume, including after returning from the picker. A
        // missing or empty name keeps the current label.
        String bookName = getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId() + "cn",
                MODE_PRIVATE).getString("bookName", "");
        if (bookName != null && bookName.length() > 0) {
            tv_choose.setText(bookName + " >");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the book chooser (request 101) are processed.
        if (requestCode == 101 && resultCode == RESULT_OK) {

            oriContent = data.getStringExtra("content");
            version = data.getStringExtra("version");

            tv_TextTitle.setVisibility(View.GONE);
            contentlist.clear();

            // Version 2.0 content is JSON. If parsing fails, the exception is only printed and
            // oriContent keeps the raw string, which is then shown as is.
            if (!TextUtils.isEmpty(version) && TextUtils.equals(version, CONSTANT_VERSION)) {
                try {
                    contentlist.clear();
                    JSONObject jsonObject = new JSONObject(oriContent);
                    if (jsonObject != null) {
                        // Reset so the chapter texts can be accumulated in place of the JSON.
                        oriContent = "";
                        JSONArray chapterArray = jsonObject.optJSONArray("chapter");
                        if (chapterArray != null) {
                            int length = chapterArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = chapterArray.optJSONObject(i);
                                String chapterCode = object.optString("chapterCode");
                                String chapterName = object.optString("chapterName");
                                String content = object.optString("content");
                                ChineseChapterBean bean = new ChineseChapterBean(chapterCode, chapterName, content);
                                // For the first chapter, the text before the first blank line
                                // becomes the title and only the rest is shown. The bean was
                                // already built with the full text, so the title stays in the
                                // first chapter's saved content.
                                if (i == 0) {
                                    int titleEnd = content.indexOf("\r\n\r\n");
                                    if (titleEnd >= 0) {
                                        textTitle = content.substring(0, titleEnd);
                                        content = content.substring(titleEnd);
                                    } else {
                                        textTitle = "";
                                    }
                                } else {
                                    // Later chapters get a leading line break in both the bean and
                                    // the display text, so joined chapters start on a new line.
                                    content = "\r\n" + content;
                                    bean.setContent(content);
                                }
                                contentlist.add(bean);
                                oriContent += content;
                            }
                            // Each blank line is followed by an eight-space indent, giving every
                            // paragraph the same first-line indent.
                            oriContent = oriContent.replace("\r\n\r\n", "\r\n\r\n        ");
                            tv_TextTitle.setVisibility(View.VISIBLE);
                            tv_TextTitle.setText(textTitle);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            unitName = data.getStringExtra("unitName");
            bookCode = data.getStringExtra("bookCode");
            publishCode = data.getStringExtra("publishCode");

            // Book versions 1.0 and 2.0 make the content read-only with no top margin. Other
            // versions stay editable with a top margin of 10 and have their layout normalised.
            if (TextUtils.equals(version, "1.0") || TextUtils.equals(version, "2.0")) {
                edit_content.setEnabled(false);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edit_content.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                edit_content.setLayoutParams(params);
            } else {
                edit_content.setEnabled(true);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edit_content.getLayoutParams();
                params.setMargins(0, 10, 0, 0);
                edit_content.setLayoutParams(params);

                oriContent = oriContent.replace("\u3000", " ");
                while (oriContent.contains("\r\n ")) {
                    oriContent = oriContent.replace("\r\n ", "\r\n");
                }
                oriContent = oriContent.replace("\r\n\r\n", "\r\n");
                oriContent = oriContent.replace("\r\n", "\r\n\r\n        ");
            }

            // A leading blank line loses its first "\r\n", so the text opens with a single break
            // before the indent.
            if (oriContent.startsWith("\r\n\r\n")) {
                oriContent = oriContent.substring(2);
            } else if (oriContent.startsWith("\ufeff  ")) {
                if (!oriContent.startsWith("\ufeff    ")) {
                    // 首行只缩进两个空格时，改为统一缩进
                    oriContent = oriContent.replace("\ufeff  ", "");
                    oriContent = "        " + oriContent;
                }
            }

            // Strips "@" plus digits markers before display; for example "春@12天" shows as "春天".
            edit_content.setText(oriContent != null ? oriContent.replaceAll("@\\d+", "") : null);
        }
    }

    /**
     * Checks run in order and stop at the first failure: title up to 50 characters, tips up to
     * 500, non-empty content, then ChineseUtil.isChinese on the whole text. Only then are
     * characters counted.
     */
    private void next() {
        if (edit_title.getText().toString().length() > 50) {
            com.iflytek.elpmobile.utils.ToastUtil.showShort(this, "标题最多50字！");
        } else if (edit_require.getText().toString().length() > MAX_REQUIRE_SIZE) {
            ToastUtil.showShort(this, "作业要求最多只能输入500字哦!");
        } else if (StringUtils.isEmpty(edit_content.getText())) {
            Toast.makeText(this, "您还没有输入评测内容哦!", Toast.LENGTH_SHORT).show();
        } else if (!ChineseUtil.isChinese(edit_content.getText().toString())) {
            Toast.makeText(this, "请输入1-" + MAX_CONTENT_LENGTH + "字中文", Toast.LENGTH_SHORT).show();
        } else {
            // Characters listed here are excluded from the count even if ChineseUtil classes them
            // as Chinese and not punctuation.
            String allSymbol = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789\u3000\u00a0， 。？！、；：”“’‘（）《》￥－－-,，。、.?!();… —.... : - % ..’& $%%/r/n/n";
            String s = edit_content.getText().toString();
            char[] array = s.toCharArray();
            List<String> mDatas = new ArrayList<>();
            for (int i = 0; i < array.length; i++) {
                if (!ChineseUtil.isChinesePunctuation(array[i]) && ChineseUtil.isChinese(array[i])) {

                    if (!allSymbol.contains(String.valueOf(array[i]))) {
                        mDatas.add(String.valueOf(array[i]));
                    }
                }
            }
            // The counted characters must number from 1 to 5000, the same value as
            // MAX_CONTENT_LENGTH; both failures show the same message.
            if (mDatas.size() > 5000) {
                Toast.makeText(this, "请输入1-" + MAX_CONTENT_LENGTH + "字中文", Toast.LENGTH_SHORT).show();
            } else if (mDatas.size() == 0) {
                Toast.makeText(this, "请输入1-" + MAX_CONTENT_LENGTH + "字中文", Toast.LENGTH_SHORT).show();
            } else {
                // The singleton and its file list are reset first, so questions from an earlier
                // assignment are not carried into this one.
                AssignmentInfo.getInstance().clear();
                AssignmentInfo.getInstance().getQueFileList().clear();
                if (edit_title.getText().toString().length() == 0) {
                    AssignmentInfo.getInstance().setTitle(hint);
                } else {
                    AssignmentInfo.getInstance().setTitle(edit_title.getText().toString());
                }
                AssignmentInfo.getInstance().setTips(edit_require.getText().toString());
                // A single big question worth 100 in total; setSmallQuestion then adds one small
                // question per generated text file.
                VoiceEvalBigQuestion bigQuestion = new VoiceEvalBigQuestion();
                bigQuestion.setIsNew(true);
                bigQuestion.setDefaultScore(100);
                bigQuestion.setHalfrightScore(1);
                bigQuestion.setIsCheckSmall(true);
                bigQuestion.setSmallQuestionCount(1);
                bigQuestion.setStartQueNum(1);
                setSmallQuestion(bigQuestion);
                AssignmentInfo.getInstance().addBigQuestion(bigQuestion);
                // Auto-send is turned on only when existing homework was loaded (isEdit) and the
                // flag is 3001.
                if (isEdit && flag == 3001) {
                    mAutoSend = 1;
                }
                if (flag == 3001) {
                    HomeworkSendShell.start(this, true, mCurrentId, mAutoSend, 3, 3,
                            2);
                } else {
                    HomeworkSendShell.start(this, true, mCurrentId, mAutoSend, 3, 3);
                }
            }
        }
    }

    /**
     * Fills two parallel lists, text file paths and scores, then creates one VoiceSmallQuestion
     * per path. scores.get(i) relies on both branches adding exactly one score per path.
     */
    private void setSmallQuestion(VoiceEvalBigQuestion bigQuestion) {
        List<Integer> scores = new ArrayList<Integer>();
        List<String> textpaths = new ArrayList<String>();
        String audioCode = "";
        // Version 2.0 uses one small question per chapter, with the audio code built from the
        // publisher and book codes. Other versions split the edited text and leave the audio code
        // empty.
        if (TextUtils.equals(version, "2.0")) {
            bigQuestion.setTitle(unitName);
            audioCode = publishCode + "/" + bookCode;
            // Total of all chapter contents used as the score denominator; the first chapter's
            // content still includes the title.
            String contentTotal = "";
            if (!CommonUtils.isEmpty(contentlist)) {
                for (int i = 0, len = contentlist.size(); i < len; i++) {
                    contentTotal += contentlist.get(i).getContent();
                }
            }
            int totlaScore = 0;
            if (!CommonUtils.isEmpty(contentlist)) {
                for (int i = 0, size = contentlist.size(); i < size; i++) {
                    ChineseChapterBean chapterBean = contentlist.get(i);
                    // 每个段落作为一个小题
                    String path = GlobalVariables.getTempPath() + UUID.randomUUID() + ".txt";
                    FileUtils.writeString(path, chapterBean.getContent());
                    textpaths.add(path);
                    int curcount = CommonUtilsEx.getChineseWordCount(chapterBean.getContent());
                    int sumcount = CommonUtilsEx.getChineseWordCount(contentTotal);
                    // 当前文本分值=当前文本字数*总分值100/总字数
                    float curscore = (curcount * 100) / (sumcount * 1.0f);
                    int resscore = (new BigDecimal(String.valueOf(curscore))).setScale(0, BigDecimal.ROUND_HALF_UP)
                            .intValue();
                    // Rounded shares can drift from 100, so the last chapter takes whatever
                    // remains. Example with three equal chapters: 33.3 rounds to 33, then 33, and
                    // the last gets 100 - 66 = 34.
                    if (i == size - 1) {
                        resscore = 100 - totlaScore;
                    } else {
                        totlaScore += resscore;
                    }
                    scores.add(resscore);
                }
            }
        } else {
            bigQuestion.setTitle("中文评测题");
            textpaths = splitContent(edit_content.getText().toString(), scores);
        }
        // Small questions are numbered from 1 in file order.
        for (int i = 0; i < textpaths.size(); i++) {
            VoiceSmallQuestion smallQuestion = new VoiceSmallQuestion();
            smallQuestion.setQueSort(i + 1 + "");
            smallQuestion.setScore(scores.get(i));
            smallQuestion.getVoiceOption().setText(textpaths.get(i));
            smallQuestion.getVoiceOption().setAudioCode(audioCode);
            // Chapter i matches path i because, in version 2.0, the paths were written from
            // contentlist one-to-one. The empty check skips this for version 1.0, whose list is
            // never filled.
            if (TextUtils.equals(version, "1.0") || TextUtils.equals(version, "2.0")) {
                if (!CommonUtils.isEmpty(contentlist)) {
                    ChineseChapterBean chapterBean = contentlist.get(i);
                    // 音频编码=出版社编码/教材编码/chapter/章节名称
                    smallQuestion.getVoiceOption().setAudioCode(audioCode + "/chapter/" + chapterBean.getChapterName());
                }
            }
            bigQuestion.addSmallQuestion(smallQuestion);
        }
    }

    /**
     * 文章以400字为单位进行分拆,原文 ≤ 500字则作为1小题;
     * 否则在切割处左右100字范围内优先寻找回车作为切割位置,左右均无回车时寻找中文标点符号作为切割位置
     *
     * @param content
     * @param scores
     */
    private List<String> splitContent(String content, List<Integer> scores) {
        // Each UTF-16 unit becomes its own list element, so a character outside the BMP occupies
        // two elements. Example: 450 elements give one question worth 100; 1200 elements go to
        // getTextByCount.
        List<String> result = new ArrayList<String>();
        // 用来存放处理中的单词数组
        List<String> contentWordArray = new ArrayList<String>();
        int length = content.length();
        // 先将所有字符逐个截取
        for (int i = 0; i < length; i++) {
            contentWordArray.add(content.substring(i, i + 1));
        }
        int size = contentWordArray.size();
        int count = MAX_CONTENT_LENGTH * 80 / 1000;// 间隔为400
        int allowcount = MAX_CONTENT_LENGTH * 20 / 1000;// 间隔100
        if (size <= count + allowcount) {// ≤ 500
            saveTextFile(result, contentWordArray);
            scores.add(100);
        } else {// ＞ 500
            getTextByCount(contentWordArray, result, scores, count, allowcount, content);
        }
        return result;
    }

    /**
     * 以近count汉语字为单位进行分拆
     *
     * @param charlist
     * @param result
     * @param scores
     * @param count
     * @param allowcount
     * @param sumtext
     */
    private void getTextByCount(List<String> charlist, List<String> result, List<Integer> scores, int count,
            int allowcount, String sumtext) {
        // sumscore starts at 100 and loses each piece's rounded score, so the final piece gets the
        // remainder and the total stays 100.
        int sumscore = 100;
        int sumcount = CommonUtilsEx.getChineseWordCount(sumtext);
        // Each pass cuts about 400 elements from the front of charlist; once 500 or fewer remain,
        // the rest becomes one question.
        while (charlist.size() > count) {
            // 剩下部分不能再切直接做为一个小题
            if (charlist.size() <= count + allowcount) {
                saveTextFile(result, charlist);// 生成文件
                scores.add(sumscore);
                charlist.clear();
            } else {
                // Moves the first count elements into temp and removes them from charlist. Because
                // charlist had more than 500 elements, more than 100 remain for the right-hand
                // scan.
                List<String> temp = new ArrayList<String>();
                subList(0, count, temp, charlist);
                charlist.subList(0, count).clear();

                // Distances are count - left index and the right index itself. Example: a break at
                // left index 390 (distance 10) loses to one at right index 5. Ties go to the left,
                // and a side is used alone when the other has no match.
                int enterindexleft = getLastEnterIndex(temp, true, allowcount);
                int enterindexright = getLastEnterIndex(charlist, false, allowcount);
                if ((count - enterindexleft <= enterindexright && enterindexleft != -1)
                        || (enterindexleft != -1 && enterindexright == -1)) {
                    subLeft(enterindexleft, temp, charlist);
                } else if ((count - enterindexleft > enterindexright && enterindexright != -1)
                        || (enterindexleft == -1 && enterindexright != -1)) {
                    subRight(enterindexright, temp, charlist);
                } else {
                    int symbolindexleft = getLastSymbolIndex(temp, true, allowcount);
                    int symbolindexright = getLastSymbolIndex(charlist, false, allowcount);
                    if ((count - symbolindexleft <= symbolindexright && symbolindexleft != -1)
                            || (symbolindexleft != -1 && symbolindexright == -1)) {// 离切割处左侧更近或右侧不存在
                        subLeft(symbolindexleft, temp, charlist);
                    } else if ((count - symbolindexleft > symbolindexright && symbolindexright != -1)
                            || (symbolindexleft == -1 && symbolindexright != -1)) {
                        subRight(symbolindexright, temp, charlist);
                    }
                }
                String text = saveTextFile(result, temp);// 生成文件
                int curcount = CommonUtilsEx.getChineseWordCount(text);
                // Example: a 398-character piece of a 1000-character text scores 39.8, which
                // rounds half-up to 40.
                float curscore = (curcount * 100) / (sumcount * 1.0f);
                int resscore = (new BigDecimal(String.valueOf(curscore))).setScale(0, BigDecimal.ROUND_HALF_UP)
                        .intValue();
                scores.add(resscore);
                sumscore -= resscore;
            }
        }
        // The remainder, at most count elements, becomes the last question with whatever score is
        // left.
        if (charlist.size() > 0) {
            saveTextFile(result, charlist);
            scores.add(sumscore);
        }
    }

    /**
     * 截取部分子集,左闭右开
     *
     * @param start
     * @param end
     * @param target
     * @param source
     */
    private void subList(int start, int end, List<String> target, List<String> source) {
        // Appends source elements from start up to end (exclusive) onto target; an out-of-range
        // request adds nothing.
        if (start >= 0 && end <= source.size()) {
            for (int i = start; i < end; i++) {
                target.add(source.get(i));
            }
        }
    }

    /**
     * 在切割处左侧(或右侧)count个单词范围内查找离切割处最近的回车,返回其位置,找不到返回-1
     *
     * @param result
     * @param isleft
     * @param count
     * @return
     */
    private int getLastEnterIndex(List<String> result, boolean isleft, int count) {
        // The left scan walks back from the end, and the right scan walks forward from the start,
        // each over count elements. Both assume the list holds at least count elements, which
        // getTextByCount guarantees with 400 and more than 100. The returned index belongs to the
        // list that was scanned.
        int index = -1;
        if (isleft) {
            for (int i = result.size() - 1; i >= result.size() - count; i--) {
                String word = result.get(i);
                if (word.contains("\r") || word.contains("\n")) {
                    index = i;
                    break;
                }
            }

        } else {
            for (int i = 0; i < count; i++) {
                String word = result.get(i);
                if (word.contains("\r") || word.contains("\n")) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 在切割处左侧(或右侧)count个单词范围内查找离切割处最近的中文标点,返回其位置,找不到返回-1
     *
     * @param result
     * @param isleft
     * @param count
     * @return
     */
    private int getLastSymbolIndex(List<String> result, boolean isleft, int count) {
        // Same scan as getLastEnterIndex, but it matches any word that contains one of
        // CHINESE_PUNCTUATION.
        int index = -1;
        if (isleft) {
            for (int i = result.size() - 1; i >= result.size() - count; i--) {
                String word = result.get(i);
                if (isContainChinesePunctuation(word)) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                String word = result.get(i);
                if (isContainChinesePunctuation(word)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 在左侧单词的回车或中文标点处切割(标点后紧跟后引号”时一并保留在左侧),切割处之后的内容并入右侧
     *
     * @param index
     * @param leftwords
     * @param rightwords
     */
    private void subLeft(int index, List<String> leftwords, List<String> rightwords) {
        // Scanning from the end means that for a "\r\n" pair the "\n" is found, so the cut falls
        // after the whole pair.
        String word = leftwords.get(index);
        int nindex = word.lastIndexOf("\n");
        int rindex = word.lastIndexOf("\r");
        int woindex = Math.max(nindex, rindex);
        if (woindex == -1) {
            for (String punctuation : CHINESE_PUNCTUATION) {
                woindex = Math.max(word.indexOf(punctuation), woindex);
            }
            // A closing quote right after the punctuation mark is kept on the left by moving the
            // cut one element forward.
            if (woindex >= 0 && index + 1 <= leftwords.size() - 1) {
                String punNext = leftwords.get(index + 1);
                if (TextUtils.equals(punNext, "”")) {
                    index += 1;
                    word = punNext;
                }
            }
        }
        String preword = word.substring(0, woindex + 1);
        String nexword = word.substring(woindex + 1);// 可能会没有
        List<String> newtemps = new ArrayList<String>();
        if (!TextUtils.isEmpty(nexword)) {
            newtemps.add(nexword);
        }
        // The right side is rebuilt as the tail of the cut word, then the left elements after the
        // cut, then the old right list. Example: "。" at 395 keeps elements 0 through 395 on the
        // left and moves 396 through 399 to the front of the right list.
        newtemps.addAll(leftwords.subList(index + 1, leftwords.size()));
        newtemps.addAll(rightwords);
        rightwords.clear();
        rightwords.addAll(newtemps);

        newtemps.clear();
        newtemps.addAll(leftwords.subList(0, index));
        newtemps.add(preword);

        leftwords.clear();
        leftwords.addAll(newtemps);
    }

    /**
     * 在右侧单词的回车或中文标点处切割(标点后紧跟后引号”时一并归入左侧),切割处之前的内容并入左侧
     *
     * @param index
     * @param leftwords
     * @param rightwords
     */
    private void subRight(int index, List<String> leftwords, List<String> rightwords) {
        // Uses the earliest line break or punctuation in the word. For a "\r\n" pair at the start
        // of the right list, the cut falls after "\r", so "\n" begins the next piece.
        String word = rightwords.get(index);
        int nindex = word.indexOf("\n");
        int rindex = word.indexOf("\r");
        int woindex = -1;
        if (nindex == -1) {
            woindex = rindex;
        } else if (rindex == -1) {
            woindex = nindex;
        } else {
            woindex = Math.min(nindex, rindex);
        }
        if (woindex == -1) {
            for (String punctuation : CHINESE_PUNCTUATION) {
                int punIndex = word.indexOf(punctuation);
                if (punIndex != -1) {
                    if (woindex == -1) {
                        woindex = punIndex;
                    } else {
                        woindex = Math.min(punIndex, woindex);
                    }
                }
            }
            if (woindex >= 0 && index + 1 <= rightwords.size() - 1) {
                String punNext = rightwords.get(index + 1);
                if (TextUtils.equals(punNext, "”")) {
                    index += 1;
                    word = punNext;
                }
            }
        }
        String preword = word.substring(0, woindex + 1);
        String nexword = word.substring(woindex + 1);// 可能会没有

        // Everything before the cut, plus the cut word's head, is appended to the left list.
        // Example: a break at right index 5 grows a 400-element left list to 406.
        subList(0, index, leftwords, rightwords);
        leftwords.add(preword);

        List<String> temp2 = new ArrayList<String>();
        subList(index + 1, rightwords.size(), temp2, rightwords);
        rightwords.clear();
        if (!TextUtils.isEmpty(nexword)) {
            rightwords.add(nexword);
        }
        rightwords.addAll(temp2);
    }

    /**
     * 判断是否 包含中文标点符合
     *
     * @param word
     * @return
     */
    private boolean isContainChinesePunctuation(String word) {
        // Returns false for a null or empty word.
        boolean found = false;
        if (!TextUtils.isEmpty(word)) {
            for (String punctuation : CHINESE_PUNCTUATION) {
                if (word.contains(punctuation)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Writes the joined words to a new temp file with a random UUID name and appends its path to
     * the first list. It returns the text so the caller can score it.
     */
    private String saveTextFile(List<String> textpaths, List<String> charlist) {
        // 每个段落作为一个小题
        String path = GlobalVariables.getTempPath() + UUID.randomUUID() + ".txt";
        textpaths.add(path);
        String text = getTextByWords(charlist);
        FileUtils.writeString(path, text);
        return text;
    }

    /**
     * 拼接单词数组为文本
     *
     * @param words
     * @return
     */
    private String getTextByWords(List<String> words) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = words.size(); i < size; i++) {
            builder.append(words.get(i));
        }
        return builder.toString();
    }

    /**
     * Does nothing while the activity is finishing. If the dialog is already showing, only the
     * message changes, through mDialogTitle, which is set only in the other branch.
     */
    public void showDialog(String msg) {
        if (!getContext().isFinishing()) {
            if (mLoginDialog.isShowing()) {
                mDialogTitle.setText(msg);
            } else {
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setCancelable(false);
                // show() comes before setContentView so the custom layout replaces the content the
                // progress dialog installs when first shown.
                mLoginDialog.show();
                View view = View.inflate(getContext(), R.layout.login_dialog, null);
                mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
                mDialogTitle.setText(msg);

                mLoginDialog.setContentView(view);
            }
        }
    }

    public void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    /** 获取作业内容 **/
    private void getHomeworkDetail() {
        // 3000 and 3001 request the draft detail; 3002 requests the sent homework for this user
        // and locks the screen into read-only. The request key is spelled "darftid" as the code
        // sends it.
        isEdit = true;
        RequestParams params = new RequestParams();
        String mUrl = "";
        if (flag == 3000) { // 草稿
            params.put("darftid", mCurrentId);
            mUrl = UrlFactoryEx.getDraftDetailsUrl();
        } else if (flag == 3001) { // 草稿重新编辑
            params.put("darftid", mCurrentId);
            mUrl = UrlFactoryEx.getDraftDetailsUrl();
        } else if (flag == 3002) { // 老师已发布作业
            params.put("workid", mCurrentId);
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            mUrl = UrlFactoryEx.getSentedDetailUrl();
            edit_title.setEnabled(false);
            edit_content.setEnabled(false);
            ((TextView) findViewById(R.id.rightText)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.choose)).setVisibility(View.INVISIBLE);
        }

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Responses that arrive after the activity is destroyed are ignored.
                if (!CommonUtils.isActivityDestroyed(CreatCnSpeechActivity.this)) {
                    try {
                        AssignmentInfo.getInstance().clear();
                        JSONObject allobj = new JSONObject(result);
                        // The question data is itself a JSON string nested inside the response, so
                        // it is parsed a second time.
                        JSONObject obj = new JSONObject(allobj.optString("quesjson"));
                        setClsids(allobj.optString("classids"));
                        String studentids = obj.optString("studentids", "");
                        AssignmentInfo.getInstance().setmStudentids(studentids);
                        edit_title.setText(obj.optString("title"));
                        edit_require.setText(obj.optString("tips"));
                        // Only the first entry of "quesdatas" is read. A missing array makes this
                        // chain throw, which the catch below turns into a toast and finish().
                        List<String> urls = getTextUrl(obj.optJSONArray("quesdatas").optJSONObject(0).optJSONArray("ques"));
                        if (urls != null && urls.size() > 0) {
                            Message msg = Message.obtain();
                            msg.obj = urls;
                            msg.what = START_DOWNLOAD;
                            // handleMessage is called directly rather than posted, so the download
                            // starts immediately within this callback.
                            myHandler.handleMessage(msg);
                        }
                        mAnswerTime = obj.optString("anwsertime");
                        mFinishTime = obj.optString("workdate");
                        AssignmentInfo.getInstance().setAnswerTime(mAnswerTime);
                        AssignmentInfo.getInstance().setFinishTime(mFinishTime);
                        // A missing or unparsable send time falls back to 0 before formatting.
                        final long sendtime = StringUtils.parseLong(allobj.optString("sendtime"), 0L);
                        AssignmentInfo.getInstance().setSendTime(
                                CommonUtilsEx.getStringDate(sendtime, "yyyy-MM-dd HH:mm"));
                    } catch (Exception e) {
                        Toast.makeText(CreatCnSpeechActivity.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                        CreatCnSpeechActivity.this.finish();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(CreatCnSpeechActivity.this)) {
                    Toast.makeText(CreatCnSpeechActivity.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
                    CreatCnSpeechActivity.this.finish();
                }
            }
        });
    }

    /** 记录班级ID **/
    private void setClsids(String clsids) {
        // Replaces the class list with each comma-separated id. An empty string still adds one
        // empty entry, because split returns a single empty element.
        AssignmentInfo.getInstance().getClasses().clear();
        String[] strs = clsids.split(",");
        for (int i = 0; i < strs.length; i++) {
            AssignmentInfo.getInstance().addClasses(strs[i]);
        }
    }

    /**
     * URLs of the current download, kept so the completion case can rebuild the text in their
     * original order.
     */
    private List<String> texturls = new ArrayList<String>();

    /** 获取文本存储地址 **/
    private List<String> getTextUrl(JSONArray quearry) {
        // Entries with an empty "contentUrl" are skipped.
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < quearry.length(); i++) {
            JSONObject obj = quearry.optJSONObject(i);
            String url = obj.optString("contentUrl");
            if (!StringUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Message code that starts the text download in myHandler.
     */
    public final int START_DOWNLOAD = 0x99;

    // 下载评测文本并显示
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // START_DOWNLOAD starts AsyncDownLoadTask into the temp directory, reporting back to
            // this handler. Codes 256, 258 and 261 all show the same error toast. Code 259 carries
            // the DataInfo whose URL-to-path map rebuilds the text.
            switch (msg.what) {
            case START_DOWNLOAD: {
                Object obj = msg.obj;
                texturls = (List<String>) obj;
                AsyncDownLoadTask dltask = new AsyncDownLoadTask(texturls, GlobalVariables.getTempPath(),
                        myHandler, getContext());
                dltask.setIsSmallName(true);
                dltask.startDownLoad();
            }
                break;
            case 256:
            case 258:
            case 261: {
                AsyncDownLoadTask.DataInfo info = null;
                if (msg != null && msg.obj != null) {
                    info = (AsyncDownLoadTask.DataInfo) msg.obj;
                }
                if (info != null) {
                    ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                } else {
                    ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
                }
            }
                break;
            case 259: {
                AsyncDownLoadTask.DataInfo info = null;
                if (msg != null && msg.obj != null) {
                    info = (AsyncDownLoadTask.DataInfo) msg.obj;
                }
                if (info != null) {
                    Map<String, String> paths = info.getSucUrlList();
                    String content = getTextContent(texturls, paths);
                    if (content != null) {
                        setTextContent(content.replaceAll("@\\d+", ""));
                    }
                }
            }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 显示文章内容
     *
     * @param content
     */
    private void setTextContent(String content) {
        // A title is recognised only when text comes before the first blank line and it contains
        // "《". Only then is it shown separately and the body indented; otherwise the full text is
        // shown unchanged. With no blank line, or one at position 0, an error message replaces the
        // content.
        int index = content.indexOf("\r\n\r\n");
        if (index > 0) {
            textTitle = content.substring(0, index);
            if (!TextUtils.isEmpty(textTitle) && textTitle.contains("《")) {
                tv_TextTitle.setVisibility(View.VISIBLE);
                tv_TextTitle.setText(textTitle);
                content = content.substring(index).replace("\r\n\r\n", "\r\n\r\n        ");
            }
        } else {
            content = "内容格式有误，请联系工作人员";
        }
        edit_content.setText(content);
    }

    /**
     * 按地址顺序读取已下载的评测文本并拼接
     *
     * @param urls
     * @param paths
     * @return
     */
    private String getTextContent(List<String> urls, Map<String, String> paths) {
        // Reads each downloaded file as UTF-8 in URL order and joins the texts, so the pieces come
        // back in their original sequence.
        StringBuilder content = new StringBuilder();
        for (String url : urls) {
            String path = paths.get(url);
            String text = FileUtils.readText(path, "utf-8").toString();
            content.append(text);
        }
        return content.toString();
    }

    @Override
    public boolean handleMessage(Context context, int action, Object arg) {
        switch (action) {
        case 769:
            dismissDialog();
            this.finish();
            break;
        }
        return super.handleMessage(context, action, arg);
    }
}
