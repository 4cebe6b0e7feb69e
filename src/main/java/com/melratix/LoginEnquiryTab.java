/*
 * Shows a two-tab screen: the first tab hosts LoginActivity and is selected at start, and the
 * second hosts Enquiry. A LocalActivityManager is created from the saved state and gets resume and
 * pause calls from this activity's own lifecycle.
 */
package com.melratix;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;


public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener{

     TabHost  myTabHost;	
     LocalActivityManager mlam;
     TabHost.TabSpec login,enquiry;
     Intent intent,intent2;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	    
	  setContentView(R.layout.activity_main);
	   // A new ExceptionHandler is installed only when the current default handler is not already
	   // one, so repeated launches do not replace it.
	   if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
		   Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LoginEnquiryTab.this));
		}
	    mlam=new LocalActivityManager(LoginEnquiryTab.this,false);
	    mlam.dispatchCreate(savedInstanceState);
	    myTabHost=findViewById(android.R.id.tabhost);
	    login = myTabHost.newTabSpec("tab1");
	    enquiry = myTabHost.newTabSpec("tab2");
	 
	    // The single intent field is reused: it holds the LoginActivity intent for the first tab,
	    // then is overwritten for Enquiry.
	    intent = new Intent().setClass(this, LoginActivity.class);
	    login.setIndicator(getResources().getString(R.string.btn_login));  // Set title for the tab
	    login.setContent(intent);
	    myTabHost.addTab(login);
	 
	    intent = new Intent().setClass(this, Enquiry.class);
	    enquiry.setIndicator(getResources().getString(R.string.enquiry));  // Set title for the tab
	    enquiry.setContent(intent);
	    myTabHost.addTab(enquiry);
	    
	    // Index 0 is the Login tab ("tab1").
	    myTabHost.setCurrentTab(0);
	     
	  }
	 
	 @Override
	 protected void onResume() {
	  super.onResume();
	  mlam.dispatchResume();
	  
	 }
	  
	 @Override
	 protected void onPause() {
	  super.onPause();
	  // isFinishing() tells the manager whether the hosted activities are being closed for good.
	  mlam.dispatchPause(isFinishing());
	  
	 }
	 
	 @Override
	 public void onTabChanged(String tabId) {
		// Prints the tab ID, such as "tab1" or "tab2".
		System.out.println(tabId);
	    
	}
	 
}
