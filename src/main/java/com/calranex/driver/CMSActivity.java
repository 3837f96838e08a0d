/*
 * Applies the stored language before inflating activity_cms, then shows that layout until the back
 * icon is tapped; no data is loaded in code.
 */
package com.calranex.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.Utility;

/**
 * Shows the terms and conditions, opened from the registration form.
 */
public class CMSActivity extends Activity implements View.OnClickListener {

    private ImageView mImgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout's strings follow the stored language.
        Utility.getInstance().changeLanguage(CMSActivity.this, DeliveryAppSession.getInstance().getValue(CMSActivity.this, SessionConstants.LANGUAGE));
        setContentView(R.layout.activity_cms);
        mImgBack = (ImageView) findViewById(R.id.img_cms_back);
        mImgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cms_back:
                // overridePendingTransition has to follow finish to replace the default exit
                // animation with the left-slide pair.
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
        }
    }
}
