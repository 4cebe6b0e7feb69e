/*
 * Shows the rows left by an earlier receive-list request without sending a new one. Pressing back
 * returns to TopupReceiveList.
 */
package com.melratix.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AsyncLib.AsynctaskTopupReceiveList;
import com.melratix.BaseActivity;
import com.melratix.R;
import com.melratix.adapter.AdapterTopupReceiveList;

/**
 * Reuses the topupreceivelistreport layout and hides its outstanding panel. The rows are those
 * that the last topup receive list request left in AsynctaskTopupReceiveList.
 */
public class TopupReceiveListReport extends BaseActivity {
	LinearLayout ll;
	RecyclerView lv;
	AdapterTopupReceiveList adapter;
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
       
        ll = findViewById(R.id.outstandinglayout);
        ll.setVisibility(View.GONE);
        lv = findViewById(R.id.listTopupReceiveReport);
        lv.setLayoutManager(new LinearLayoutManager(this));
        // Rows come from the static AsynctaskTopupReceiveList.listArray, so the screen reflects
        // whatever the last request stored there.
        adapter = new AdapterTopupReceiveList(this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
        lv.setAdapter(adapter);


    }


	@Override
	public void onBackPressed() {
		// Finishes this screen, then starts TopupReceiveList with CLEAR_TOP, which closes
		// activities above an existing instance in the task, and plays the slide animation.
		finish();
		
		Intent intent = new Intent(TopupReceiveListReport.this, TopupReceiveList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	 }
	
	@Override
	protected void onPause() {

		super.onPause();
		// Closes the base activity's progress dialog on pause.
		closeProgressDialog();
	}

}
