/*
 * Runs the main screen, feeding ambient light from the device light sensor and sound levels from
 * an SplEngine into the two cup gauges and the panel view. Light events arrive through
 * LightSensorListener and sound values as MY_MSG messages on mhandle. Both paths start a short
 * thread that posts the drawing back onto the UI thread. The static bRunning flag gates both
 * paths; it is cleared while the settings popup is open and set again by onActivityResult or
 * onResume. The light target is read from Util at start and saved back when the popup returns one,
 * while the sound target stays at 40 on a 0..100 scale.
 */
package com.norbemex.cafesense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends Activity{
	 @Override
	 public void onStart() {
         super.onStart();
         // Analytics tracking follows the visible lifetime: it starts here and stops in onStop.
         EasyTracker.getInstance(this).activityStart(this);
     }
 
     @Override
     public void onStop() {
         super.onStop();
         EasyTracker.getInstance(this).activityStop(this);
     }
	
	static final int ERROR_MSG = -1;
	static final int MY_MSG = 1;
	static  int PREFERENCES_GROUP_ID = 0;
	static final int RESET_OPTION = Menu.FIRST;
	static final int ABOUT_OPTION = Menu.FIRST + 1;
	static final int EXIT_OPTION = Menu.FIRST + 2;
	static final int FEEDBACK_OPTION = Menu.FIRST + 3;
	static final int MAXOVER_MSG = 2;
	static final String LIGHT = "LIGHT";
	static final String SOUND = "SOUND";
	
	/**
	 * Light target in lux; it holds 1700 until onCreate replaces it with the stored value.
	 */
	int GOOD_LIGH_POINT = 1700;
	/**
	 * Sound target passed to DrawSoundGraph with a maximum of 100.
	 */
	int GOOD_SOUND_POINT = 40;
	
	 /**
	  * Static, so it is shared by every instance; false pauses both light and sound drawing.
	  */
	 static boolean bRunning=true;
	 /**
	  * Static view references set in onCreate and used from the posted runnables.
	  */
	 static CupGraph lightCup;
	static CupGraph soundCup;
	static CafeSenseGraph csGraph;
	SensorManager sm;
	Sensor LightSensor;
	/**
	 * Request code for the settings popup, checked in onActivityResult.
	 */
	static int want_code = 10;
	SplEngine mEngine=null;
	Context mContext=this;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// Replaces the default target before any reading is drawn, since the listener is
		// registered further down.
		GOOD_LIGH_POINT = Util.GetLux(getApplicationContext());
		
		lightCup= findViewById(R.id.grLight);
		soundCup= findViewById(R.id.grSound);
		csGraph = findViewById(R.id.CSGraph);
		
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if(sm==null){
			Toast.makeText(this, "Sensor Disable", Toast.LENGTH_LONG).show();
			finish();
		}
		LightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);

		if(LightSensor!=null){
	  	    // Updates arrive at the normal rate until onDestroy unregisters the listener.
	  	    sm.registerListener(LightSensorListener, LightSensor,  SensorManager.SENSOR_DELAY_NORMAL);	
		} else	{
			Toast.makeText(this, "LightSensor Disable", Toast.LENGTH_LONG).show();
			finish();
		}
		
		// SPL check
		mEngine = new SplEngine(mhandle,mContext);
		mEngine.start_engine();
		
		imgBanner=findViewById(R.id.imgBanner);
		imgBanner.setImageResource( R.drawable.adlist );
		// The banner drawable is an AnimationDrawable that window focus starts and stops and each
		// light update restarts.
		frameAnimation = (AnimationDrawable) imgBanner.getDrawable();
		
		ImageView imgSet = findViewById(R.id.imgSet);
		imgSet.setOnClickListener(new View.OnClickListener() {           
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, 
                           Uri.parse("https://files.example/privacy.txt"));
                           startActivity(intent);
           }
       });
		
	}
	/**
	 * Set in onCreate, so onWindowFocusChanged and the light drawing rely on onCreate having run
	 * first.
	 */
	private AnimationDrawable frameAnimation;
	ImageView imgBanner;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    if (hasFocus) {
	        frameAnimation.start();
	    } else {
	        frameAnimation.stop();
	    }
	}
	
	
	
	private final SensorEventListener LightSensorListener=new SensorEventListener() {
		   public void onSensorChanged(SensorEvent event) {
			   // Only light events are handled, and the reading is truncated to whole lux.
			   if ( event.sensor.getType() != Sensor.TYPE_LIGHT)  return ;
			   
			   if(bRunning){ 
				   int nLux = (int)event.values[0];
				    DrawingLightTHread(nLux);
			   }
		   }
		   public void onAccuracyChanged(Sensor sensor, int accuracy) {
		   }
	 };

	 
	 @Override
	protected void onResume() {
		 // Resuming always re-enables drawing, including after the popup closes without returning
		 // data.
		 bRunning=true;
		super.onResume();
	}
	 
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sm.unregisterListener(LightSensorListener);
		// Stopping the engine is wrapped so that an exception there does not escape onDestroy.
		try{
			mEngine.stop_engine();
		}catch (Exception e) {
		}
	}

	public void OnSettingClick(View vw){
		// The check stops a second tap from opening another popup while one is already showing.
		if(bRunning){
			bRunning=false;
			Intent i = new Intent(this, popUpActivity.class);
			startActivityForResult(i, want_code);
		}
		
	}
	
	public void OnBannerClick(View vw){
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
			startActivity(intent);
		}catch (Exception e) {
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the new light target, with 1700 if the extra is missing, saves it through Util and
		// resumes drawing; other request codes are ignored.
		if(requestCode == want_code) {
			if(data != null){
			 	GOOD_LIGH_POINT = data.getIntExtra(LIGHT, // name 
						1700);  // default value
				Util.SaveLux(getApplication(), GOOD_LIGH_POINT);
				bRunning=true;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Receives messages from the SplEngine. MY_MSG carries the sound level in msg.obj as text that
	 * is parsed to a double, the other known codes are ignored, and nothing is drawn while
	 * bRunning is false.
	 */
	public Handler mhandle = new Handler() //소음 측정값을 받는 핸들.
    { // 핸들러를 정의함

        public void handleMessage(Message msg) 
 
        {
        	if(!bRunning) return;
                                      
            switch(msg.what){            	
                case MY_MSG:
                	 DrawingSoundTHread(Double.valueOf(msg.obj.toString()));                
                            
                 break;
                
                case MAXOVER_MSG:
                	break;
                	
                case ERROR_MSG:
                break;

                default:
                	super.handleMessage(msg);
                	break;
            }
        }
    };
    
    /**
     * Rounds the level, so 70.4 becomes 70, then a new thread posts the gauge update to the UI
     * thread; with target 40 and maximum 100, a level of 70 draws 50 percent. Exceptions during
     * drawing are swallowed.
     */
    public void DrawingSoundTHread(double d){
    	 final int nSound = (int) Math.round(d);
    	 Runnable draw_runnable = new Runnable() {


   	          public void run(){ //쓰레드가 실행할 running 함수
   	        	MainActivity.this.runOnUiThread(new Runnable() {           
   	               public void run() { 

   	                 try {  //UI표시나 토스트 띄울때 try ~ catch 사용  
   	                	soundCup.DrawSoundGraph(GOOD_SOUND_POINT,nSound,100);
   	                } catch (Exception e) {
   					 }   	            
   	                        
   	                              
   	                              }
   	                          });    
   	              }
   	          };   	          
   	    	   Thread draw_thread = new Thread(draw_runnable); 
   	    	   draw_thread.start();         
    }
    
    /**
     * Posts the lux reading to the UI thread, where it updates the light cup and the panel view
     * against the current target and restarts the banner animation; exceptions during drawing are
     * swallowed.
     */
    public void DrawingLightTHread(int nLux){
    	
   	 Runnable draw_runnable = new Runnable() {


	          public void run(){ //쓰레드가 실행할 running 함수
	        	MainActivity.this.runOnUiThread(new Runnable() {           
	               public void run() { 
	            	  
	                 try {  //UI표시나 토스트 띄울때 try ~ catch 사용  
	                	 
	                	 lightCup.DrawLightGraph(GOOD_LIGH_POINT,nLux);
	                	 csGraph.DrawLightGraph(GOOD_LIGH_POINT, nLux);
	                    frameAnimation.start();
	                } catch (Exception e) {
					 }   	            
	                        
	                              
	                              }
	                          });    
	              }
	          };   	   
	    	   Thread draw_thread = new Thread(draw_runnable); 
	    	   draw_thread.start();         
   }
}
