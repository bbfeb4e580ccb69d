/*
 * A dialog whose layout resource, message and button labels are passed to the constructor and
 * applied in onCreate. Both buttons share one click handler, which reports "ok" or "cancel" to the
 * listener when one is set and then dismisses the dialog.
 */
package com.velvino.appart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class customDialog extends Dialog {

	Button buttonOK;
	Button buttonCancel;
	String button_ok_text;
	String button_cancel_text;
	String text;
	TextView textDialog;
	private ReadyListener readyListener;
	/**
	 * This holds a layout resource id for setContentView. The constructor always overwrites this
	 * default with its argument.
	 */
	private int mode = R.layout.dialog;
	
	
	
	public customDialog(Context context, String button_ok, String button_cancel, String text, int mode ) {
		super(context);
		button_ok_text = button_ok;
		button_cancel_text = button_cancel;
		this.text = text;
		this.mode = mode;
		
		
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    System.out.println("oncreat dialog");
		super.onCreate(savedInstanceState);
		setContentView(mode);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is widened to the full width of its parent instead of wrapping its content.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
		// A color of 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		buttonOK =(Button) findViewById(R.id.button_ok);
	    buttonOK.setOnClickListener(new OKListener());
	    buttonCancel =(Button) findViewById(R.id.button_cancel);
	    buttonCancel.setOnClickListener(new OKListener());
	    
	    // A null cancel label hides the cancel button entirely, and setDialog then leaves its text
	    // unset.
	    if (button_cancel_text == null) {
	    	buttonCancel.setVisibility(View.GONE);
	    }
	    
	    textDialog = (TextView) findViewById(R.id.text_dialog);
		setDialog();
	    
	}
	
	/**
	 * textDialog and buttonOK are set in onCreate, so these setters work only after the dialog has
	 * been created.
	 */
	public void setGravity(int gravity) {
		textDialog.setGravity(gravity);
	}
	public void setGravityOK(int gravityOK) {
		buttonOK.setGravity(gravityOK);
	}
	

	void setDialog() {


		buttonOK.setText(button_ok_text);
		if (button_cancel_text != null) {
			buttonCancel.setText(button_cancel_text);
		}
		textDialog.setText(text);
		
	}
	
	public interface ReadyListener {
	    public void ready(String name);
	}
	
	
	
	private class OKListener implements android.view.View.OnClickListener {
		
		
		 @Override
		    public void onClick(View v) {
		        if (readyListener != null) {
		            // Views are matched by identity. A click from any other view reports nothing
		            // but still dismisses the dialog.
		            if (v == buttonOK)
		                readyListener.ready("ok");
		            else if (v == buttonCancel)
		                readyListener.ready("cancel");
		        }
		        dismiss();
		    }
		  }

	}
