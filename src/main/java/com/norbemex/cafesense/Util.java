/*
 * Saves and reads one integer lux value in the private shared-preferences file PREFER, under the
 * key LUX_PREFER.
 */
package com.norbemex.cafesense;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Util {
	
	public static final String PREFER = "PREFER";
	public static final String LUX_PREFER = "LUX_PREFER";
	public static final String ACtIVITY_PREFER = "ACTIVITY_PREFER";
	
	public static void SaveLux(Context ctx,int lux)
	{
		SharedPreferences pref = ctx.getSharedPreferences(PREFER, Activity.MODE_PRIVATE);
		Editor edit = pref.edit();
		
		edit.putInt(LUX_PREFER,lux);
		
		// commit writes to storage before returning.
		edit.commit();
		
	}
	
	
	public static int GetLux(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences(PREFER, Activity.MODE_PRIVATE);
		
		// 400 is returned when no value has been saved yet.
		return pref.getInt(LUX_PREFER, 400);
	}
	
	

}
