/*
 * Sets the activity_set_card layout and nothing else; it reads no extras, so how it was opened
 * does not change it.
 */
package com.ixbevia.callertuneinfo.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixbevia.callertuneinfo.R;

/**
 * The caller-tune screen, opened from the ringtone dialog's caller-tune option.
 */
public class SetCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_card);
    }
}
