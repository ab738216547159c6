/*
 * Shows a popup of 18 schedule color swatches, marks those already in use, and returns the picked
 * color code. onCreate opens a ScheduleDBAdapter, loads the used colors into g_indexColor, then
 * setInit wires each swatch; onDestroy closes the adapter. A tap on a swatch or its layout returns
 * that view's tag as "paramColorCode" with RESULT_OK and finishes.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class ColorSelectPopupActivity extends Activity implements View.OnClickListener
{

    /**
     * Swatch ids run from color_0 and layout_color_0 up to index 17.
     */
    static final int COLOR_COUNT     = 18;
    
    /**
     * Opened in onCreate and closed in onDestroy; getUsedColorList needs it open.
     */
    ScheduleDBAdapter g_schDBAdapter  = null;
    /**
     * Filled by getUsedColorList before setInit reads it through isUsedColor.
     */
    ArrayList<String> g_indexColor    = null;
    
    static final String RES_COLOR        = "color_";
    static final String RES_COLOR_LAYOUT = "layout_color_";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // title 제거
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_colorselect_dialog);

        g_schDBAdapter = new ScheduleDBAdapter(this);
        g_schDBAdapter.open();

        //DB에서 사용된 색상 목록을 전역변수에 담아둔다.
        getUsedColorList();
        // Runs after getUsedColorList so the used labels reflect the database.
        setInit();  
    }

    
    private void setInit() 
    {
        for(int i = 0 ; i < COLOR_COUNT ; i++)
        {
            // Layout
            int resId = getResources().getIdentifier(RES_COLOR_LAYOUT + i, "id", getPackageName());
            LinearLayout colorLayout = (LinearLayout) findViewById(resId);
            colorLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.putExtra("paramColorCode", v.getTag().toString());
                    setResult(RESULT_OK, intent);
                    finish();                   
                }
            });

            // Color
            resId = getResources().getIdentifier(RES_COLOR + i, "id", getPackageName());
            TextView txUsed = (TextView) findViewById(resId);
            
            // A swatch is labelled used only when its tag equals one of the strings built in
            // getUsedColorList.
            if (isUsedColor(txUsed.getTag().toString()))
                txUsed.setText(getString(R.string.lbl_schedule_color_used));
            txUsed.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.putExtra("paramColorCode", v.getTag().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Required by View.OnClickListener; the swatches use their own anonymous listeners, so this
     * method is not reached through them.
     */
    public void onClick(View v)
    {
    }

    private boolean isUsedColor(String usedColor) 
    {
    	boolean rtnValue = false;
    	
    	// A null or empty list means no color is in use, so every swatch stays unlabelled.
    	if (g_indexColor != null && g_indexColor.size() > 0) 
    	{
    		//List기능을 이용합니다.
    		if (g_indexColor.contains(usedColor)) 
    		{
    			rtnValue = true;
    		}
    	}

    	return rtnValue;
    }
    
    /**
     * Rebuilds g_indexColor from scratch, so repeated calls do not pile up duplicates.
     */
    private void getUsedColorList() 
    {
    	//DB에서 color값을 가지고 와서 전역변수에 담아둔다.
        g_indexColor = new ArrayList<String>();

        // Each row becomes column 0 and column 1 joined by a colon, as in "3:ff0000".
        Cursor cursor = g_schDBAdapter.getUsedColorList();
        if (cursor != null && cursor.getCount() > 0) 
        {
        	if (cursor.moveToFirst()) 
        	do 
        	{
                //"인덱스:색상코드" 형식으로 저장
                g_indexColor.add(cursor.getString(0) + ":" + cursor.getString(1));

            }
            while (cursor.moveToNext());
        }
        
        cursor.close();
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Closes the adapter opened in onCreate.
        if(g_schDBAdapter != null)
            g_schDBAdapter.close();
    }
}
