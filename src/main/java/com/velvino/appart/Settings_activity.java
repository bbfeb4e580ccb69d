/*
 * Shows preferences built from a layout resource. Pressing back starts the main activity with no
 * transition animation and then finishes this one.
 */
package com.velvino.appart;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings_activity extends PreferenceActivity
{   
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);


	}
	
	
	private void newActivity( Class<?> activity )
	{
        Intent intent = new Intent( this, activity );
        
        Bundle mExtras = new Bundle();
		// The started activity receives a "startup" extra of 0.
		mExtras.putInt("startup", 0);
		intent.putExtras(mExtras);
		
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        startActivityForResult( intent , 0);
    }
	
	@Override
	public void onBackPressed() {
		newActivity(Masterdmind_activity.class);
		System.gc();
		finish();
	}
	
	
	
	  

	
	
	

}
