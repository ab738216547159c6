/*
 * Shows a full-screen, transparent four-digit PIN pad. It reads the calling page, next page, login
 * type (default "P") and password id from the intent, then loads that type's password record.
 * Number buttons fill the four digit boxes from left to right, and the clear button removes the
 * rightmost digit. When the fourth digit arrives, the code is encrypted with the record's passwd
 * char and checked against the database. A mismatch shows a toast and empties all boxes; a match
 * waits 500 ms and then, depending on paramCallPage, either returns RESULT_OK to the caller or
 * starts the screen for that page. Back returns RESULT_CANCELED.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.util.CommUtil;

public class LoginActivity extends Activity implements OnClickListener 
{
	/**
	 * NUM_CNT must match the btn_num0..btn_num9 ids, and PASSWD_LEN must match the
	 * passwd_1..passwd_4 ids, because views are looked up by these built names.
	 */
	static final int NUM_CNT = 10;
	static final int PASSWD_LEN = 4;
	
	// 숫자 버튼
	static final String RES_NUM = "btn_num";
	
	// 패스워드 텍스트
	static final String RES_PASSWD = "passwd_";
	
	TextView txTitle;
	TextView txPasswd1;
	TextView txPasswd2;
	TextView txPasswd3;
	TextView txPasswd4;
	Button btnNumClear;
	
    // appWidgetId
	int mAppWidgetId = 0;
 	String paramCallPage = "";
 	String paramMovePage = "";
 	/**
 	 * These defaults are overwritten in onCreate. getStringExtra gives null for a missing extra,
 	 * which is why the login type is reset to "P" there.
 	 */
 	String paramLoginType = "P";
 	int paramPasswdId = 0;
 	
 	// DB 관리 객체
 	ScheduleDBAdapter g_schDBAdapter;
 	// 패스워드 정보 관리객체
 	PasswdItem g_pwd_info;
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Window flags and requestWindowFeature are applied before setContentView; Android
        // requires window features to be requested before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
              
        setContentView(R.layout.screen_passwd_dialog);
                   
    	Intent intent = getIntent();
    	// 호출페이지
    	paramCallPage = intent.getStringExtra("paramCallPage");
    	// 이동페이지
    	paramMovePage = intent.getStringExtra("paramMovePage");
    	// 로그인 타입
    	paramLoginType = intent.getStringExtra("paramLoginType");
    	// 비밀번호 ID
    	paramPasswdId = intent.getIntExtra("paramPasswdId", 0);
    	
    	// 공통 정보 설정
    	Schedule.getScheduleProperty(this);
    		
        // 스케줄 DB 관리자
    	g_schDBAdapter = new ScheduleDBAdapter(this);
    	// The adapter must be open before getPasswordInfo and getIsValidPasswd are called, and
    	// onDestroy closes it.
    	g_schDBAdapter.open(); 
    	
    	// 필수 값 입력
    	if(paramLoginType == null) paramLoginType = "P";
    		
    	// 비밀번호 정보 가져오기
    	g_pwd_info = g_schDBAdapter.getPasswordInfo(paramLoginType);
    	
    	// setInit calls equals on paramLoginType, which is safe only because the null case was
    	// replaced with "P" above.
    	setInit();
    }
    
    private void setInit()
    {
    	// 타이틀
    	txTitle = (TextView)findViewById(R.id.pwd_title);
    	// 패스워드 1 ~ 4 자리
    	txPasswd1 = (TextView)findViewById(R.id.passwd_1);
    	txPasswd2 = (TextView)findViewById(R.id.passwd_2);
    	txPasswd3 = (TextView)findViewById(R.id.passwd_3);
    	txPasswd4 = (TextView)findViewById(R.id.passwd_4);
        // 숫자 초기화 버튼
        btnNumClear = (Button)findViewById(R.id.btn_clear);
    	
    	// 숫자 버튼 클릭 처리
        for(int i=0; i<NUM_CNT; i++)
        {
        	// Each id is found by name, e.g. i = 3 gives "btn_num3". A missing view would make btn
        	// null and fail on setOnClickListener.
        	int resId = getResources().getIdentifier(RES_NUM + i, "id", getPackageName());
        	Button btn = (Button)findViewById(resId);
        	btn.setOnClickListener(this);
        }
        
        // Title
        if(paramLoginType.equals("P"))
        {
        	// "P" gets the plan password title, and any other type gets the diary title.
        	txTitle.setText(getString(R.string.lbl_plangood_passwd));
        }
        else
        {
            txTitle.setText(getString(R.string.lbl_diary_passwd));
        }
        
        btnNumClear.setOnClickListener(this);
    }
    
    @Override
	public void onClick(View view) 
    {
    	// Any clicked view other than the clear button is treated as a number button, and its
    	// label text is taken as the digit.
    	if(view == btnNumClear)
    	{
    		clearPasswd();
    	}
    	else
    	{
    	    Button numBtn = (Button)view;
    	    // A full code is already being let through; a further digit must not pass it again.
    	    if(!txPasswd4.getText().toString().trim().equals("")) return;
    	    // The digit goes into the first empty box, so four presses fill boxes 1 to 4 in order.
    	    setPasswd(numBtn.getText().toString().trim());
    	    
    	    String passwd1 = txPasswd1.getText().toString().trim();
    	    String passwd2 = txPasswd2.getText().toString().trim();
    	    String passwd3 = txPasswd3.getText().toString().trim();
    	    String passwd4 = txPasswd4.getText().toString().trim();
    	    
    	    // Nothing is checked until all four boxes hold a digit.
    	    if(passwd1.equals("") || passwd2.equals("") || passwd3.equals("") || passwd4.equals(""))
    	    {
    	    	return;
    	    }
    	    else
    	    {
    	    	// 유효 패스워드 체크
        	    String passwd = passwd1 + passwd2 + passwd3 + passwd4;
        	    
        	    // 암호화
        	    String encodingPasswd = CommUtil.setPasswdEncrypt(passwd, g_pwd_info.getPasswdChar());
        	    
        	    // The check needs g_pwd_info to be non-null. The stored value is compared against
        	    // the encrypted form, so the raw code never reaches the database.
        	    if(!g_schDBAdapter.getIsValidPasswd(g_pwd_info.getPasswdId(), encodingPasswd))
        	    {
        	    	CommUtil.setToastPosition(this, getString(R.string.msg_passwd_error));
        	    	// 인풋 4개 초기화
        	    	clearAllPasswd();
        	    }
        	    else
        	    {
        	    	// 0.5초 후에 Intent 반환
        	    	Handler handler = new Handler();
        	    	// During the 500 ms delay all four boxes stay full, so the guard above ignores
        	    	// further digit presses.
        	    	handler.postDelayed(new Runnable()
        	    	{
        	            public void run()
        	            {
        	            	// 메인화면에서 바로 글보기 또는 수정화면으로 넘어온경우
        	            	if(paramCallPage != null && paramCallPage.equals("MENU_DIARY"))
        	            		{
        	            		   Intent intent = new Intent(LoginActivity.this, DiaryMainActivity.class);
        	                       intent.putExtra("paramDiaryType", "today");
        	                       intent.putExtra("paramMovePage", paramMovePage);
        	                       
        	                       setResult(RESULT_OK, intent);
        	                       finish();
        	            		}
        	                    else if(paramCallPage != null && paramCallPage.equals("LOGIN"))
        	                    {
        	                    	// For LOGIN only the password id passed in is handed back.
        	                    	Intent intent = new Intent();
        	                    	intent.putExtra("paramPasswdId", paramPasswdId);
        	                    	setResult(RESULT_OK, intent);
        	                        finish();
        	                    }        	             
        	                    else if(paramCallPage != null && paramCallPage.equals("MEMO"))   // 메모 페이지에서 넘어온 경우
        	                    {
        	                    	// The MEMO, DDAY and TIMETABLE branches start their screen
        	                    	// directly and never call setResult, so a caller waiting for a
        	                    	// result receives RESULT_CANCELED.
        	                    	Intent intent = new Intent(LoginActivity.this, MemoListActivity.class);
        	                    	intent.putExtra("paramCallPage", "MEMO");
        	                        startActivity(intent);
        	                        finish();
        	                    }
        	                    else if(paramCallPage != null && paramCallPage.equals("DDAY"))   // D-Day 페이지에서 넘어온 경우
        	                    {
        	                    	Intent intent = new Intent(LoginActivity.this, DdayListActivity.class);
        	                    	intent.putExtra("paramCallPage", "DDAY");
        	                        startActivity(intent);
        	                        finish();
        	                    }     
        	                    else if(paramCallPage != null && paramCallPage.equals("TIMETABLE"))   // 시간표 페이지에서 넘어온 경우
        	                    {
        	                    	Intent intent = new Intent(LoginActivity.this, ScheduleMainActivity.class);
        	                    	intent.putExtra("paramCallPage", "TIMETABLE");
        	                        startActivity(intent);
        	                        finish();
        	                    }
        	                    else
        	                    {
        	                        // Callers that pass no paramCallPage, such as IntroActivity,
        	                        // get a plain RESULT_OK.
        	                        Intent intent = new Intent();
        	                        setResult(RESULT_OK, intent);
        	                        finish();
        	                    }
        	            }
        	    	}, 500);
        	    }
    	    }
    	}
    }
    
    // 패스워드 지우기
    private void clearAllPasswd()
    {
    	// All four boxes are emptied after a wrong code, so the next attempt starts again at box
    	// 1.
    	txPasswd1.setText("");
    	txPasswd2.setText("");
    	txPasswd3.setText("");
    	txPasswd4.setText("");
    	return;
    }
    
    // 패스워드 값 한개 삭제
    private void clearPasswd()
    {
    	// Scans from box 4 down to box 1 and empties the first non-empty box it finds. For
    	// example, with "1", "2", "", "" it clears box 2. With all boxes empty it changes nothing.
    	for(int i=PASSWD_LEN; i>=1; i--)
    	{
    		int resId = getResources().getIdentifier(RES_PASSWD + i, "id", getPackageName());
    		TextView pwd = (TextView)findViewById(resId);
    		
    		if(pwd.getText().toString().trim().equals("") == false)
    		{
    			pwd.setText("");
    			break;
    		}
    	}
    }
    
    // 패스워드 값 문자 하나씩 저장
    private void setPasswd(String numValue)
    {
    	// Scans from box 1 up to box 4 and fills the first empty box. If all four are full, the
    	// digit is dropped.
    	for(int i=1; i<=PASSWD_LEN; i++)
    	{
    		int resId = getResources().getIdentifier(RES_PASSWD + i, "id", getPackageName());
    		TextView pwd = (TextView)findViewById(resId);
    		
    		if(pwd.getText().toString().trim().equals(""))
    		{
    			pwd.setText(numValue);
    			break;
    		}
    	}
    }
    
	@Override
	public void onBackPressed() 
	{
		// 뒤로가기 처리저장
		Intent intent = new Intent();
		// RESULT_CANCELED makes IntroActivity close without opening the main page.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	 public void onDestroy()
	 {
	    super.onDestroy();  	
	   	
	    if(g_schDBAdapter != null)
	    {
	   		// Closes the adapter opened in onCreate.
	   		g_schDBAdapter.close();
	   	}   	
	 }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	   super.onConfigurationChanged(newConfig);
	}
}
