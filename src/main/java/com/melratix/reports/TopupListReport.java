/*
 * Displays the results of an earlier topup list request without sending a new one. Pressing back
 * returns to TopupList.
 */
package com.melratix.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AsyncLib.AsynctaskTopupList;
import com.allmodulelib.Constants;
import com.melratix.BaseActivity;
import com.melratix.R;
import com.melratix.adapter.AdapterTopupList;

/**
 * Shows the rows and the total outstanding taken from the static fields of AsynctaskTopupList, as
 * left by the last topup list request.
 */
public class TopupListReport extends BaseActivity {


    RecyclerView lv;
    AdapterTopupList mAdapter;
    TextView moutstanding;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        moutstanding = findViewById(R.id.txt_outstanding);
        // The total is shown exactly as stored. Nothing here formats or recomputes it.
        moutstanding.setText(AsynctaskTopupList.totaloutstanding);


        lv = findViewById(R.id.listTopupReceiveReport);
        lv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AdapterTopupList(this, AsynctaskTopupList.listArray, R.layout.card_item_topuplist);
        lv.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        try {
            MenuInflater menuInflater = getMenuInflater();

            // Members at or above Constants.rtlevel get menu_rt and all others get menu_signout. A
            // NumberFormatException is swallowed, and true is still returned.
            if (Constants.membertype >= Constants.rtlevel) {

                menuInflater.inflate(R.menu.menu_rt, menu);
            } else {

                menuInflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {

        }

        return true;
    }


    @Override
    public void onBackPressed() {
        // Finishes this screen first. FLAG_ACTIVITY_CLEAR_TOP then closes any activities above an
        // existing TopupList in the task rather than stacking another copy on top.
        finish();

        Intent intent = new Intent(TopupListReport.this, TopupList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closes the base activity's progress dialog when the screen leaves the foreground.
        closeProgressDialog();
    }

}
