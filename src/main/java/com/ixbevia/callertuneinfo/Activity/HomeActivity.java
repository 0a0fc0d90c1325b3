/*
 * Sets the home layout and makes the home_ringtones view start RingtoneListActivity on each tap,
 * without finishing this screen.
 */
package com.ixbevia.callertuneinfo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixbevia.callertuneinfo.R;

/**
 * The launcher screen. Its one button opens the ringtone list, and back from the list returns here.
 */
public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView: before the layout is set, findViewById finds nothing and
        // this call would throw.
        findViewById(R.id.home_ringtones).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, RingtoneListActivity.class));
            }
        });
    }
}
