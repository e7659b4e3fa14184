/*
 * Draws a full-view light status panel: a tinted background whose colour and transparency follow
 * how far a lux reading sits from a target, with a picture laid over it. DrawLightGraph turns a
 * target and a reading into LightPercent and backcolormode through getLightdPercent. It then asks
 * for a redraw at most once per 300 ms through isOkDrawing. onDraw reads those two fields, picks
 * the tint from them and the overlay picture through getBackgroundImage, and scales the overlay to
 * the size saved by onSizeChanged.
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

public class CafeSenseGraph extends View {
	Paint paint = new Paint();
	float height,width;
	/**
	 * Index 0..2 into the tint table in onDraw and the image list in getBackgroundImage; it is set
	 * as a side effect of getLightdPercent.
	 */
	int backcolormode=0;
	int LightPercent=0;
	int SoundPercent=0;
	/**
	 * Time of the last allowed redraw, shared by both Draw methods through isOkDrawing.
	 */
	long oldTime=System.currentTimeMillis();
	/**
	 * Off-screen buffer that onDraw replaces whenever its size differs from the canvas; c draws
	 * into it.
	 */
	Bitmap tempBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	Canvas c = new Canvas();
	
	 public CafeSenseGraph(Context context, AttributeSet attrs) {

	        super(context, attrs);

	        paint.setStyle(Paint.Style.STROKE);

	        paint.setStrokeWidth(0f);

	        paint.setAntiAlias(false);

	        paint.setColor(Color.WHITE);



	        } //constructor
	
		    public void onSizeChanged(int width, int height, int oldwidth, int oldheight) //컨트롤의 가로,세로 사이즈를 저장해 둠.
		    {
		    	this.width=width; this.height=height;
		    } 
		    
		    /**
		     * Integer division: good 100 gives 10, while any good above 1000 gives 0; good must
		     * not be 0.
		     */
		    public int getSenstive(int good){ //어느정도 차이로 10단계 대응을 할까
		    	return 1000/good;
		    }
		    
		    /**
		     * Returns 0..100 and sets backcolormode: mode 0 at or above good*(1+sensitive), mode 1
		     * between good and that, mode 2 at or below good. With good 100 the top is 1100, so
		     * now 600 gives 500*0.1 = 50 in mode 1 and now 40 gives 60 in mode 2. With good above
		     * 1000, sensitive is 0, so every reading above good gives 100 in mode 0.
		     */
		    public int getLightdPercent(int good,int now){ //좋을때보다 밝으면 100이 넘으면 100퍼센트 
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
		     * Gives 0 up to good, then rises linearly and caps at 100 from MAX_VALUE: good 40, max
		     * 100 and now 70 give 30*100/60 = 50.
		     */
		    public int getSoundPercent(int good,int now,int MAX_VALUE){ //소음 게이지 퍼센트 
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
		    	// The percent is stored on every call even when the redraw is throttled, so the
		    	// next allowed redraw shows the latest value.
		    	LightPercent= getLightdPercent(standard,now); 		    	
		    	if(isOkDrawing()){		    		
		    		invalidate();
		    	}		    	
		    }
		    public void DrawSoundGraph(int standard,int now,int MAX_VALUE){
		    	SoundPercent= getSoundPercent(standard,now,MAX_VALUE); 		    	
		    	if(isOkDrawing())
		    		invalidate();
		    }
		    
		    public boolean isOkDrawing(){ //0.3초마다 그래프를 그릴수 있도록 
		    	// Returns true and restarts the 300 ms window only once the window has passed;
		    	// calls in between return false.
		    	if((System.currentTimeMillis()-oldTime)>300){
		    		oldTime=System.currentTimeMillis();
		    		return true;
		    	} else 
		    		return false;
		    }
		    @Override

		    public void onDraw(Canvas canvas) {//화면에 그래프를 그리는 함수.
				// Rebuilds the buffer on the first draw, when it is still the 1x1 placeholder, or
				// after a size change; c is rebound to the new bitmap.
				if( tempBmp.isRecycled() || 
						tempBmp.getWidth() != canvas.getWidth() ||
						tempBmp.getHeight() != canvas.getHeight() ){
					tempBmp.recycle();
					tempBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
					c.setBitmap(tempBmp);
				}
				
				// Clearing first keeps the translucent tint from building up over earlier frames.
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// Modes 0 and 1 share the yellow tint and mode 2 is black; alpha rises with
				// LightPercent.
				int COLOR_TABLE[] = {
						Color.argb(getAlphavalue(LightPercent),255,228,0),
						Color.argb(getAlphavalue(LightPercent),255,228,0),
						Color.argb(getAlphavalue(LightPercent),0,0,0) };
				int ar = COLOR_TABLE[backcolormode];
				int ab = Color.argb(255, 10,10,10);	
				
				float w = canvas.getWidth();
				float h = canvas.getHeight();

				c.drawColor(ar); //배경색 종류 3개 (좋음,보통,나쁨)

				// The border uses whatever colour paint holds, which is white on the first frame
				// and dark grey afterwards because the next line changes it and the change is
				// kept.
				c.drawRect(0, 0, w, h, paint);

				paint.setColor(ab);
				
				canvas.drawBitmap(tempBmp, 0, 0, paint);			
			
				// Decoding at half resolution before scaling to the saved view size keeps the
				// temporary bitmap small; both bitmaps are recycled once drawn.
				BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Resources res = getResources();
                
				Bitmap bitmap = BitmapFactory.decodeResource(res, getBackgroundImage(),options);                
                Bitmap sizingBmp = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
				canvas.drawBitmap(sizingBmp, 0, 0, paint); // background 그림
                bitmap.recycle();
                sizingBmp.recycle();
		    }
		    
		    public int getBackgroundImage(){
		    	Integer[] imgId = { R.drawable.over_person,
		    			R.drawable.under_person_01,
		    			R.drawable.under_person_02 };
		    	return  imgId[backcolormode];
		    }
		    
		    /**
		     * Maps 0..100 in steps of five to alpha from 0 to 255 by reading the table from its
		     * end: 0 gives 0, 50 gives index 10 or 128, and 100 gives 255. percent must stay
		     * within 0..104 for the index to be valid.
		     */
		    public int getAlphavalue(int percent) {
		    	int[] nAlpha = { 255, 242, 230, 217, 204, 191, 179, 166, 153, 140, 128, 115,
		    		102, 89, 77, 64, 51, 38, 26, 13, 0 };
		    	int nIndx = percent / 5;
		    	int nSize = nAlpha.length - 1;
		    	return nAlpha[(nSize - nIndx)];
		    }

}
