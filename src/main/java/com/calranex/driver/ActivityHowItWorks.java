/*
 * Shows a swipeable slider of "how it works" images loaded from the server, with a back button, a
 * help button that opens the contact screen, and a skip/close label. setUI creates the ViewPager
 * and starts the image request; on success the full image URLs are built, handed to a new slider
 * adapter, and a custom toast is shown. A page listener switches the label between skip and close
 * according to whether the user is scrolling on the last image. The label is shown only when no
 * user is signed in, and tapping it opens the mobile-number entry screen as a fresh task.
 */
package com.calranex.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.HowItWorksImageSliderAdapter;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHowItWorks extends AppCompatActivity implements View.OnClickListener {
    private AQuery mAQuery;

    private TransparentProgressDialog mProgressDialog;
    private ViewPager mViewPager;
    /**
     * Full image URLs in slide order; the page listener also reads its size to detect the last
     * page.
     */
    private ArrayList<String> mArrListHowItWorks;
    private TextView mTxtSkipOrDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().
                getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_how_it_works);
        setUI();
    }

    private void setUI() {
        mAQuery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);

        mViewPager = (ViewPager) findViewById(R.id.view_pager_how_it_works);
        mArrListHowItWorks = new ArrayList<>();
        getHowItWorksImages();

        mTxtSkipOrDone = (TextView) findViewById(R.id.txt_ahitw_skip);
        findViewById(R.id.img_orders_back).setOnClickListener(this);
        findViewById(R.id.img_help).setOnClickListener(this);
        findViewById(R.id.txt_ahitw_skip).setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The text follows the page being scrolled: with 3 images, position 2 shows close,
                // while positions 0 and 1 show skip.
                if (position == mArrListHowItWorks.size() - 1) {
                    mTxtSkipOrDone.setText(getString(R.string.str_close));
                } else {
                    mTxtSkipOrDone.setText(getString(R.string.str_skip));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An empty USER_ID means no user is signed in; only then is the skip/close label visible.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID).equalsIgnoreCase("")) {
            mTxtSkipOrDone.setVisibility(View.VISIBLE);
        } else {
            mTxtSkipOrDone.setVisibility(View.GONE);
        }
    }

    private void getHowItWorksImages() {
        String mStrGetHowItWorksIamges = getString(R.string.ws_host_url) + getString(R.string.WS_STAR_SLIDER_IMAGES);
        HashMap<String, Object> mParams = new HashMap<>();
        // Without a signed-in user the locale comes from the "lang" Intent extra; otherwise the
        // stored language is sent.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID).equalsIgnoreCase("")) {
            mParams.put("locale", "" + getIntent().getStringExtra("lang"));
        } else {
            mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        }

        // When offline nothing is requested and no message is shown, so the pager stays empty.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetHowItWorksIamges, mParams, JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);
                            // A null response or an error_code other than "0" leaves the pager
                            // empty with no message.
                            if (object != null) {
                                try {
                                    if (object.getString("error_code").equalsIgnoreCase("0")) {
                                        // Each URL is the response's base image_path, a slash,
                                        // then the item's image_path, so "img" and "a.png" give
                                        // "img/a.png".
                                        String mStrImagePath = object.getString("image_path");
                                        JSONArray mArrImagePath = object.getJSONArray("data");
                                        for (int i = 0; i < mArrImagePath.length(); i++) {
                                            JSONObject mObjImagePath = mArrImagePath.getJSONObject(i);
                                            // Entries are appended without clearing the list
                                            // first; this request is made once, from setUI.
                                            mArrListHowItWorks.add(mStrImagePath + "/" + mObjImagePath.getString("image_path"));
                                        }

                                        mViewPager.setAdapter(new HowItWorksImageSliderAdapter(ActivityHowItWorks.this,
                                                mArrListHowItWorks));

                                        // After the slides load, a custom toast layout is shown
                                        // centred vertically.
                                        View mView = getLayoutInflater().inflate(R.layout.layout_custmize_tost, null);
                                        Toast toast = new Toast(getApplicationContext());
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setView(mView);
                                        toast.show();
                                    }
                                } catch (Exception e) {
                                    // JSON parsing errors are only logged.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_orders_back:
                onBackPressed();
                break;
            case R.id.img_help:
                Intent mIntent = new Intent(ActivityHowItWorks.this, ContactUsActivity.class);
                // The contact screen is opened with an empty "flag" extra.
                mIntent.putExtra("flag", "");
                startActivity(mIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;

            case R.id.txt_ahitw_skip:
                Intent intent = new Intent(ActivityHowItWorks.this, Activity_EnterMobileNumber.class);
                // NEW_TASK with CLEAR_TASK discards the current task, so back from the number
                // screen cannot return to this slider.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back action, including the back arrow in onClick, plays the slide-right animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while a view has focus hides the soft keyboard, then the event is dispatched
        // as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
