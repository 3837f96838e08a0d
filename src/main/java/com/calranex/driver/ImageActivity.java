/*
 * Shows a list of images full screen in a swipeable pager, opening at the image the caller tapped.
 * onCreate applies the saved language and reads the intent extras before setUI builds the pager,
 * because the pager needs those extras.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calranex.driver.Adapter.FullScreenImageAdapter;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;

/**
 * this class used to show images full screen in a pager
 */
public class ImageActivity extends Activity implements View.OnClickListener {
    private String mClickImagePos, mStrImagePath;
    private ArrayList<String> mArrayList = new ArrayList<String>();
    private ViewPager mViewPager;
    private FullScreenImageAdapter mFullScreenImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_activity);
        getIntentValues();
        setUI();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        mClickImagePos = intent.getStringExtra("click_pos");
        mStrImagePath = intent.getStringExtra("path_image");
        // The image list and the path extra go to the adapter as given, while click_pos arrives as
        // a string.
        mArrayList = intent.getStringArrayListExtra("image_list");
        try {
            findViewById(R.id.img_back).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUI() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mFullScreenImageAdapter = new FullScreenImageAdapter(this, mArrayList, mStrImagePath);
        mViewPager.setAdapter(mFullScreenImageAdapter);
        // click_pos must be a numeric string, e.g. "2" opens the third image; a missing or
        // non-numeric value makes parseInt throw.
        mViewPager.setCurrentItem(Integer.parseInt(mClickImagePos));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The back icon behaves like the system back key.
                onBackPressed();
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard on any touch while a view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
