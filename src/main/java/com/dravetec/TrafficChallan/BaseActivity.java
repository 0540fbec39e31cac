/*
 * Runs three abstract setup steps in a fixed order from doWork; subclasses call it after
 * setContentView so their views exist.
 */
package com.dravetec.TrafficChallan;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public void doWork() {
        init();
        setOnClickListeners();
        onCreateActivity();
    }
    public abstract void init();
    public abstract void setOnClickListeners();
    public abstract void onCreateActivity();
}
