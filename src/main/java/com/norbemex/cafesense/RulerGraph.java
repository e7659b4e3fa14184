/*
 * Draws a vertical ruler whose tick marks run down a left axis, with every second tick labelled by
 * its value. It also draws a red line for the current indicator value and a blue line for a target
 * ("good") value. Values are shown in windows of nStep*nPer, and the window is the one that holds
 * nIndicator. A target outside that window is drawn as "[+]" near the bottom or "[-]" near the
 * top. pxinch (pixels per step) depends on both height and nStep, so onSizeChanged and SetStep
 * each recompute it; until the view is sized it is 0.
 */
package com.norbemex.cafesense;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RulerGraph extends View {
	/**
	 * One Paint is shared by all drawing; onDraw changes its color and text size and sets them
	 * back to black and 15 before returning.
	 */
	Paint paint = new Paint();
	float width;
	float height;
	/**
	 * Pixels per step, computed as height/nStep.
	 */
	float pxinch = 0;
	
	int nStep  = 20;
	int nPer   = 100;
	int nIndicator = 100;
	int goodvalue = 400;
	
	public RulerGraph(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		paint.setColor(Color.BLACK);
	}
	
	public void SetStep(int nStep,int nPer)
	{
		this.nStep = nStep;
		this.nPer  = nPer;
		// Before the first layout height is still 0, so this gives 0 until onSizeChanged runs.
		pxinch = height/nStep;
		invalidate();
	}
	public void SetIndicator(int nValue,int good)
	{
		nIndicator = nValue;
		goodvalue = good;
		invalidate();
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		width =w;
		height=h;
		pxinch = height/nStep;
		
	
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		
		float y =0;
		// With nStep 20 and nPer 100 a window spans 2000 values, so an indicator of 2500 gives a
		// base of 2000 and labels from 2200 to 4000.
		int nXSize = nStep * nPer;
		// start of the window of values currently shown on the ruler
		int nBaseValue = nIndicator / nXSize * nXSize;
		int START_XAXIS=30;
		
		paint.setTextSize(15);
		
		for(int k=1;k<=nStep;k++)
		{
			// Screen y grows downward, so larger values sit lower on the ruler; the base value
			// itself, at y 0, gets no tick.
			y = k*pxinch;
			
			int uX = START_XAXIS;
			// The largest divisor is tested first, so k 16 gets the 45 px tick rather than the
			// shorter one for 8, 4 or 2.
			if( k % 16 == 0)
			{
				uX += 45;
			}else if( k % 8 == 0)
			{
				uX += 30;
			}else if( k % 4 == 0)
			{
				uX += 22;
			}else if( k % 2 == 0)
			{
				uX += 15;
			}else
			{
				uX +=10;
			}
			canvas.drawLine(START_XAXIS , y, uX, y, paint);
			if(k%2 == 0)
				canvas.drawText(Integer.toString(nPer*(k) + nBaseValue),0,y,paint);
		}
		
		canvas.drawLine(START_XAXIS,0,START_XAXIS,height,paint);
		
		paint.setColor(Color.RED);
		canvas.drawLine(START_XAXIS, getIndicate(nBaseValue), START_XAXIS + (width / 2), getIndicate(nBaseValue), paint);
		paint.setColor(Color.BLACK);
		
		paint.setColor(Color.BLUE);
		// The bounds are inclusive, so a target equal to the window's first or last value still
		// gets a line.
		if(goodvalue >= nBaseValue && goodvalue <= (nPer * nStep) + nBaseValue)
			canvas.drawLine(START_XAXIS , getGoodIndcate(nBaseValue), START_XAXIS + (width / 2), getGoodIndcate(nBaseValue), paint);
		else
		{
			paint.setTextSize(30);
			if(goodvalue > (nPer * nStep) + nBaseValue)
				canvas.drawText("[+]", width / 2, nStep * pxinch - 10, paint);
			if(goodvalue < nBaseValue)
				canvas.drawText("[-]", width / 2, pxinch, paint);
			paint.setTextSize(15);
		}
		
		paint.setColor(Color.BLACK);
	}
	
	
	
	public float getIndicate(int nBaseValue)
	{
		int nRelative = nIndicator - nBaseValue;
		// Whole steps set the base position, and the remainder adds the same share of a step. With
		// nPer 100, nRelative 250 gives 2*pxinch plus pxinch/2.
		int nMod = nRelative / nPer;
		float nBase = nMod * pxinch;
		float nMod2 = nRelative % nPer;
		float nSubpos = nMod2 * pxinch / nPer;
		
		return nBase + nSubpos;
	}
	
	/**
	 * Same step-plus-remainder math as getIndicate, applied to goodvalue; onDraw calls it only
	 * when goodvalue lies inside the window.
	 */
	public float getGoodIndcate(int nBaseValue)
	{
		int nRelative = goodvalue - nBaseValue;
		int nMod = nRelative / nPer;
		float nBase = nMod * pxinch;
		float nMod2 = nRelative % nPer;
		float nSubpos = nMod2 * pxinch / nPer;
		
		
		return nBase + nSubpos;
	}

}
