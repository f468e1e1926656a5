/*
 * Builds a math input panel that pairs a hidden EditText, fed by the system soft keyboard, with a
 * switchable grid of formula keys, and turns each input into calls on a KeyBoardActionHelper.
 * Construction inflates the layout, fills the algebra and geometry key lists, and wires the grid,
 * the two tab labels and the four action buttons. setInter must then supply the helper, which also
 * receives the hidden field and the panel. System keyboard text reaches the helper through a
 * TextWatcher that slices out the newly inserted characters, escapes spaces and apostrophes, and
 * rejects runs with symbols other than letters, digits and CJK ideographs. KPSwitch utilities
 * decide whether the system keyboard or the formula panel is visible, and the switch callback
 * reports that choice to the helper.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.KeyInfo;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义键盘(包含公式键盘,普通键盘)
 */
public class CustomKeyBoardView extends LinearLayout implements View.OnClickListener {

	/*
	 * 切换键盘组件
	 */
	private KPSwitchPanelLinearLayout mPanelRoot;
	/**
	 * Label of the switch button; it names the keyboard a tap would switch to, not the one
	 * currently shown.
	 */
	private TextView mSwitchTv;
	private ImageView mSwitchIv;
	/**
	 * Clickable area registered with KPSwitchConflictUtil as the trigger that toggles between the
	 * system keyboard and the formula panel.
	 */
	private LinearLayout mSwitchLl;
	/**
	 * Hidden field that takes system keyboard input; its content is never forwarded as a whole,
	 * only each change is sliced and sent, and the delete key listener checks whether it is empty.
	 */
	private EditText mNormalEt;
	/*
	 * 公式键盘组件
	 */
	private TextView mTvDaiShu, mTvJiHe;
	/**
	 * Five-column grid showing whichever key list the selected tab has put into mKeyAdapter.
	 */
	private GridView mGridView;
	/**
	 * One adapter serves both lists; the tabs swap its data instead of creating a new adapter.
	 */
	private KeyBoardKeyAdapter mKeyAdapter;
	private View mRootView;
	/**
	 * Algebra keys, shown first; each KeyInfo pairs a drawable id with a string.
	 */
	private List<KeyInfo> mDaiShuKeyInfos;
	private List<KeyInfo> mJiHeKeyInfos;

	/**
	 * Set only through setInter; the grid, click, switch and delete key listeners call it without
	 * a null check, so setInter must run before the user can touch the view.
	 */
	private KeyBoardActionHelper mInter;

	private final int ROW = 5;
	/**
	 * Column count given to the grid; the 60 algebra keys fill 12 rows and the 30 geometry entries
	 * fill 6.
	 */
	private final int COLUMN = 5;

	/**
	 * Both constructors run the same setup; the context must be an Activity because
	 * initSwitchPanel casts it.
	 */
	public CustomKeyBoardView(Context context) {
		super(context);
		initView();
	}

	public CustomKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 键盘动作控制监听设置
	 * 
	 * @param inter
	 */
	public void setInter(KeyBoardActionHelper inter) {
		// Opens the system keyboard on the hidden field, so typing starts there rather than in the
		// formula panel.
		this.mInter = inter;
		// 默认显示系统键盘
		KPSwitchConflictUtil.showKeyboard(mPanelRoot, mNormalEt);
		// Gives the helper references to the hidden field and the panel.
		mInter.setHiddenEt(mNormalEt, mPanelRoot);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Inflated without attaching; the view is added at the end of this method with
		// match-parent params that replace those of the layout root.
		mRootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_keyboard_view, this, false);
		mSwitchTv = (TextView) mRootView.findViewById(R.id.keyboard_switch_tv);
		mSwitchIv = (ImageView) mRootView.findViewById(R.id.keyboard_switch_iv);
		mSwitchLl = (LinearLayout) mRootView.findViewById(R.id.keyboard_switch_ll);
		mNormalEt = (EditText) mRootView.findViewById(R.id.keyboard_hidden_et);
		mTvDaiShu = (TextView) mRootView.findViewById(R.id.tv_daishu);
		mTvJiHe = (TextView) mRootView.findViewById(R.id.tv_jihe);
		mGridView = (GridView) mRootView.findViewById(R.id.gv_keyboard);
		mRootView.findViewById(R.id.keyboard_clear_ll).setOnClickListener(this);
		mRootView.findViewById(R.id.keyboard_left_ll).setOnClickListener(this);
		mRootView.findViewById(R.id.keyboard_right_ll).setOnClickListener(this);
		mRootView.findViewById(R.id.keyboard_back_ll).setOnClickListener(this);
		mTvDaiShu.setOnClickListener(this);
		mTvJiHe.setOnClickListener(this);
		mPanelRoot = (KPSwitchPanelLinearLayout) mRootView.findViewById(R.id.panel_root);
		mPanelRoot.setTag("jdoe");

