/*
 * Base activity that passes each lifecycle event to Mgr after the framework call. Only create and
 * resume pass the activity itself.
 */
package com.syviza.as.activity;

import abs.core.Mgr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mgr.notifyCreate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mgr.notifyPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mgr.notifyResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mgr.notifyDestroy();
    }
}
