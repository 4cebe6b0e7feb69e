/*
 * Shows AsynctaskTrnReports.trnreportArray, a static list, in a vertical RecyclerView of
 * trnreport_custom_row cards, with the title taken from the launching Intent's "tag" extra. It
 * fetches nothing itself, so it shows the list as it stands when the screen opens, empty or not.
 */
package com.melratix;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AsyncLib.AsynctaskTrnReports;
import com.melratix.adapter.AdapterTrnReport;

/** Lists the transactions that the last report request left, under the title in "tag". */
public class RechargeReport extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargereport);
        updateToolbarTitle(getIntent().getStringExtra("tag"));
        RecyclerView report = findViewById(R.id.rechargereport);
        report.setLayoutManager(new LinearLayoutManager(this));
        report.setAdapter(new AdapterTrnReport(this, AsynctaskTrnReports.trnreportArray, R.layout.trnreport_custom_row));
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(RechargeReport.this, HomePage.class);
        // CLEAR_TOP reuses the HomePage already on the stack and closes anything above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
