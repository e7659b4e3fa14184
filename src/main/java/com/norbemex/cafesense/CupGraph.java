/*
 * Draws one gauge cup that shows either a light reading or a sound reading, depending on which
 * Draw method ran last. DrawLightGraph and DrawSoundGraph compute a percent, the percent methods
 * also store the raw reading for the label, and a redraw is requested at most once per 300 ms.
 * onDraw picks a background and a level image for the current MODE, scales both to the size saved
 * by onSizeChanged, and writes the raw value with its unit near the bottom. Light levels come from
 * getLightIndcatorLevel and sound levels from SoundPercent divided by ten; both index image lists
 * of eleven entries.
 */
package com.norbemex.cafesense;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

public class CupGraph extends View {
	Paint paint = new Paint();
	float height,width;
	int backcolormode=0;	
	/**
	 * Last raw readings, stored by the percent methods and printed as the label in onDraw.
	 */
	int nLightNow=0,nSoundNow=0;
	final int LIGHT = 0;
	final int SOUND = 1;
	/**
	 * Selects the images and the label in onDraw; whichever Draw method was called last sets it.
	 */
	int MODE=LIGHT;
	int LightPercent=0;
	/**
	 * Level 0..10 from getLightIndcatorLevel, used to pick the light level image.
	 */
	int LightIndicator=0;
	int SoundPercent=0;
	
	/**
	 * One 300 ms window shared by light and sound updates on the same view.
	 */
	long oldTime=System.currentTimeMillis();

    Bitmap tempBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas();
	
	 public CupGraph(Context context, AttributeSet attrs) {

	        super(context, attrs);

	        paint.setStyle(Paint.Style.STROKE);

	        paint.setStrokeWidth(0f);

	        paint.setAntiAlias(false);
	        
	        paint.setColor(Color.TRANSPARENT);
	        
	        } //constructor
	
		    public void onSizeChanged(int width, int height, int oldwidth, int oldheight) //컨트롤의 가로,세로 사이즈를 저장해 둠.
		    {
		    	this.width=width; this.height=height;
		    } 
		    
		    /**
		     * Integer division: good 100 gives 10, and any good above 1000 gives 0; good must not
		     * be 0.
		     */
		    public int getSenstive(int good){ //어느정도 차이로 10단계 대응을 할까
		    	return 1000/good;
		    }
		    
		    /**
		     * Uses the same banding as the panel view and returns 0..100; it also records now for
		     * the label. With good 100, a reading of 600 gives 50 and a reading of 40 gives 60.
		     */
		    public int getLightdPercent(int good,int now){ //좋을때보다 밝으면 100이 넘으면 100퍼센트 
		    	nLightNow = now;
		    	int nPercent=0;
		    	int sensitive = getSenstive(good);
		    	if(now>=good+(good*sensitive))
		    		{nPercent= 100; backcolormode=0;}
		    	else {
		    		if(now>good){
		    			nPercent= (int)((double)(now-good)*((double)100/good/sensitive)); backcolormode=1;
		    		}
		    		if(now<=good){
		    			nPercent= (int)((double)100/good*(good-now)); backcolormode=2;
		    		}
		    	}
		    	return nPercent;
		    }
		    
		    /**
		     * Records now for the label, then returns 0 up to good and a linear 0..100 up to
		     * MAX_VALUE: good 40, max 100 and now 85 give 45*100/60 = 75.
		     */
		    public int getSoundPercent(int good,int now,int MAX_VALUE){ //소음 게이지 퍼센트 
		    	nSoundNow=now;
		    	int nPercent=0;
		    	if(now>=MAX_VALUE)
		    		nPercent= 100;
		    	else {
		    		if(now>good){
		    			nPercent= (int)((double)(now-good)*100/(MAX_VALUE-good)); 
		    		}
		    		if(now<=good){
		    			nPercent= 0;
		    		}
		    	}
		    	return nPercent;
		    }
		    
		    public void DrawLightGraph(int standard,int now){
		    	// Percent and level are both updated before the throttle check, and MODE switches
		    	// to light even when no redraw is requested.
		    	LightPercent= getLightdPercent(standard,now); 
		    	LightIndicator = getLightIndcatorLevel(standard,now,getSenstive(standard)); //0~10
		    	MODE = LIGHT;
		    	if(isOkDrawing())
					invalidate();
		    }
		    public void DrawSoundGraph(int standard,int now,int MAX_VALUE){
		    	// SoundPercent feeds the level image as SoundPercent/10, so 75 selects level 7.
		    	SoundPercent= getSoundPercent(standard,now,MAX_VALUE); 
		    	MODE= SOUND; 
		    	if(isOkDrawing())
					invalidate();
		    }
		    
		    public boolean isOkDrawing(){ //0.3초마다 그래프를 그릴수 있도록 
		    	if((System.currentTimeMillis()-oldTime)>300){
		    		oldTime=System.currentTimeMillis();
		    		return true;
		    	} else 
		    		return false;
		    }
		    
