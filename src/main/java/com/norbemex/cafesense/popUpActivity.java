/*
 * Shows a titleless, transparent-background dialog whose edit field starts with the stored lux
 * value. On save it parses the text and returns the number to the caller under MainActivity.LIGHT
 * with result code MainActivity.want_code. It does not write preferences itself.
 */
package com.norbemex.cafesense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public class popUpActivity extends Activity {

	EditText ed;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		super.onCreate(savedInstanceState);
		
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_dialog);
		
		
		getWindow().setBackgroundDrawable(new ColorDrawable
				(Color.TRANSPARENT));
		
		ed = (EditText) findViewById(R.id.edtgoodValue);
		String str = Integer.toString(Util.GetLux(getApplicationContext()));
		ed.setText(str);
	 }
	 
	 
	 public void OnSaveClick(View v)
	 {
		String sValue = ed.getText().toString();
		
		// The launching intent is reused as the result, so any extras it already carried go back
		// to the caller too.
		Intent intent = getIntent();
		// Empty or non-numeric text is not saved, and the popup stays open.
		try{
			intent.putExtra(MainActivity.LIGHT, Integer.valueOf(sValue));
		}catch (NumberFormatException e) {
			return;
		}
		setResult(MainActivity.want_code,intent);
		finish();
	 }
}
