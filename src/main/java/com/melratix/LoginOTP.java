/*
 * Shows a dialog that collects a one-time password and checks it with a Volley POST to the
 * ValidateOTP service. The views are bound in onCreateView, and listeners are attached in
 * onActivityCreated, after those fields are set. On a status code of "0", it records an OTP status
 * row for the current login ID and opens HomePage; other codes and failures show a toast. Status
 * fields go into the static ResponseString holder that the login flow also reads.
 */
package com.melratix;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.Constants;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOTP extends DialogFragment {
        EditText editOTP;
        Button btnCancel,btnSubmit;
        String otp;
        TextInputLayout otpInputLayout;
        BaseActivity ba;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	// The layout is inflated without a parent, and its views are kept in fields for the
    	// listeners.
    	View v = inflater.inflate(R.layout.activity_login_o_t_p,null,false);
        editOTP = v.findViewById(R.id.otp);
        btnCancel= v.findViewById(R.id.btnReject);
        btnSubmit= v.findViewById(R.id.btnAccept);
        otpInputLayout= v.findViewById(R.id.otpInputLayout);
        ba = new BaseActivity();
	    return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	        
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                otp = editOTP.getText().toString();
                // Only emptiness is checked: an empty entry shows an inline error and stops. Any
                // other text is sent as-is.
                if (otp.length() <= 0) {
                	
                	otpInputLayout.setErrorEnabled(true);
                	otpInputLayout.setError("Enter OTP");
                    editOTP.requestFocus();
                    return;
                }
                
                callWebService(otp);
            }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
          
        	  }
          });
         
    }

    public void callWebService(final String otp)
    {


        // The progress dialog is shown before the request is queued. Both the success and error
        // listeners close it.
        BasePage.showProgressDialog(getActivity());
    	
    	StringRequest strReq;
        try
        {

            strReq = new StringRequest(Request.Method.POST, "https://www.recharge-service.example/mRechargeWSA/service.asmx/ValidateOTP", new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                	
                    Log.d("Response", response);
                    // Any request still queued under "Send_Login" is cancelled. This request uses
                    // the same tag when it is queued below.
                    AppController.getInstance().getRequestQueue().cancelAll("Send_Login");

                    if (response != null && !response.isEmpty()) {
                        try {
                        	
                        	JSONObject jsonObject;
                	    	// The JSON is cut from the first '{' to the last '}', inclusive, so
                	    	// text wrapped around it is dropped. For example,
                	    	// <string>{"MRRESP":{...}}</string> becomes {"MRRESP":{...}}. With no
                	    	// brace, indexOf returns -1, substring throws, and the catch below
                	    	// shows a toast.
                	    	jsonObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                            Log.d("jsonObject",jsonObject+"");
                	    	jsonObject = jsonObject.getJSONObject("MRRESP");

                            // STMSG and STCODE are stored in the static ResponseString, so the
                            // message is read back from there for the toast.
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            ResponseString.setStcode(jsonObject.getString("STCODE"));


                            if (ResponseString.getStcode().equals("0")) {

                            	BasePage.closeProgressDialog();
                            	

                            
                            	DatabaseHelper db = new DatabaseHelper(getActivity());
                            	// The row is looked up by the login ID held in ResponseString.
                            	// Saving only when no row exists keeps one row per ID, with the
                            	// value "0".
                            	Cursor c3= db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber",ResponseString.getLoginId());

                            	// Remember that this login has passed OTP verification
                            	if(c3!= null && c3.getCount() <= 0) {
                            		db.saveOTPStatus(DatabaseHelper.sqtable_OTPStatus, ResponseString.getLoginId(),"0");
                            	}
                            	
                            	c3.close();
                            	
                            	Intent in =new Intent(getActivity(), HomePage.class);
                    			in.putExtra("backpage", "home");
                    			getActivity().startActivity(in);
                            }
                            else{
                            	BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(getActivity(),ResponseString.getStmsg(), R.drawable.error);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();

                            BasePage.toastValidationMessage(getActivity(),getActivity().getResources().getString(R.string.inconvinience), R.drawable.error);
                        }

                    }
                    else {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(getActivity(),getActivity().getResources().getString(R.string.inconvinience), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    BasePage.closeProgressDialog();

                    BasePage.toastValidationMessage(getActivity(),getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when building the POST body. The body has one form field,
                    // Constants.REQUESTATTR, holding the request built from the OTP.
                    Map<String, String> params = new HashMap<String, String>();

                    String requestStr = sRequestClass.getValidateOTP(otp);
                    params.put(Constants.REQUESTATTR, requestStr);
                    return params;
                }
            };

            // Uses Constants.connectTimeout as the timeout, with one retry and the default backoff
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "Send_Login");

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    
    
    }
}
