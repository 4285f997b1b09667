/*
 * Shows the settings screen, whose only wired control opens profile editing through
 * SettingsEditProfileListener; it inflates the main menu and sends nothing to the service.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.normevo.store60.R;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RelativeLayout layoutEditProfile = (RelativeLayout) findViewById(R.id.layout_edit_profile);
        layoutEditProfile.setOnClickListener(new SettingsEditProfileListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {

    }
}
