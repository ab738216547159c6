/*
 * Shows the intro screen with the bundled font, opens the schedule database and looks up the "P"
 * password record to choose a route. If a record exists it opens LoginActivity for a result and
 * closes itself when that returns. Otherwise it posts a 700 ms delayed message that opens the main
 * page. In both routes, when a network is available, it asks the server for ad-image info, writes
 * the reply to a file, parses it and starts one background download per image whose save path
 * resolves inside the ad-image folder. onDestroy closes the database, drops the pending delayed
 * message and stops the helper thread if it is still running.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import t2v.app.life.lifecalendar.com.AdImageItem;
import t2v.app.life.lifecalendar.com.Common;
import t2v.app.life.lifecalendar.com.PasswdItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.protocol.ServerInterface;
import t2v.util.CommUtil;
import t2v.var.SendParameter;

public class IntroActivity extends Activity 
{  
	LinearLayout layoutMain;
	boolean mSvrError = false;
	String mResultMsg = "";
	
	ProgressDialog progDialog;
	boolean g_svrError = false;
	
	FileDbAccess g_fass = new FileDbAccess();
	
	int g_versionCode = 0;
	String g_versionName = "";
	
	ScheduleDBAdapter g_schDBAdapter;
	PasswdItem g_ppwd_info;
	
	boolean bDownloading;
	Thread downLoadThread;
	
	Handler g_handler;
	
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.screen_intro);
		 
		 // setFont walks the whole view tree under my_font, so it must run after setContentView
		 // has inflated the layout.
		 Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/youn310.ttf");
	     ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
	     setFont(root, mFont);
	 
		 Schedule.getScheduleProperty(this);
		 
		 layoutMain = (LinearLayout)findViewById(R.id.layout_main);	
		 g_schDBAdapter = new ScheduleDBAdapter(this);
		 g_schDBAdapter.open();
		 
		 // A null record means no password is set, and that alone decides whether the login screen
		 // is shown.
		 g_ppwd_info = g_schDBAdapter.getPasswordInfo("P");
		 
		 if(g_ppwd_info != null) // 비밀번호가 있을때만 로그인페이지 처리
		 {
			 // 쓰레드로 광고정보 업데이트
			 getNewInfoSync();
			 
			 // 패스워드 가 있을시 패스워드 입력 다이얼로그 띄우기			 
			 Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
			 // The request code 0 is never checked; onActivityResult branches only on the result
			 // code.
			 startActivityForResult(intent, 0);
		 }
		 else  // 비밀번호가 없을때 바로 메인화면 이동  
		 {
			 // 잠시 대기후 메인화면 이동 처리
			 scheduleMainStart();
			 
			 // 쓰레드로 광고정보 업데이트
			 getNewInfoSync();
		 }
	}
	
	// 폰트 변경 하기
	public void setFont(ViewGroup group, Typeface font) 
	{
	    // Children are handled recursively. TextView, EditText and Button (the last two are
	    // TextView subclasses) get the typeface, other view groups are descended into, and any
	    // other view is skipped.
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++)
	    {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof EditText || v instanceof Button)
	        {
	            ((TextView)v).setTypeface(font);
	        }
	        else if(v instanceof ViewGroup)
	        {
	            setFont((ViewGroup)v, font);         
	        } 
	    }
	}
	
	// 잠시 대기후 스케줄 화면 이동 처리
	private void scheduleMainStart()
	{
		// Built on the main thread, so handleMessage and the page change run on the UI thread once
		// the delay ends.
		g_handler = new Handler()
		{
		  public void handleMessage(Message message) 
		  {
               Schedule.mainMovePage(IntroActivity.this);
		  }
		};
		
		// 0.7초 후 메인화면 이동
		g_handler.sendEmptyMessageDelayed(0, 700);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// LoginActivity returns RESULT_OK only after a correct code, so only then is the main page
		// opened. Back or any other result just closes the app's entry screen.
		if(resultCode == RESULT_OK)
		{
			finish();
			Schedule.mainMovePage(this);
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	if(g_schDBAdapter != null)
    	{
    		g_schDBAdapter.close();
    	}
    	
    	// Removing message 0 stops the delayed jump to the main page from firing after this screen
    	// is destroyed.
    	if(g_handler != null)
    	{
    	   // 메시지 제거
    	   g_handler.removeMessages(0);
    	}
    	
        // 쓰레드 관련 메모리 free
    	if(downLoadThread != null && downLoadThread.isAlive()) 
    	{
    		downLoadThread.stop();
    		downLoadThread = null;
    	}
    }
	
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 광고 이미지 정보 서버에서 가져오기
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public Handler mCompleteHandler = new Handler()
	  {
		  @Override
		  public void handleMessage(Message msg)
		  {
		  }
	  };
	  
	// 광고 이미지 요청 후 완료 메시지를 쓰레드로 전달
	public void getNewInfoSync() 
	{
		// The server request inside getAdImage runs asynchronously, so this thread posts its
		// completion message right after the request is started. mCompleteHandler ignores that
		// message.
		mResultMsg = "";
		
		getAdImage();
		
		downLoadThread = new Thread() 
		{
			    @Override
			    public void run() 
			    {
			    	mCompleteHandler.sendEmptyMessage(0);
			    }
		};
			
		if (!bDownloading) 
		{
			bDownloading = false;
			downLoadThread.start();
		}
	}	
	
	public void getAdImage() 
	{
		// Without a network nothing is requested, and the ad file and images are left untouched.
		if (CommUtil.isNetwork(this)) 
		{
	        //인수사항
			ArrayList<SendParameter> params = new ArrayList<SendParameter>();
			// Three request parameters are sent: the counter name with the program name, the ad
			// mode with the image-ad value, and the market type.
			SendParameter sendParam = new SendParameter(Common.getParamCounterName(), Common.getT2vPgmname());
			params.add(sendParam);
			sendParam = new SendParameter(Common.getParamAdMode(), Common.getParamImgAdValue());
			params.add(sendParam);
			sendParam = new SendParameter(Common.getParamMarketType(), Common.getMarketType());
			params.add(sendParam);
			
			mResultMsg = "";
			
			// 파일 처리 객체 선언
			final FileDbAccess fass = new FileDbAccess();
			
			// 전문연결 객체선언
			final ServerInterface sif = new ServerInterface(params);
			sif.execute(Common.getAdInfoUrl());
			sif.setOnTaskFinishedEvent(new ServerInterface.OnTaskExecutionFinished()
			{
				@Override
				public void OnTaskFihishedEvent(String result) 
				{
					mResultMsg = result;
					// A server error only sets mSvrError. The error text is not written to the ad
					// file and no downloads start.
					if(mResultMsg.equals(Common.HTTP_SVR_ERROR))
					{
						mSvrError = true;
					}
					else
					{
						try
						{
							// 응답을 파일로 저장
							fass.setMakeFile(IntroActivity.this, Common.getAdInfoFileName(), mResultMsg);
							
							// 응답을 파싱하여 광고 이미지 다운로드
							if(!mResultMsg.trim().equals(""))
							{ 
								ArrayList<AdImageItem> imgArr = new ArrayList<AdImageItem>();
								imgArr = Common.parseAdImage(mResultMsg);
								
								String download_url = "";
								String save_path = "";
								
								// For each parsed item, the source URL is the host plus the item's
								// path plus imgName, and the target is the ad folder plus imgName.
								for(int i=0; i<imgArr.size(); i++)
								{
									download_url = "http://ads.example/"+imgArr.get(i).getAdImageUrl()+imgArr.get(i).imgName;									
									save_path = Common.CONF_AD_SAVEIMG_URL+imgArr.get(i).imgName;
									
									// Items whose name would resolve outside the ad folder are
									// skipped. For example, with folder "/data/ad/", the name
									// "../x.png" canonicalizes to "/data/x.png", which fails the
									// prefix test.
									if(!isInsideFolder(Common.CONF_AD_SAVEIMG_URL, save_path))
									{
										continue;
									}
									
									try
									{
										// 서버로 부터 이미지 다운로드
										DownloadAdImageAsync downloadAdImage = new DownloadAdImageAsync();											
										// The arguments are the source URL, the target file and a
										// tag that the task returns on success.
										downloadAdImage.execute(download_url, save_path, "adimg");
									}
									catch(Exception e)
									{
										Log.d("msg", "Error:DB DownLoad==>" + e.getMessage());
									}
								}
							}
						}
						catch(Exception e)
						{ 
							Log.d("msg", "Head Advertisting Imge Error :"+e.getMessage()); 
						}
					}
				}
			});			
		}
	}	
	
	/**
	 * getCanonicalPath resolves "." and ".." segments. The appended separator keeps a sibling such
	 * as "/data/ad2/x" from matching the base "/data/ad", and also rejects the base path itself.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException
	{
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	
	/////////////////////////////////////////////////
	// 광고 이미지 내려 받기 [Inner Class] 쓰레드 (Asynchronously)
	/////////////////////////////////////////////////
	class DownloadAdImageAsync extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl)
		{
			int count;
			
			try  
			{ 
				URL url = new URL(aurl[0]);
				URLConnection conetion = url.openConnection();
				conetion.connect();
				
				int lenghtOfFile = conetion.getContentLength();
				
				// A negative length means the server sent no size, and the download is abandoned
				// before anything is written.
				if(lenghtOfFile < 0)
				{
					return null;
				}
						
				// 이미지저장할 폴더 없으면 폴더 생성
				File folder = new File(Common.CONF_AD_SAVEIMG_URL);
				
				if(!folder.exists())
				{
					// The folder must exist before FileOutputStream opens a file inside it.
					folder.mkdirs();
				}
						
				// The image is read through a fresh stream from the URL, while the earlier
				// connection only supplied the length.
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(aurl[1]);

				byte data[] = new byte[1024]; 
				long total = 0;
				
				while ((count = input.read(data)) != -1)
				{
					total +=count; 
					// The progress value is the percent received. For example, 512 bytes of 2048
					// gives 25. onProgressUpdate discards it.
					publishProgress("" + (int) ((total*100)/lenghtOfFile));
					output.write(data, 0, count); 
				}
				
				output.flush();
				output.close();
				input.close(); 
			} 
			catch (Exception e) 
			{
				// Any failure returns null, so onPostExecute does nothing for this image.
				Log.d("msg", "Ad image Down Load Error :" + e);
				return null;
				
			}

			// On success the third argument ("adimg") is returned as the task result.
			return aurl[2];
		}

		@Override
		protected void onProgressUpdate(String... progress)
		{
		}

		@Override
		protected void onPostExecute(String filePath)
		{
			// Only the tag is checked; a finished download triggers no further step here.
			if(filePath != null)
			{
				if(filePath.equals("adimg"))
				{
					
				}
			}
		}		
	}
}
