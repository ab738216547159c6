/*
 * Shows a popup of 20 color swatches for the schedule background and returns the picked one to the
 * caller. onCreate loads schedule properties, then setInit reads the stored background color,
 * labels the swatch whose tag equals it as used, and gives every swatch and its layout a listener.
 * A tap returns the tapped view's tag as "paramColorCode" with RESULT_OK and closes the popup.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import t2v.app.life.lifecalendar.com.Schedule;

public class ColorSelectForBackgroundPopupActivity extends Activity
{
    /**
     * Swatch views are found as layout_color_0 to layout_color_19 and color_0 to color_19.
     */
    static final int COLOR_COUNT     = 20;
    
    static final String RES_COLOR        = "color_";
    static final String RES_COLOR_LAYOUT = "layout_color_";

    String g_backgroundColor = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // title 제거
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_colorselectforbackground_dialog);

        // Called before setInit, which reads the background color through
        // Schedule.getBackgroundColor.
        Schedule.getScheduleProperty(this);
        
        setInit();
    }
    

    private void setInit() 
    {
    	//초기화 
    	g_backgroundColor = Schedule.getBackgroundColor();
    	
    	//리소스 참조(ID 값 참조)
        for(int i = 0 ; i < COLOR_COUNT ; i++)
        {
            // Layout
            final int resId = getResources().getIdentifier(RES_COLOR_LAYOUT + i, "id", getPackageName());
            LinearLayout colorLayout = (LinearLayout) findViewById(resId);
            colorLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    // The returned code is the tag of whichever view was tapped, the layout or its
                    // inner swatch, so both tags feed the result.
                    intent.putExtra("paramColorCode", v.getTag().toString());
                    setResult(RESULT_OK, intent);
                    finish();                   
                }
            });            

            // Color
            final int resId_color = getResources().getIdentifier(RES_COLOR + i, "id", getPackageName());
            TextView txBackground = (TextView) findViewById(resId_color);
            
            //설정된 태그명과 일치하는지 확인 후 Text 처리
            if (g_backgroundColor.equals(txBackground.getTag().toString()))
                txBackground.setText(getString(R.string.lbl_schedule_color_used));
            // The inner swatch returns its own tag, the same value the used check above compared
            // with the stored color.
            txBackground.setOnClickListener(new View.OnClickListener()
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
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