		    @Override
		    public void onDraw(Canvas canvas) {
		    	
				// Rebuilds the off-screen buffer on the first draw or after a size change and
				// rebinds c to it.
				if( tempBmp.isRecycled() || 
						tempBmp.getWidth() != canvas.getWidth() ||
						tempBmp.getHeight() != canvas.getHeight() ){
					tempBmp.recycle();
					tempBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
					c.setBitmap(tempBmp);
				}
				
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
								
				
				int ab = Color.argb(255, 255,255,255);	
				
				float w = canvas.getWidth();
				float h = canvas.getHeight();

				// paint is reset to opaque white each frame because the end of onDraw leaves it
				// black for the label.
				paint.setColor(ab);
				c.drawRect(0, 0, w, h, paint);
				
				canvas.drawBitmap(tempBmp, 0, 0, paint);								
				Resources res = getResources();
				// Both pictures are decoded at half resolution and then scaled to the saved view
				// size.
				BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
				Bitmap bitmap=null;
				if(MODE==LIGHT)
					bitmap = BitmapFactory.decodeResource(res, R.drawable.under_left_bg,options);
				else{
					bitmap = BitmapFactory.decodeResource(res, R.drawable.under_right_bg,options);
				}
                Bitmap sizingBmp = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
				canvas.drawBitmap(sizingBmp, 0, 0, paint); // background 그림
				Bitmap bitmap2=null;
				if(MODE==LIGHT)
					bitmap2 = BitmapFactory.decodeResource(res, getLightLevelImage(LightIndicator),options);
				else{
					bitmap2 = BitmapFactory.decodeResource(res, getSoundLevelImage(SoundPercent/10),options);
				}
				// The level image is drawn over the background at the same scaled size.
				Bitmap sizingBmp2 = Bitmap.createScaledBitmap(bitmap2, (int)width, (int)height, true);
                canvas.drawBitmap(sizingBmp2, 0, 0, paint); // 단계 표시 그림

                // The label is black, antialiased, 32 px, and placed a third of the way across and
                // 80 px above the bottom; it prints the raw reading, not the percent.
                paint.setColor(Color.BLACK);

                paint.setStrokeWidth(0f);

                paint.setAntiAlias(true);
                paint.setTextSize(32);

                if(MODE==LIGHT)
                	canvas.drawText(Integer.toString(nLightNow)+" lux(빛)", width/3, height-80, paint);
                else
                	canvas.drawText(Integer.toString(nSoundNow)+" dB(소리)", width/3, height-80, paint);
                
                // All four temporary bitmaps are recycled after drawing.
                bitmap.recycle();
                sizingBmp.recycle();
                bitmap2.recycle();
                sizingBmp2.recycle();
		    }
		    
		    /**
		     * Splits the top of the light range, good*(1+senstive), into ten steps and returns the
		     * step that now falls in, capped at 10. With good 100 the top is 1100 and the step
		     * 110, so now 600 gives 5. With good 1700, senstive is 0, the top is 1700 and the step
		     * 170, so now 850 gives 5. The top must be at least 10 so that the step is not zero.
		     */
		    public int getLightIndcatorLevel(int good,int now,int senstive){
		    	int nMAX = good+(good*senstive);
		    	int nVal = nMAX/10;
		    	int nRet = now/nVal;
		    	if(nRet>=10)nRet=10;
		    	return nRet;
		    	
		    }
		    
		    public int getLightLevelImage(int level){
		    	// Eleven entries make level 10 a valid index; levels 9 and 10 show the same image.
		    	Integer[] imgId = { R.drawable.under_left_01,
		    			R.drawable.under_left_02,
		    			R.drawable.under_left_03,
		    			R.drawable.under_left_04,
		    			R.drawable.under_left_05,
		    			R.drawable.under_left_06,
		    			R.drawable.under_left_07,
		    			R.drawable.under_left_08,
		    			R.drawable.under_left_09,
		    			R.drawable.under_left_10,
		    			R.drawable.under_left_10,
		    			};
		    	return  imgId[level];
		    }
		    
		    public int getSoundLevelImage(int level){
		    	// Level comes from SoundPercent/10, so it runs 0..10; the last image repeats for
		    	// level 10, which is 100 percent.
		    	Integer[] imgId = { R.drawable.under_right_01,
		    			R.drawable.under_right_02,
		    			R.drawable.under_right_03,
		    			R.drawable.under_right_04,
		    			R.drawable.under_right_05,
		    			R.drawable.under_right_06,
		    			R.drawable.under_right_07,
		    			R.drawable.under_right_08,
		    			R.drawable.under_right_09,
		    			R.drawable.under_right_10,
		    			R.drawable.under_right_10,
		    			};
		    	return  imgId[level];
		    }
		    
		    public int getAlphavalue(int percent) {
		    	// Same mapping as the panel view: 0 gives 0 and 100 gives 255, valid for 0..104.
		    	int[] nAlpha = { 255, 242, 230, 217, 204, 191, 179, 166, 153, 140, 128, 115,
		    		102, 89, 77, 64, 51, 38, 26, 13, 0 };
		    	int nIndx = percent / 5;
		    	int nSize = nAlpha.length - 1;
		    	return nAlpha[(nSize - nIndx)];
		    }

}