		// Both calls use mNormalEt, mPanelRoot and mSwitchLl, so they must follow the lookups
		// above.
		initEditView();
		initSwitchPanel();

		// 初始化公式数据
		mGridView.setNumColumns(COLUMN);
		// Must run before the adapter is built, since the adapter receives mDaiShuKeyInfos, which
		// is null until this call.
		initKeyInfos();
		mKeyAdapter = new KeyBoardKeyAdapter(getContext(), mDaiShuKeyInfos);
		mGridView.setAdapter(mKeyAdapter);
		// A tap sends the tapped cell's tag text to the helper; an empty tag is skipped so that
		// cell inserts nothing, while a cell with no tag at all would throw on toString.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String str = view.getTag().toString();
				if (!StringUtils.isEmpty(str)) {
					mInter.inputText(str);
				}
			}
		});
		
		addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 加载公式
	 */
	private void initKeyInfos() {
		// Adding order is grid order: with five columns, each run of five is one row, so the first
		// row is the fraction key followed by 1, 2, 3 and +. In the Java source each "\\\\" puts
		// two backslash characters into the key text and "\\" puts one.
		mDaiShuKeyInfos = new ArrayList<KeyInfo>();
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_frac, "\\\\frac{}{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_1, "1"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_2, "2"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_3, "3"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_plus, "+"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_sqrt_2, "\\\\sqrt{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_4, "4"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_5, "5"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_6, "6"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_minus, "-"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_exp2, "^{2}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_7, "7"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_8, "8"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_9, "9"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_multiply, "\u00d7"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_exp, "^{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_dot, "."));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_0, "0"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_pm, "±"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_divide, "÷"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_sqrt, "\\\\sqrt[]{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_percent, "%"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_permil, "‰"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_same, "≈"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_equal, "="));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_abs, "\\\\left|\\\\right|"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_x, "x"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_y, "y"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_z, "z"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_unequal, "≠"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_subscript, "_{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_greater, ">"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_less, "<"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_ge, "≥"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_le, "≤"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_expsubscript, "_{}^{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_maohao, ":"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_divideby, "/"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_u, "∪"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_n, "∩"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_int, "\\\\int_{}^{}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_lim, "\\lim_{\\\\left(\\\\right)\\\\to\\\\left(\\\\right)}"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_inf, "∞"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_sum, "∑"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_ee, "∈"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_log, "\\\\log_{}\\\\left(\\\\right)"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_lg, "\\\\lg\\\\left(\\\\right)"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_ln, "\\\\ln\\\\left(\\\\right)"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_factorial, "!"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_paren, "\\\\left(\\\\right)"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_degreec, "°C"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_degreef, "°F"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_prime, "\\'"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_second, "\""));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_bracket, "\\\\left[\\\\right]"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_g, "g"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_kg, "kg"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_m, "m"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_km, "km"));
		mDaiShuKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_braces, "\\\\left\\\\{\\\\right\\\\}"));

		// Geometry keys, shown after the tv_jihe tab is tapped.
		mJiHeKeyInfos = new ArrayList<KeyInfo>();
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_angle, "∠"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_vertical, "⊥"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_parallel, "//"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_maxdelta, "\u2206"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_vector, "\\\\overrightarrow {}"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_similar, "∽"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_simequal, "≌"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_pi, "π"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_pir, "\\\\pi r"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_pir2, "\\\\pi r^{2}"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_alpha, "α"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_gama, "β"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_theta, "θ"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_lambda, "λ"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_phi, "φ"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_eta, "η"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_mu, "\u03bc"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_epsilon, "ε"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_mindelta, "δ"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_phi2, "Φ"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_sin, "\\sin\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_cos, "\\cos\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_tan, "\\\\tan\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_cot, "\\cot\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_degree, "°"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_arcsin, "\\arcsin\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_arccos, "\\arccos\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_arctan, "\\arctan\\\\left(\\\\right)"));
		mJiHeKeyInfos.add(new KeyInfo(R.drawable.ic_keyboard_arccot, "\\arccot\\\\left(\\\\right)"));
		// Filler with no icon and empty text brings the list to 30 entries, so the last of the six
		// five-key rows is full.
		mJiHeKeyInfos.add(new KeyInfo(0, ""));
	}

	/**
	 * 键盘加载
	 */
	private void initSwitchPanel() {
		// The cast needs an Activity context; any other Context throws ClassCastException here.
		KeyboardUtil.attach((Activity) getContext(), mPanelRoot);
		// Taps on mSwitchLl toggle between the system keyboard on mNormalEt and the formula panel;
		// the callback gets true when the panel becomes visible.
		KPSwitchConflictUtil.attach(mPanelRoot, mSwitchLl, mNormalEt, new KPSwitchConflictUtil.SwitchClickListener() {
			@Override
			public void onClickSwitch(boolean switchToPanel) {
				if (switchToPanel) {
					mSwitchIv.setBackgroundResource(R.drawable.fba_tokeyboard);
					mSwitchTv.setText("普通键盘");
					// Focus leaves the hidden field while the formula panel is shown.
					mNormalEt.clearFocus();
				} else {
					mSwitchIv.setBackgroundResource(R.drawable.fba_toskeyboard);
					mSwitchTv.setText("公式键盘");
					// Focus returns to the hidden field so system keyboard input lands in it
					// again.
					mNormalEt.requestFocus();
				}
				// Tells the helper which source is active: true for the system keyboard, false for
				// the formula panel.
				mInter.setIsSystemKey(!switchToPanel);
			}
		});
	}

	/**
	 * 输入法加载
	 */
	private void initEditView() {
		// 监听软键盘输入
		mNormalEt.addTextChangedListener(new TextWatcher() {

			// Forwards each change of the hidden field to the helper as a delete count followed by
			// the inserted text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 删除多个文字
				if (before > 0 && mInter != null) {
					// Replaced or removed characters are reported as a count before any inserted
					// text is forwarded.
					mInter.deleteMultiText(before);
				}
				// Any exception while slicing or filtering, such as a negative slice start, is
				// swallowed, so that change is neither forwarded nor reported.
				try {
					// The arithmetic below reduces to the range from selectionStart - count to
					// selectionStart, the count characters just before the cursor. Example:
					// inserting "b" into "ac" at index 1 gives s = "abc", count 1 and cursor 2, so
					// the distance to the end is 1, start is 2 - 1 + 1 - 1 = 1, end is 2 + 1 - 0 -
					// 1 = 2, and the slice is "b".
					int tempEditCount = s.length() - 1;
					int mEditCount = 0;
					int newTempCount = count;

					// 光标不在最后一个位置移动了几个
					int selectStartEndDis = s.length() - mNormalEt.getSelectionStart();
					int start1 = tempEditCount - newTempCount + 1 - selectStartEndDis;
					int end1 = tempEditCount + 1 - mEditCount - selectStartEndDis;
					// When count is 0, as in a pure deletion, the slice is empty; it then passes
					// the empty check below and the helper receives an empty string.
					String newStr = s.subSequence(start1, end1).toString();
					// Spaces, ASCII and ideographic, become backslash-space and apostrophes become
					// backslash-apostrophe; chStr keeps this escaped form for forwarding, while
					// newStr is used only for the check.
					newStr = newStr.replace(" ", "\\ ");
					newStr = newStr.replace("\u3000", "\\ ");
					newStr = newStr.replace(" ", "\\ ");
					newStr = newStr.replace("\u3000", "\\ ");
					newStr = newStr.replace("'", "\\'");
					String chStr = newStr;

					// 屏蔽掉输入的特殊字符
					newStr = newStr.replace(".", "");
					newStr = newStr.replace("，", "");
					newStr = newStr.replace("、", "");
					newStr = newStr.replace("。", "");
					newStr = newStr.replace("——", "");
					newStr = newStr.replace("？", "");
					newStr = newStr.replace("！", "");
					newStr = newStr.replace("：", "");
					newStr = newStr.replace("；", "");
					newStr = newStr.replace("……", "");
					newStr = newStr.replace("“", "");
					newStr = newStr.replace("”", "");
					newStr = newStr.replace("‘", "");
					newStr = newStr.replace("’", "");
					newStr = newStr.replace("+", "");
					newStr = newStr.replace("-", "");
					newStr = newStr.replace("*", "");
					newStr = newStr.replace("=", "");
					newStr = newStr.replace(">", "");
					newStr = newStr.replace("<", "");
					newStr = newStr.replace("（", "");
					newStr = newStr.replace("）", "");
					newStr = newStr.replace("【", "");
					newStr = newStr.replace("】", "");
					newStr = newStr.replace("《", "");
					newStr = newStr.replace("》", "");
					newStr = newStr.replace("#", "");
					newStr = newStr.replace("@", "");
					newStr = newStr.replace("&", "");
					newStr = newStr.replace("%", "");
					newStr = newStr.replace("/", "");
					newStr = newStr.replace("·", "");
					//全角
					newStr = newStr.replace("．", "");
					newStr = newStr.replace("，", "");
					newStr = newStr.replace("、", "");
					newStr = newStr.replace("。", "");
					newStr = newStr.replace("——", "");
					newStr = newStr.replace("？", "");
					newStr = newStr.replace("！", "");
					newStr = newStr.replace("：", "");
					newStr = newStr.replace("；", "");
					newStr = newStr.replace("……", "");
					newStr = newStr.replace("“", "");
					newStr = newStr.replace("”", "");
					newStr = newStr.replace("‘", "");
					newStr = newStr.replace("’", "");
					newStr = newStr.replace("＋", "");
					newStr = newStr.replace("－", "");
					newStr = newStr.replace("×", "");
					newStr = newStr.replace("＝", "");
					newStr = newStr.replace("＞", "");
					newStr = newStr.replace("＜", "");
					newStr = newStr.replace("（", "");
					newStr = newStr.replace("）", "");
					newStr = newStr.replace("【", "");
					newStr = newStr.replace("】", "");
					newStr = newStr.replace("《", "");
					newStr = newStr.replace("》", "");
					newStr = newStr.replace("＃", "");
					newStr = newStr.replace("＠", "");
					newStr = newStr.replace("＆", "");
					newStr = newStr.replace("％", "");
					newStr = newStr.replace("／", "");
					newStr = newStr.replace("·", "");
					newStr = newStr.replace(".", "");
					newStr = newStr.replace(",", "");
					newStr = newStr.replace("、", "");
					newStr = newStr.replace(".", "");
					newStr = newStr.replace("-", "");
					newStr = newStr.replace("_", "");
					newStr = newStr.replace("?", "");
					newStr = newStr.replace("!", "");
					newStr = newStr.replace(":", "");
					newStr = newStr.replace(";", "");
					newStr = newStr.replace("…", "");
					newStr = newStr.replace("\"", "");
					newStr = newStr.replace("\\'", "");
					newStr = newStr.replace("+", "");
					newStr = newStr.replace("-", "");
					newStr = newStr.replace("*", "");
					newStr = newStr.replace("=", "");
					newStr = newStr.replace(">", "");
					newStr = newStr.replace("<", "");
					newStr = newStr.replace("(", "");
					newStr = newStr.replace(")", "");
					newStr = newStr.replace("[", "");
					newStr = newStr.replace("]", "");
					newStr = newStr.replace("<", "");
					newStr = newStr.replace(">", "");
					newStr = newStr.replace("#", "");
					newStr = newStr.replace("@", "");
					newStr = newStr.replace("&", "");
					newStr = newStr.replace("%", "");
					newStr = newStr.replace("/", "");
					newStr = newStr.replace("·", "");
					newStr = newStr.replace("．", "");
					newStr = newStr.replace("，", "");
					newStr = newStr.replace("、", "");
					newStr = newStr.replace("．", "");
					newStr = newStr.replace("－", "");
					newStr = newStr.replace("＿", "");
					newStr = newStr.replace("？", "");
					newStr = newStr.replace("！", "");
					newStr = newStr.replace("：", "");
					newStr = newStr.replace("；", "");
					newStr = newStr.replace("．．．", "");
					newStr = newStr.replace("＂", "");
					newStr = newStr.replace("＇", "");
					newStr = newStr.replace("＋", "");
					newStr = newStr.replace("－", "");
					newStr = newStr.replace("＊", "");
					newStr = newStr.replace("＝", "");
					newStr = newStr.replace("＞", "");
					newStr = newStr.replace("＜", "");
					newStr = newStr.replace("（", "");
					newStr = newStr.replace("）", "");
					newStr = newStr.replace("［", "");
					newStr = newStr.replace("］", "");
					newStr = newStr.replace("＜", "");
					newStr = newStr.replace("＞", "");
					newStr = newStr.replace("＃", "");
					newStr = newStr.replace("＠", "");
					newStr = newStr.replace("＆", "");
					newStr = newStr.replace("％", "");
					newStr = newStr.replace("／", "");
					newStr = newStr.replace("·", "");
					newStr = newStr.replace("\\\\ ", "");
					newStr = newStr.replace("①", "");
					newStr = newStr.replace("②", "");
					newStr = newStr.replace("③", "");
					newStr = newStr.replace("④", "");
					newStr = newStr.replace("⑤", "");
					newStr = newStr.replace("⑥", "");
					newStr = newStr.replace("⑦", "");
					newStr = newStr.replace("⑧", "");
					newStr = newStr.replace("⑨", "");
					newStr = newStr.replace("⑩", "");

					//判断字符串中是否包含特殊字符
					String strPattern = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
					// Accepts one or more ASCII letters, ASCII digits or characters from U+4E00 to
					// U+9FA5, the main CJK ideograph block.
					Pattern p = Pattern.compile(strPattern);
					Matcher m = p.matcher(newStr);
					// An empty check copy, such as a lone "，", is not rejected, so
					// punctuation-only input is forwarded; a leftover such as "$" fails the
					// pattern, shows a toast and forwards nothing, while the character stays in
					// the hidden field.
					if (!TextUtils.isEmpty(newStr) && !m.matches()) {
						XrxToastUtil.showNoticeToast(getContext(), "不支持特殊字符录入哦！");
					} else {
						// The watcher can fire before setInter, so the helper is checked here even
						// though the other listeners assume it is set.
						if (mInter != null) {
							mInter.inputText(chStr);
						}
					}
				} catch (Exception e) {
				}
			}

			// Both other TextWatcher callbacks stay empty; all work happens in onTextChanged.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 监听键盘删除
		mNormalEt.setOnKeyListener(new OnKeyListener() {
			// With the hidden field empty, a delete key press cannot change it, so the press is
			// sent to the helper as a delete; with text present, the watcher reports the removal
			// through deleteMultiText instead. Returning false leaves the event to normal EditText
			// handling.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event != null) {
					if (KeyEvent.KEYCODE_DEL == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (StringUtils.isEmpty(mNormalEt.getText().toString())) {
							mInter.toDeleteText();
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Sends the four action buttons to the helper and the two tabs to the list swap; any other
		// id is ignored.
		int id = v.getId();
		if (id == R.id.keyboard_clear_ll) {
			mInter.clearText();
		} else if (id == R.id.keyboard_left_ll) {
			mInter.toLeftText();
		} else if (id == R.id.keyboard_right_ll) {
			mInter.toRightText();
		} else if (id == R.id.keyboard_back_ll) {
			mInter.toDeleteText();
		} else if (id == R.id.tv_daishu) {
			clickShowDaiShu();
		} else if (id == R.id.tv_jihe) {
			clickShowJiHe();
		}
	}

	/**
	 * 显示公式
	 */
	private void clickShowDaiShu() {
		// The selected tab turns white and the other light grey, then the adapter's list is
		// replaced and the grid redrawn.
		mTvDaiShu.setBackgroundColor(Color.parseColor("#ffffffff"));
		mTvJiHe.setBackgroundColor(Color.parseColor("#fff2f2f2"));
		mKeyAdapter.setKeyInfos(mDaiShuKeyInfos);
		mKeyAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示几何符号
	 */
	private void clickShowJiHe() {
		// Same steps as clickShowDaiShu, with the roles of the two tabs and lists swapped.
		mTvJiHe.setBackgroundColor(Color.parseColor("#ffffffff"));
		mTvDaiShu.setBackgroundColor(Color.parseColor("#fff2f2f2"));
		mKeyAdapter.setKeyInfos(mJiHeKeyInfos);
		mKeyAdapter.notifyDataSetChanged();
	}

	/**
	 * 普通键盘设为可见密码输入类型
	 */
	public void setInputType() {
		// Replaces the hidden field's input type flags with the visible-password variation alone;
		// initView does not set this, so callers opt in after construction.
		mNormalEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}
}
