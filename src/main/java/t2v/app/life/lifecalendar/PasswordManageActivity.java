/*
 * Lets the user turn on, set and turn off two separate four-digit passcodes: one of type "P"
 * (PlanGood) and one of type "D" (Diary), each with its own checkbox, four digit slots and keypad.
 * onCreate opens the ScheduleDBAdapter and loads both stored records for display. onClick then
 * drives a two-pass entry: the first full four digits are held in g_plangoodPwd or g_diaryPwd, and
 * a matching second entry is encrypted and inserted or updated. Every save or delete ends in
 * savePasswordFile, which rewrites a text file of all records and reloads the cached records and
 * ids.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.util.CommUtil;

/**
 * The activity is itself the click listener for both checkboxes, both clear buttons and all twenty
 * digit buttons; onClick tells them apart first by identity and then by view tag.
 */
public class PasswordManageActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult. Only REQ_PWD_DIARY_CODE is sent from this class,
	 * but onActivityResult checks both when the result is not RESULT_OK.
	 */
	static final int REQ_PWD_PLANGOOD_CODE = 1;
	static final int REQ_PWD_DIARY_CODE = 2;

	static final String DATE_SEPARATOR = ".";

	/**
	 * Prefixes of the digit-slot view ids, suffixed 1 to PASSWD_LEN. For example,
	 * "plangood_passwd_" + 3 resolves to R.id.plangood_passwd_3.
	 */
	static final String RES_PLANGOOD_PASSWD = "plangood_passwd_";
	static final String RES_DIARY_PASSWD = "diary_passwd_";

	/**
	 * Prefixes of the keypad button ids, suffixed 0 to NUM_CNT-1 in setInit. onClick also searches
	 * a button's tag for these strings to decide whether a digit belongs to PlanGood or Diary, so
	 * the layout's tags must contain them.
	 */
	static final String RES_PLANGOOD_NUM = "btn_p_num";
	static final String RES_DIARY_NUM = "btn_d_num";

	/**
	 * Ten keypad buttons per type and four slots per passcode; editInit's substring calls also
	 * read exactly four characters.
	 */
	static final int NUM_CNT = 10;
	static final int PASSWD_LEN = 4;

	/**
	 * Opened in onCreate and closed in onDestroy; every read and write of the passcode records
	 * goes through it.
	 */
	ScheduleDBAdapter g_schDBAdapter;

	ArrayList<PasswdItem> g_ppwd_info_arr;
	/**
	 * Cached "P" record, or null when none is stored; savePasswordFile reloads it after each
	 * change.
	 */
	PasswdItem g_ppwd_info;
	// PlanGood Password Id
	long g_plangoodPwdId = 0;
	// PlanGood 입력된 암호
	String g_plangoodPwd = "";

	/**
	 * Cached "D" record, or null when none is stored; it is reloaded the same way.
	 */
	PasswdItem g_dpwd_info;
	// Dairy Password Id
	long g_diaryPwdId = 0;
	// Diary 입력된 암호
	String g_diaryPwd = "";

	/**
	 * The title also serves as the prompt: it changes to the input text, then the confirm text,
	 * then back to the type's own label after saving.
	 */
	TextView txPlangoodPwdTitle;
	CheckBox btnPexe;
	TextView txPpasswd1;
	TextView txPpasswd2;
	TextView txPpasswd3;
	TextView txPpasswd4;
	Button btnPnumClear;

	TextView txDiaryPwdTitle;
	CheckBox btnDexe;
	TextView txDpasswd1;
	TextView txDpasswd2;
	TextView txDpasswd3;
	TextView txDpasswd4;
	Button btnDnumClear;

	/**
	 * The three layouts of each type are shown together by setEnableNumButton and hidden together
	 * by setDisableNumButton.
	 */
	LinearLayout layoutPbtnClear;
	LinearLayout layoutPbtn1;
	LinearLayout layoutPbtn2;
	LinearLayout layoutDbtnClear;
	LinearLayout layoutDbtn1;
	LinearLayout layoutDbtn2;
	LinearLayout layoutMain;

	/**
	 * The order here matters: setInit reaches editInit, which reads g_ppwd_info and g_dpwd_info,
	 * so both must be loaded from the open adapter first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_passwd);
		// 글꼴 적용
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/youn310.ttf");

		// The asset font is applied to every text view under the view with id my_font.
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);

		setFont(root, mFont);

		HeadView
				.setHead(this, getString(R.string.head_tit_passcode));

		// DB Connection
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();

		// PlanGood / Diary Password Information
		g_ppwd_info = g_schDBAdapter.getPasswordInfo("P");
		g_dpwd_info = g_schDBAdapter.getPasswordInfo("D");

		setInit();
	}

	/**
	 * Walks the view tree depth-first. EditText and Button are TextView subclasses, so the first
	 * branch covers all three, and only ViewGroups are recursed into.
	 */
	public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;

		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if ((v instanceof TextView) || (v instanceof EditText)
					|| (v instanceof Button)) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup) {
				setFont((ViewGroup) v, font);
			}
		}

	}

	/**
	 * Binds every view, then looks up the numbered digit buttons by name, so the layout must
	 * define btn_p_num0 to btn_p_num9 and btn_d_num0 to btn_d_num9.
	 */
	private void setInit() {

		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		txPlangoodPwdTitle = (TextView) findViewById(R.id.plangood_exe_title);
		btnPexe = (CheckBox) findViewById(R.id.plangood_exe);
		txPpasswd1 = (TextView) findViewById(R.id.plangood_passwd_1);
		txPpasswd2 = (TextView) findViewById(R.id.plangood_passwd_2);
		txPpasswd3 = (TextView) findViewById(R.id.plangood_passwd_3);
		txPpasswd4 = (TextView) findViewById(R.id.plangood_passwd_4);

		layoutPbtnClear = (LinearLayout) findViewById(R.id.p_btn_layout_1);
		layoutPbtn1 = (LinearLayout) findViewById(R.id.p_btn_layout_2);
		layoutPbtn2 = (LinearLayout) findViewById(R.id.p_btn_layout_3);
		btnPnumClear = (Button) findViewById(R.id.btn_p_clear);

		txDiaryPwdTitle = (TextView) findViewById(R.id.diary_exe_title);
		btnDexe = (CheckBox) findViewById(R.id.diary_exe);
		txDpasswd1 = (TextView) findViewById(R.id.diary_passwd_1);
		txDpasswd2 = (TextView) findViewById(R.id.diary_passwd_2);
		txDpasswd3 = (TextView) findViewById(R.id.diary_passwd_3);
		txDpasswd4 = (TextView) findViewById(R.id.diary_passwd_4);

		layoutDbtnClear = (LinearLayout) findViewById(R.id.d_btn_layout_1);
		layoutDbtn1 = (LinearLayout) findViewById(R.id.d_btn_layout_2);
		layoutDbtn2 = (LinearLayout) findViewById(R.id.d_btn_layout_3);
		btnDnumClear = (Button) findViewById(R.id.btn_d_clear);

		int resId_p = 0;
		int resId_d = 0;

		// 비밀번호 입력 버튼 이벤트 적용
		for (int i = 0; i < NUM_CNT; i++) {
			// getIdentifier maps a name such as "btn_p_num" + 7 = "btn_p_num7" to its id in this
			// package's resources.
			resId_p = getResources().getIdentifier(RES_PLANGOOD_NUM + i, "id",
					getPackageName());
			resId_d = getResources().getIdentifier(RES_DIARY_NUM + i, "id",
					getPackageName());

			Button btn_p = (Button) findViewById(resId_p);
			Button btn_d = (Button) findViewById(resId_d);

			btn_p.setOnClickListener(this);
			btn_d.setOnClickListener(this);
		}

		btnPexe.setOnClickListener(this);
		btnPnumClear.setOnClickListener(this);

		btnDexe.setOnClickListener(this);
		btnDnumClear.setOnClickListener(this);

		// The fields are filled last, after every view they touch is bound.
		editInit();
	}

	/**
	 * Shows each stored record. The checkbox is ticked when the use flag is 1, and the decrypted
	 * digits are spread one per slot. When a type has no record its id stays 0, which later makes
	 * the save method insert instead of update.
	 */
	private void editInit() {
		String passwd = "";
		/*******************************************************************************
		 *  PlanGood Password Display Start
		 *******************************************************************************/
		if (g_ppwd_info != null) {
			g_plangoodPwdId = g_ppwd_info.getPasswdId();
			// A non-blank decrypted value must have at least PASSWD_LEN characters, because four
			// single-character substrings are taken from it.
			passwd = CommUtil.setPasswdDecrypt(g_ppwd_info.getPasswd());
			if (g_ppwd_info.getUsePasswd() == 1) {
				btnPexe.setChecked(true);
			}

			// A blank decrypted value leaves the slots empty.
			if (!passwd.trim().equals("")) {
				txPpasswd1.setText(passwd.substring(0, 1));
				txPpasswd2.setText(passwd.substring(1, 2));
				txPpasswd3.setText(passwd.substring(2, 3));
				txPpasswd4.setText(passwd.substring(3, 4));
			}

		} else {
			g_plangoodPwdId = 0;
		}
		/*******************************************************************************
		 *  PlanGood Password Display END
		 *******************************************************************************/

		/*******************************************************************************
		 *  Diary Password Display Start
		 *******************************************************************************/
		if (g_dpwd_info != null) {
			g_diaryPwdId = g_dpwd_info.getPasswdId();
			passwd = CommUtil.setPasswdDecrypt(g_dpwd_info.getPasswd());
			if (g_dpwd_info.getUsePasswd() == 1) {
				btnDexe.setChecked(true);
			}

			if (!passwd.trim().equals("")) {
				txDpasswd1.setText(passwd.substring(0, 1));
				txDpasswd2.setText(passwd.substring(1, 2));
				txDpasswd3.setText(passwd.substring(2, 3));
				txDpasswd4.setText(passwd.substring(3, 4));
			}
		} else {
			g_diaryPwdId = 0;
		}
		/*******************************************************************************
		 *  Diary Password Display END
		 *******************************************************************************/

	}

	/**
	 * Shows the three keypad layouts of type "P", or those of "D" for any other value.
	 */
	private void setEnableNumButton(String passwdType) {
		if (passwdType.equals("P")) {
			layoutPbtnClear.setVisibility(LinearLayout.VISIBLE);
			layoutPbtn1.setVisibility(LinearLayout.VISIBLE);
			layoutPbtn2.setVisibility(LinearLayout.VISIBLE);
		} else {
			layoutDbtnClear.setVisibility(LinearLayout.VISIBLE);
			layoutDbtn1.setVisibility(LinearLayout.VISIBLE);
			layoutDbtn2.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden keypad also gives up its space in the layout.
	 */
	private void setDisableNumButton(String passwdType) {
		if (passwdType.equals("P")) {
			layoutPbtnClear.setVisibility(LinearLayout.GONE);
			layoutPbtn1.setVisibility(LinearLayout.GONE);
			layoutPbtn2.setVisibility(LinearLayout.GONE);
		} else {
			layoutDbtnClear.setVisibility(LinearLayout.GONE);
			layoutDbtn1.setVisibility(LinearLayout.GONE);
			layoutDbtn2.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Dispatch order: the two checkboxes, then the two clear buttons, then digit buttons by tag.
	 * Any view that is not a checkbox is cast to Button first.
	 */
	@Override
	public void onClick(View view) {
		Button numBtn;

		// Unticking PlanGood removes its record at once and rewrites the file. Ticking it only
		// prompts for input and opens the keypad; nothing is stored until a confirmed four-digit
		// entry.
		if (view == btnPexe) {
			if (btnPexe.isChecked() == false) {
				setDisableNumButton("P");
				clearPasswdAll("P");
				// Uses the cached id, which is 0 when no record was loaded.
				g_schDBAdapter.deletePasswd(g_plangoodPwdId, "P");
				g_plangoodPwd = "";
				clearPasswdAll("P");
				savePasswordFile();
			} else {
				txPlangoodPwdTitle.setText(getString(R.string.lbl_input_passwd));
				setEnableNumButton("P");
			}

		} else if (view == btnDexe) {
			// When the stored Diary record is in use, unticking first opens LoginActivity.
			// Deletion happens in onActivityResult on RESULT_OK, and any other result ticks the
			// box again.
			if (btnDexe.isChecked() == false) {
				PasswdItem pwd_info = null;
				pwd_info = g_schDBAdapter.getPasswordInfo("D");

				if(pwd_info!= null){// 비밀번호가 등록될 경우
					if( pwd_info.getUsePasswd() == 1 ){
				
						Intent intent = new Intent(
								PasswordManageActivity.this,
								LoginActivity.class);
						
						intent.putExtra("paramCallPage", "LOGIN");
						intent.putExtra("paramLoginType", "D");
						// onActivityResult reads "paramPasswdId" back from the result intent as an
						// int, defaulting to 0.
						intent.putExtra("paramPasswdId", pwd_info.getPasswdId());

						startActivityForResult(intent, REQ_PWD_DIARY_CODE);
					}
				}
				
				// The keypad hides right away, whether or not the login was started.
				setDisableNumButton("D");
			} else {
				txDiaryPwdTitle.setText(getString(R.string.lbl_input_passwd));
				setEnableNumButton("D");
			}

		} else {
			numBtn = (Button) view;
			String passwd1;
			String passwd2;
			String passwd3;
			String passwd4;
			String passwd;

			// Clear removes only the last filled digit, after a delay (see clearPasswd).
			if (view == btnPnumClear) {

				clearPasswd("P");

			} else if (view == btnDnumClear) {

				clearPasswd("D");

			}
			/*******************************************************************************
			 *  PlanGood 관련 btn Start
			 *******************************************************************************/
			else if (view.getTag().toString().contains(RES_PLANGOOD_NUM)) {
				// The pressed button's label is the digit and goes into the first empty slot.
				// Nothing more happens until all four slots are filled.
				setPasswd("P", numBtn.getText().toString().trim());

				passwd1 = txPpasswd1.getText().toString().trim();
				passwd2 = txPpasswd2.getText().toString().trim();
				passwd3 = txPpasswd3.getText().toString().trim();
				passwd4 = txPpasswd4.getText().toString().trim();

				// Each slot holds one digit, so slots "1","2","3","4" give "1234".
				passwd = passwd1 + passwd2 + passwd3 + passwd4;
				if (passwd1.equals("") || passwd2.equals("")
						|| passwd3.equals("") || passwd4.equals("")) {
					return;
				}

				// On the first full entry the value is remembered, the slots are emptied and the
				// title asks for confirmation. On the second, the value is saved if it is equal;
				// otherwise an error toast is shown, and the slots and the first entry are left as
				// they are.
				if (g_plangoodPwd.equals("")) {
					g_plangoodPwd = passwd;
					clearPasswdAll("P");
					int textColor = R.color.password_title;

					txPlangoodPwdTitle.setTextColor(getResources().getColor(
							textColor));
					txPlangoodPwdTitle
							.setText(getString(R.string.lbl_confirm_passwd));
				} else if (g_plangoodPwd.equals(passwd)) {
					savePlangoodPassword(passwd);
				} else {
					CommUtil.setToastPosition(this,
							getString(R.string.msg_passwd_error));
				}

			}
			/*******************************************************************************
			 *  PlanGood 관련 btn End
			 *******************************************************************************/

			/*******************************************************************************
			 *  Diary 관련 btn start
			 *******************************************************************************/
			else if (view.getTag().toString().contains(RES_DIARY_NUM)) {
				// Same two-pass flow as the PlanGood branch, using the Diary slots and g_diaryPwd.
				setPasswd("D", numBtn.getText().toString().trim());

				passwd1 = txDpasswd1.getText().toString().trim();
				passwd2 = txDpasswd2.getText().toString().trim();
				passwd3 = txDpasswd3.getText().toString().trim();
				passwd4 = txDpasswd4.getText().toString().trim();

				passwd = passwd1 + passwd2 + passwd3 + passwd4;

				if (passwd1.equals("") || passwd2.equals("")
						|| passwd3.equals("") || passwd4.equals("")) {

					return;
				}

				if (g_diaryPwd.equals("")) {
					g_diaryPwd = passwd;
					clearPasswdAll("D");

					int textColor = R.color.password_title;

					txDiaryPwdTitle.setTextColor(getResources().getColor(
							textColor));
					txDiaryPwdTitle
							.setText(getString(R.string.lbl_confirm_passwd));
				} else if (g_diaryPwd.equals(passwd)) {
					saveDiaryPassword(passwd);
				} else {
					CommUtil.setToastPosition(this,
							getString(R.string.msg_passwd_error));
				}
			}
			/*******************************************************************************
			 *  Diary 관련 btn end
			 *******************************************************************************/

		}

	}

	/**
	 * PlanGood 비밀번호를 DB에 저장한다.
	 * 
	 * @param passwd
	 */
	private void savePlangoodPassword(String passwd) {
		// A save always marks the passcode as in use.
		int usePasswd = 1;

		/*******************************************************************************
		 *  랜덤으로 생성되는 문자를 추출하는 로직
		 *******************************************************************************/
		String pawdChar = "";
		// A fresh one-character random string is made on every save. It is passed to
		// setPasswdEncrypt and also stored in the record next to the encrypted value.
		pawdChar = CommUtil.getRandomString(1);
		/*******************************************************************************
		 *  PassWord Encoding
		 *******************************************************************************/
		String encodingPasswd = "";
		encodingPasswd = CommUtil.setPasswdEncrypt(passwd, pawdChar);

		PasswdItem newItem;
		// An id above 0 means a record exists, so it is updated in place. Otherwise a new record
		// is inserted and the returned id is kept.
		if (g_plangoodPwdId > 0) {
			// The long id is narrowed to int for the PasswdItem constructor.
			newItem = new PasswdItem((int) g_plangoodPwdId, "P", encodingPasswd, usePasswd, pawdChar);
			g_schDBAdapter.updatePasswd(newItem);
		} else {
			newItem = new PasswdItem(0, "P",  encodingPasswd, usePasswd, pawdChar);
			g_plangoodPwdId = g_schDBAdapter.insertPasswd(newItem);
		}
		CommUtil.setToastPosition(PasswordManageActivity.this,
				getString(R.string.msg_passwd_ok));
		setDisableNumButton("P");

		// Rewrites the file and reloads the cached records and ids before the title is reset.
		savePasswordFile();

		// Emptying the first entry makes the next round start again at the input step. The title
		// returns to white and to the type's own label.
		g_plangoodPwd = "";
		int textColor = R.color.white;
		txPlangoodPwdTitle.setTextColor(getResources().getColor(textColor));
		txPlangoodPwdTitle.setText(getString(R.string.lbl_plangood_exe_passwd));
	}

	/**
	 * Diary 비밀번호를 DB에 저장한다.
	 * 
	 * @param passwd
	 */
	private void saveDiaryPassword(String passwd) {
		// Mirror of savePlangoodPassword for type "D", with its own id, first entry and title.
		int usePasswd = 1;
		
		/*******************************************************************************
		 *  랜덤으로 생성되는 문자를 추출하는 로직
		 *******************************************************************************/
		String pawdChar = "";
		pawdChar = CommUtil.getRandomString(1);
		/*******************************************************************************
		 *  PassWord Encoding
		 *******************************************************************************/
		String encodingPasswd = "";
		encodingPasswd = CommUtil.setPasswdEncrypt(passwd, pawdChar);

		PasswdItem newItem;
		if (g_diaryPwdId > 0) {
			newItem = new PasswdItem((int) g_diaryPwdId, "D",  encodingPasswd, usePasswd, pawdChar);
			g_schDBAdapter.updatePasswd(newItem);
		} else {
			newItem = new PasswdItem(0, "D",  encodingPasswd, usePasswd, pawdChar);
			g_diaryPwdId = g_schDBAdapter.insertPasswd(newItem);
		}

		CommUtil.setToastPosition(PasswordManageActivity.this,
				getString(R.string.msg_passwd_ok));
		setDisableNumButton("D");

		savePasswordFile();

		g_diaryPwd = "";
		int textColor = R.color.white;
		txDiaryPwdTitle.setTextColor(getResources().getColor(textColor));
		txDiaryPwdTitle.setText(getString(R.string.lbl_diary_exe_passwd));
	}

	/**
	 * Empties all four slots of one type at once, resolving each slot by name as the prefix plus 1
	 * to 4.
	 */
	private void clearPasswdAll(String passwdType) {
		String resString = "";
		int resId = 0;
		TextView passwd;

		if (passwdType.equals("P")) {
			resString = RES_PLANGOOD_PASSWD;
		} else {
			resString = RES_DIARY_PASSWD;
		}

		for (int i = 1; i <= PASSWD_LEN; i++) {
			resId = getResources().getIdentifier(resString + i, "id",
					getPackageName());
			passwd = (TextView) findViewById(resId);
			passwd.setText("");
		}
	}

	// 마지막으로 입력된 한 자리를 지연 후 지운다.
	private void clearPasswd(final String passwdType) {
		// The Handler is created on the thread that handles the click, so the runnable runs there
		// about 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String resString = "";
				int resId = 0;
				TextView passwd;

				if (passwdType.equals("P")) {
					resString = RES_PLANGOOD_PASSWD;
				} else {
					resString = RES_DIARY_PASSWD;
				}

				// Scanning from the highest slot down finds the last digit entered. With slots
				// "1","2","","" it empties slot 2 and stops; with all slots empty nothing changes.
				for (int i = PASSWD_LEN; i >= 1; i--) {
					resId = getResources().getIdentifier(resString + i, "id",
							getPackageName());
					passwd = (TextView) findViewById(resId);

					if (!passwd.getText().toString().trim().equals("")) {
						passwd.setText("");
						break;
					}
				}
			}
		}, 500);
	}

	/**
	 * Puts one digit into the lowest empty slot. For example, slots "5","","","" plus digit 3
	 * become "5","3","","". With all four slots filled the digit is dropped.
	 */
	private void setPasswd(String passwdType, String numValue) {
		String resString = "";
		int resId = 0;
		TextView passwd;

		for (int i = 1; i <= PASSWD_LEN; i++) {
			if (passwdType.equals("P")) {
				resString = RES_PLANGOOD_PASSWD;
			} else {
				resString = RES_DIARY_PASSWD;
			}

			resId = getResources().getIdentifier(resString + i, "id",
					getPackageName());
			passwd = (TextView) findViewById(resId);

			if (passwd.getText().toString().trim().equals("")) {
				passwd.setText(numValue);
				break;
			}
		}
	}

	/**
	 * db에서 추출한 데이터를 파일로 저장하는 로직
	 */
	private void savePasswordFile() {

		String savePath = "";

		// If any record exists, the file in the app's internal files directory is rebuilt from all
		// of them. If none exists, the file is removed, so after every change the file matches the
		// table.
		Cursor cursor = g_schDBAdapter.getPasswordList();
		if (cursor != null && cursor.getCount() > 0) {
			StringBuffer fileSave = new StringBuffer();

			if (cursor.moveToFirst()) {
				do {
					// 한 줄에 "종류,사용여부,암호화된 비밀번호"
					fileSave.append(
							cursor.getString(g_schDBAdapter.getIdxPasswdType()))
							.append(",")
							.append(cursor
									.getString(g_schDBAdapter.getIdxUsePasswd()))
							.append(",")
							.append(cursor.getString(g_schDBAdapter
									.getIdxPasswd())).append("\n");
				} while (cursor.moveToNext());
			}

			// A failure to write is only logged; the cached records below are still refreshed.
			try {
				FileDbAccess fass = new FileDbAccess();
				savePath = getFilesDir().getPath() + "/";
				fass.setMakeFile(savePath, Schedule.CONF_DEFAULT_BACKUP_MYINFO,
						fileSave.toString());

			} catch (Exception e) {
				Log.d("msg", "Password File save Error ==>" + e.getMessage());
			}

		} else {
			savePath = getFilesDir().getPath() + "/"
					+ Schedule.CONF_DEFAULT_BACKUP_MYINFO;
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
			}
		}

		cursor.close();

		// Reloading keeps the cached items and ids in step with the table. An id of 0 means no
		// record exists, which the save methods treat as an insert.
		g_ppwd_info = g_schDBAdapter.getPasswordInfo("P");
		g_dpwd_info = g_schDBAdapter.getPasswordInfo("D");

		g_plangoodPwdId = 0;
		g_diaryPwdId = 0;
		if (g_ppwd_info != null) {
			g_plangoodPwdId = g_ppwd_info.getPasswdId();
		}

		if (g_dpwd_info != null) {
			g_diaryPwdId = g_dpwd_info.getPasswdId();
		}

	}

	// Activity 종료 후 호출되는 메소드
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// On RESULT_OK, only the Diary login result is acted on: the record whose id comes back is
		// deleted, the slots are cleared and the file is rewritten.
		if (resultCode == Activity.RESULT_OK) {
			int paramPasswdId = 0;
			switch (requestCode) {
			case REQ_PWD_DIARY_CODE:
				// 0 is used when the result has no such extra.
				paramPasswdId = data.getIntExtra("paramPasswdId", 0);
				g_schDBAdapter.deletePasswd(paramPasswdId, "D");
				g_diaryPwd = "";
				clearPasswdAll("D");
				savePasswordFile();
				break;
			default:
				break;
			}
		} else {
			// Any other result, such as a cancelled login, ticks again the box that started the
			// request, undoing the untick made before the login opened; the keypad stays hidden.
			switch (requestCode) {
			case REQ_PWD_PLANGOOD_CODE:
				btnPexe.setChecked(true);
				break;
			case REQ_PWD_DIARY_CODE:
				btnDexe.setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	// Activity 가 종료될 때 DB 연결을 닫는다.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
