/*
 * Shows a member's total outstanding and a list of outstanding entries, both read from static
 * fields of AsynctaskMemberOutstanding. Those fields must be filled before this screen opens. The
 * options menu depends on the member type, and Back returns to HomePage.
 */
package com.melratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.allmodulelib.AsyncLib.AsynctaskMemberOutstanding;
import com.allmodulelib.Constants;
import com.melratix.adapter.AdapterMOutstanding;

public class MemberOutstanding extends BaseActivity{

    ListView lv;
    TextView moutstanding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_outstanding);
        // The ExceptionHandler is installed only if the current default handler is not already
        // one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberOutstanding.this));
        }
        updateToolbarTitle(getResources().getString(R.string.moutstanding)); //Set Header

        moutstanding = findViewById(R.id.txt_ttloutstanding) ;
        // The total is shown exactly as it is stored in the static field.
        moutstanding.setText(AsynctaskMemberOutstanding.totalOutStanding);

        lv = findViewById(R.id.listMoutstanding);

        try{

            // The adapter is built over the static outstandingArray. Any exception is only
            // printed, and the list then has no adapter.
            AdapterMOutstanding itemListDataAdapter = new AdapterMOutstanding(this,R.layout.moutstanding_custom_layout,AsynctaskMemberOutstanding.outstandingArray);
            lv.setAdapter(itemListDataAdapter);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // A member type at or above Constants.rtlevel gets menu_rt, and equal values also pick it.
        // Lower types get only the sign-out menu.
        if(Constants.membertype >= Constants.rtlevel)

            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }


    @Override
    public void onBackPressed(){
        // Back finishes this screen and brings up HomePage with FLAG_ACTIVITY_CLEAR_TOP, using the
        // reverse slide animation.
        finish();
        Intent in = new Intent(MemberOutstanding.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog is closed whenever the screen pauses.
        closeProgressDialog();
    }

}
