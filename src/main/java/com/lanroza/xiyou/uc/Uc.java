/*
 * Shows a full-screen splash screen and then hands over to XiyouUc. onCreate hides ucLogo and
 * xiyouPage. After two seconds, one posted Runnable hides ucPage and shows those two views. After
 * four seconds, a second Runnable starts XiyouUc and closes this screen. Both Runnables run on the
 * main thread's looper, so their view changes need no locking.
 */
package com.lanroza.xiyou.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

public class Uc extends Activity {

	private ImageView ucLogo;
	private ImageView xiyouPage;
	private ImageView ucPage;
	private Handler startHandler;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.open_logo);
        ucLogo = findViewById(R.id.ucLogo);
        xiyouPage = findViewById(R.id.xiyouPage);
        ucPage = findViewById(R.id.ucPage);
        ucLogo.setVisibility(View.INVISIBLE);
        xiyouPage.setVisibility(View.INVISIBLE);
        ucPage.setAdjustViewBounds(false);
        
        Handler logoHandler = new Handler();
        
        logoHandler.postDelayed(new Runnable(){     
             public void run() {     
            	 ucPage.setVisibility(View.INVISIBLE);
            	 ucLogo.setVisibility(View.VISIBLE);
            	 xiyouPage.setVisibility(View.VISIBLE);
             }     
             }, 2000);	//2secs
        
        // Kept in a field, unlike logoHandler, so onDestroy can cancel the pending start.
        startHandler = new Handler();
        startHandler.postDelayed(new Runnable(){     
            public void run() {     
	           	// Uc.this is needed here because inside the Runnable, this refers to the Runnable
	           	// rather than a Context.
	           	Intent intent = new Intent(Uc.this, XiyouUc.class);
	   	     	startActivity(intent);
	   	     	// Finishing removes the splash from the back stack.
	   	     	finish();
            }     
            }, 4000);	//4secs
		
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Left before four seconds: XiyouUc does not open.
    	startHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Paired with onResume so the analytics agent can time each foreground session.
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
}
