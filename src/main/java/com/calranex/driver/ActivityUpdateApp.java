/*
 * Applies the stored language before inflating the layout, then turns a tap on the update button
 * into a VIEW intent for the app's store listing; the activity keeps no other state.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.Utility;

/**
 * Says that a newer version of the app is out, and opens its store page.
 */
public class ActivityUpdateApp extends Activity implements View.OnClickListener {

    private Button mBtnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to change before setContentView so the layout inflates with the chosen
        // language's strings; a language never stored reads back as "".
        Utility.getInstance().changeLanguage(ActivityUpdateApp.this, DeliveryAppSession.getInstance().getValue(ActivityUpdateApp.this, SessionConstants.LANGUAGE));
        setContentView(R.layout.activity_update_app);
        mBtnUpdate = (Button) findViewById(R.id.btn_update_app);
        mBtnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_app:
                // If no installed app handles this URL, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calranex.driver")));
                break;
        }
    }
}
