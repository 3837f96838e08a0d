/*
 * Confirmation screen that shows a message, a heading chosen by whether a user ID is stored, and
 * contact and social links read from the session. The message comes from the launching intent's
 * msg extra when present, otherwise from the saved welcome text. The close image logs out when a
 * user ID is stored and then opens Activity_EnterMobileNumber, while back always logs out. The
 * link images open the stored URLs, and the contact text opens an email chooser addressed to the
 * stored contact value.
 */
package com.calranex.driver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.Utility;

public class ActivityCongratulationScreen extends AppCompatActivity implements View.OnClickListener {

    private AQuery mAQuery;
    private String mStrGetMessage = "";
    private TransparentProgressDialog mTransparentProgressDialog;
    /**
     * Filled once in setUI from the intent and the session; nothing else in this class updates
     * them.
     */
    private TextView mTxtMessage, mTxtWelcomeMessage, mTxtContactUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the layout is inflated after the locale change from
        // the saved LANGUAGE value.
        Utility.getInstance().changeLanguage(ActivityCongratulationScreen.this, DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_congratulation_screen);
        setUI();
    }

    private void setUI() {
        mAQuery = new AQuery(ActivityCongratulationScreen.this);
        mTransparentProgressDialog = new TransparentProgressDialog(ActivityCongratulationScreen.this, R.drawable.ic_loader_image);
        mTxtMessage = (TextView) findViewById(R.id.txt_acs_message);
        mTxtWelcomeMessage = (TextView) findViewById(R.id.txt_welocme_message);
        mTxtContactUrl = (TextView) findViewById(R.id.txt_contact_url);
        // hasExtra decides the source, so a msg extra that is present but empty still wins over
        // the saved welcome text.
        if (getIntent().hasExtra("msg")) {
            mTxtMessage.setText(getIntent().getStringExtra("msg"));
        } else {
            mTxtMessage.setText(DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.WELCOME_MSG));
        }
        // An empty stored USER_ID selects the request-done text; any other value selects the
        // welcome text.
        if (DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.USER_ID).equalsIgnoreCase("")) {
            mTxtWelcomeMessage.setText(getString(R.string.str_request_done));
        } else {
            mTxtWelcomeMessage.setText(getString(R.string.str_welcome));
        }

        mTxtContactUrl.setText(DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.CONTACT_URL));
        // All five views share onClick, which picks the action by view ID.
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.img_fb_link).setOnClickListener(this);
        findViewById(R.id.img_twitter_link).setOnClickListener(this);
        findViewById(R.id.img_google_link).setOnClickListener(this);
        findViewById(R.id.txt_contact_url).setOnClickListener(this);
    }

    private void getMessage() {
        mStrGetMessage = "";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // Logout runs only when a user ID is stored, unlike onBackPressed below, which
                // always calls it.
                if (!DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.USER_ID).equalsIgnoreCase("")) {
                    DeliveryAppSession.getInstance().sessionLogout(this);
                }
                Intent mIntent = new Intent(ActivityCongratulationScreen.this, Activity_EnterMobileNumber.class);
                // CLEAR_TOP removes activities above an existing Activity_EnterMobileNumber
                // instance, and finish closes this one, so back from there does not return here.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                finish();
                break;
            case R.id.img_fb_link:
                // Each social link parses the URL stored in the session and asks the system for an
                // app that can view it.
                Intent mFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.FB_URL)));
                startActivity(mFacebook);
                break;
            case R.id.img_twitter_link:
                Intent mTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse(DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.TWITTER_URL)));
                startActivity(mTwitter);
                break;
            case R.id.img_google_link:
                Intent mGoogle = new Intent(Intent.ACTION_VIEW, Uri.parse(DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.GOOGLE_URL)));
                startActivity(mGoogle);
                break;
            case R.id.txt_contact_url:
                // Uses ACTION_SEND with the stored contact value as the only recipient and an
                // empty subject and body; the chooser lets the user pick a mail app.
                Intent emlIntent = new Intent(Intent.ACTION_SEND);
                emlIntent.setType("text/html");
                emlIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{DeliveryAppSession.getInstance().getValue(ActivityCongratulationScreen.this, SessionConstants.CONTACT_URL)});
                emlIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emlIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emlIntent, getString(R.string.str_send_email)));
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen first and then clears the session, so this path logs out even
        // when no user ID is stored.
        super.onBackPressed();
        DeliveryAppSession.getInstance().sessionLogout(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard while a view has focus, then passes the event on for
        // normal handling.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
