/*
 * Shows a single challan as labelled lines of text, all read from string extras of the intent that
 * started the screen. init binds the seven text views and onCreateActivity fills them, so the
 * views must be bound before any text is set. A missing extra shows as an empty value after its
 * label instead of failing.
 */
package com.dravetec.TrafficChallan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dravetec.TrafficChallan.constants.AppGlobal;

/**
 * Shows one challan, from the challan_* extras that a tapped row of ChallanActivity hands on.
 */
public class EmptyActivity extends BaseActivity {

    private TextView tvChallanNumber, tvChallanDate, tvChallanTime, tvChallanPlace, tvChallanViolation, tvChallanFine, tvChallanStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before doWork, or the lookups in init would find no views.
        setContentView(R.layout.activity_empty);
        doWork();
    }

    @Override
    public void init() {
        tvChallanNumber = findViewById(R.id.tvChallanNumber);
        tvChallanDate = findViewById(R.id.tvChallanDate);
        tvChallanTime = findViewById(R.id.tvChallanTime);
        tvChallanPlace = findViewById(R.id.tvChallanPlace);
        tvChallanViolation = findViewById(R.id.tvChallanViolation);
        tvChallanFine = findViewById(R.id.tvChallanFine);
        tvChallanStatus = findViewById(R.id.tvChallanStatus);
    }

    @Override
    public void setOnClickListeners() {

    }

    @Override
    public void onCreateActivity() {
        Intent intent = getIntent();
        // Date and time both arrive as the row's "date time" text: each shows its own part.
        String[] date = AppGlobal.validateString(intent.getStringExtra("challan_date")).split(" ", 2);
        // The limit of 2 allows at most one split, so "12/03/2019 18:40" gives ["12/03/2019",
        // "18:40"], while a missing extra becomes "" and gives [""].
        String[] time = AppGlobal.validateString(intent.getStringExtra("challan_time")).split(" ", 2);

        tvChallanNumber.setText("Challan Number: " + AppGlobal.validateString(intent.getStringExtra("challan_number")));
        tvChallanDate.setText("Date: " + date[0]);
        // A value with no space yields one element, so the guard shows an empty time instead of
        // indexing past the end; date[0] needs no guard because split returns at least one
        // element.
        tvChallanTime.setText("Time: " + (time.length > 1 ? time[1] : ""));
        tvChallanPlace.setText("Place: " + AppGlobal.validateString(intent.getStringExtra("challan_place")));
        tvChallanViolation.setText("Violation: " + AppGlobal.validateString(intent.getStringExtra("challan_violation")));
        tvChallanFine.setText("Fine: " + AppGlobal.validateString(intent.getStringExtra("challan_fine_amount")));
        tvChallanStatus.setText("Status: " + AppGlobal.validateString(intent.getStringExtra("challan_status")));
    }
}
