/*
 * Runs the login screen: it fills shared app settings in CommonSettingGeSe, opens the local
 * database, restores a remembered user ID and password and a saved theme name, and makes sure an
 * app-named folder exists. Clicking the login layout checks the input, saves or clears the
 * remembered details, and builds a login request whose flag depends on whether the user ID already
 * has an OTP status row. LoginRequest sends that request through LoginLib and routes on the result
 * code: to the LoginOTP dialog, the HomePage screen, the store listing, or an error toast. The
 * user and pwd fields are set in the click handler and read again by LoginRequest, so the handler
 * must run first. The static cursors c and c2 are read once and closed inside onCreate.
 */
package com.melratix;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.CommonSettingGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.Constants;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.HelperLib.SessionManage;
import com.allmodulelib.InterfaceLib.callback;
import com.allmodulelib.LoginLib;
import com.allmodulelib.location.LocationPermissionActivity;
import com.allmodulelib.sRequestClass;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

public class LoginActivity extends LocationPermissionActivity{
	EditText txtUserId,txtPassword;
	CheckBox chkRem;
	String user,pwd,stcode,AndroidVersion,PhoneModel,AppVersionCode;
	LinearLayout loginlayout;
	BaseActivity ba;
	File extBaseDir;
	public static Cursor c;
	private long backpresstime;
	SessionManage session;
	public static Cursor c2;
	TextView footer, tvenquiry,forgot_pwd;
	/**
	 * Forbidden password characters are a single quote, a double quote and a space; both the
	 * typing watcher and the submit check use this array.
	 */
	char[] chars = new char[] { '\'', '"', ' '};
    DatabaseHelper db = null;
    private static final String TAG = "121";
    
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_login);
	        // These shared settings are filled before the DatabaseHelper below is created.
	        CommonSettingGeSe.setDatabaseVersion(21);
	        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
	        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
			CommonSettingGeSe.setApplicationID("com.melratix");
			CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
	        CommonSettingGeSe.setURL("https://www.recharge-service.example/mRechargeWSA/");
	        CommonSettingGeSe.setAppIcon(R.drawable.icon);
	        CommonSettingGeSe.setVersion("1.22("+String.valueOf(23)+")");
	        db = new DatabaseHelper(this);
	        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat,-24);
	        // Only the first row of each table is read below, and both cursors are closed before
	        // onCreate ends.
	        c  = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
	        c2 = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
	 
	        ba = new BaseActivity();
	        PhoneModel = Build.MODEL;
	        AndroidVersion = Build.VERSION.RELEASE;
	        AppVersionCode = String.valueOf(23);
	        
            loginlayout=findViewById(R.id.btn);
            txtUserId =findViewById(R.id.etusername);
            txtPassword=findViewById(R.id.edtpassword);
            forgot_pwd=findViewById(R.id.forgot_password);
            chkRem=findViewById(R.id.chkRem);
            footer=findViewById(R.id.footer_login);
            tvenquiry=findViewById(R.id.enquiry);
            footer.setText("Version: "+ CommonSettingGeSe.getVersion());
            session = new SessionManage(LoginActivity.this);
            txtPassword.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The whole current text is rescanned on every change, so the toast repeats
					// while a forbidden character remains. For example, typing "ab c" shows it at
					// the space and again at the "c".
					Boolean containsSpecialChars = false;
    	    	    String s1 = s.toString();
    	    	    for (char c : chars) {
    	    	        if (s1.contains(Character.toString(c))) {
    	    	        	containsSpecialChars = true;
    	    	        }
    	    	    }
                  if(containsSpecialChars)
    	    	   {
                	 BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.pwd_errormsg), R.drawable.error);
    	    	   }
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
            // External storage is the base folder when BaseActivity reports it usable; otherwise
            // the data directory is used.
            if(ba.checkExternalStorage())
               {
            		extBaseDir = Environment.getExternalStorageDirectory();
             
               }
            else
              {
            	   extBaseDir = Environment.getDataDirectory();
               }
            // The folder is named after the app name, for example "<base>/AppName".
            File dir = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
     	    if(!dir.exists())
     	     {
     	    	    // If the first mkdirs returns false, one more attempt is made.
     	    	    if(!dir.mkdirs())
     	    	    {
     	    	    	dir.mkdirs();
     	    	    }
     	    	
     	   
     	      }
	        // A saved row fills both fields and ticks the remember box, so the details stay stored
	        // on the next login unless the box is unticked.
	        if(c!=null && c.getCount()>0) {
	        	c.moveToFirst();

	        	user= c.getString(c.getColumnIndex("UserID"));
	        	pwd=c.getString(c.getColumnIndex("Password"));
	        	txtUserId.setText(user);
	        	txtPassword.setText(pwd);
	        	chkRem.setChecked(true);
	        	
	        	
	        }
	        c.close();
	        
	        
	        // The theme name goes into the static Constants.themeDetail, where other code can read
	        // it.
	        if(c2!=null && c2.moveToFirst()){
	        	Constants.themeDetail = c2.getString(c2.getColumnIndex("Themename"));
	        }
	        c2.close();


	        footer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footer_url));
	                startActivity(i);
	            }
	        });

	        loginlayout.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // Checks run in this order: empty user ID, empty password, forbidden password
	                // characters, then a user ID with characters other than letters and digits.
	                // The first failure shows a toast and nothing is sent.
	                if(txtUserId.getText().toString().length()==0)
	                {
	                	BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.plsenteruseid), R.drawable.error);
	                    txtUserId.requestFocus();

	                }
	                else if(txtPassword.getText().toString().length()==0)
	                {
	                	BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.plsenterpassword), R.drawable.error);
	                    txtPassword.requestFocus();

	                }
	                else if(txtPassword.getText().toString().length() > 0)
	                {
	                	
	                	Boolean containsSpecialChars = false;
	    	    	    String s = txtPassword.getText().toString();
	    	    	    for (char c : chars) {
	    	    	        if (s.contains(Character.toString(c))) {
	    	    	        	containsSpecialChars = true;
	    	    	        }
	    	    	    }
	                   if(containsSpecialChars)
	    	    	   {
	                	 BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.pwd_errormsg), R.drawable.error);
	    	    	   }
	                   else if(txtUserId.getText().toString().length() !=0 )
	                   {
		                	 Boolean containsSpecialuId = false;
	    	    	    	// Each character must pass Character.isLetterOrDigit. For example,
	    	    	    	// "ab_12" fails at the '_'. Non-ASCII letters and digits also pass.
	    	    	    	for (int i = 0; i < txtUserId.getText().toString().length(); i++) {
	    	    	    		
	    	    	    		if(!Character.isLetterOrDigit((txtUserId.getText().toString().charAt(i)))){
	    	    	    			containsSpecialuId = true;
	    	    	    		}
	    	    	    	}
	    	    	    	
		                   if(containsSpecialuId)
		    	    	   {
		                	 BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.uid_error), R.drawable.error);
		    	             txtUserId.requestFocus();
		    	    	   }
		                   else
		                   {

			                	// The user info table is cleared in both branches, so it holds at
			                	// most the one pair inserted when the box is ticked.
			                	if(chkRem.isChecked()){
				                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
				                    db.insertLoginDetail(txtUserId.getText().toString(),txtPassword.getText().toString());
				                    
				                }
				                else{
				                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
				                }


				                // These fields carry the credentials into LoginRequest, which
				                // passes them to LoginLib.
				                user = txtUserId.getText().toString();
		                        pwd = txtPassword.getText().toString();
		                        
		                        boolean connected = BaseActivity.isInternetConnected(LoginActivity.this);
			                	

			                	 if(connected){
			                		 
				             	    String request ="";
				             		// The typed user ID is matched against the MobileNumber column
				             		// of the OTP status table.
				             		Cursor c = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);
				             		// A user already verified by OTP logs in without a new OTP
				             		if(c!= null && c.getCount() > 0) {
				             		 // The two calls differ only in the sixth argument, 0 here and
				             		 // 1 below. Both send the longitude and latitude currently
				             		 // held in ResponseString.
				             		 request = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersionCode,0,ResponseString.getLongitude(), ResponseString.getLatitude());
				             		}
				             		else {
				             		 request = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersionCode,1,ResponseString.getLongitude(), ResponseString.getLatitude());
				             		
				             		}
				             		c.close();
							  	    // "DoLogin" is passed through as the Tag argument of
							  	    // LoginLib.callData, next to the class constant TAG.
							  	    LoginRequest(LoginActivity.this, request, "DoLogin");
							    }
							    else{
							    	 BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.checkinternet), R.drawable.error);
							    }
				                
		                   }
	                  
                    }
	            }
	            }
		    });

	        tvenquiry.setOnClickListener(new View.OnClickListener() {
		    
	            @Override
	            public void onClick(View view) {
 	               // The login screen is finished before Enquiry opens with a slide-in animation.
 	               // The forgot-password link below follows the same steps for ForgetPwd.
 	               finish();
	               Intent in =new Intent(LoginActivity.this, Enquiry.class);
	               startActivityForResult(in, 1);
	               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
 	        	 
	            }
	        });

	        forgot_pwd.setOnClickListener(new View.OnClickListener() {
			    
	            @Override
	            public void onClick(View view) {

	               finish();
	               Intent in =new Intent(LoginActivity.this, ForgetPwd.class);
	               startActivityForResult(in, 1);
	               overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	            }
	        });

	    }
	
	 /**
	  * The callback receives a result code string. "0" means success, "2" opens the store page,
	  * and any other value shows the message held in ResponseString.getStmsg().
	  */
	 public void LoginRequest(Context context, String request, String Tag)
	 {
		new LoginLib(this).callData(TAG,Tag,user,pwd,request,new callback(){
			
			@Override
			public void run(String res) {
				try
                {
                	
                	if (res.equalsIgnoreCase("0"))
                    {
                		
                		// The push token is refreshed and sent only when no token status is stored
                		// yet, or when the stored token differs from the notify key in
                		// ResponseString. An empty token is never sent.
                		if(!session.getTokenStatus())
						{
							session.setToken(FirebaseInstanceId.getInstance().getToken());
							if(!session.getToken().isEmpty())
							{
								try {
									BasePage bp = new BasePage();
								    bp.sendTokenToServer(LoginActivity.this,session,false,false);
								} 
								catch (Exception e) {
									e.printStackTrace();
									BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
								}
							}
						}
						else if(!session.getToken().equals(ResponseString.getNotifyKey())){
							session.setToken(FirebaseInstanceId.getInstance().getToken());
							if(!session.getToken().isEmpty())
							{
								try {
									BasePage bp = new BasePage();
								    bp.sendTokenToServer(LoginActivity.this,session,false,false);
								} 
								catch (Exception e) {
									e.printStackTrace();
									BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
								}
							}
						}

                		// The progress dialog is closed before navigating, and each result branch
                		// closes it as well.
                		BasePage.closeProgressDialog();
                		
                		
                		// An OTP status of 1 from the server opens the non-cancelable LoginOTP
                		// dialog, which then leads to HomePage on success. Any other status goes
                		// straight to HomePage with "backpage" set to "home".
                		if(ResponseString.getOTPStatus() == 1) {
                    		FragmentManager fm = getFragmentManager();
                    		LoginOTP loginOTP = new LoginOTP();
                    		loginOTP.setCancelable(false);
                    		loginOTP.show(fm, "dialog");
                		}
                		else {
                			
                			Intent in =new Intent(LoginActivity.this, HomePage.class);
                			in.putExtra("backpage", "home");
                			startActivity(in);
                			overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                			}
                    }
                    else if (res.equalsIgnoreCase("2"))
                    {
                    	BasePage.closeProgressDialog();
                     	// A market: URI built from this package name opens the app's store
                     	// listing.
                     	Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent in = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(in);
                     }
                    else
                    {
                      	BasePage.closeProgressDialog();
                      	BasePage.toastValidationMessage(LoginActivity.this,ResponseString.getStmsg(), R.drawable.error);
                     }


                }
                catch (NullPointerException ne) {
                    ne.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
		        } catch (ArithmeticException e) {
		            e.printStackTrace();
		            BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
		        } catch (Exception e) {
		            e.printStackTrace();
		            BasePage.toastValidationMessage(LoginActivity.this,getResources().getString(R.string.error_occured), R.drawable.error);
		        }
				
			}
		});
		 
	 }
	 
	 @Override
	    public void onBackPressed() {
	        // Exit needs two presses within 2000 ms. For example, a press at 10000 stores 10000,
	        // and a press at 11500 exits because 12000 > 11500. A press at 12500 would only toast
	        // again, because the timestamp is updated on every press.
	        if (backpresstime + 2000 > System.currentTimeMillis()) {
	            super.onBackPressed();
	        } else {
	            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
	        }
	        backpresstime = System.currentTimeMillis();
	    }
	 
}
