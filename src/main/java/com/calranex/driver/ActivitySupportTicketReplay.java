/*
 * Shows one support ticket's message thread, lets the driver post a reply or close the ticket, and
 * keeps the thread current by polling. The ticket id from the launching intent and the session
 * locale go to a history request. Its success callback rebuilds the list adapter and restarts a
 * countdown, and the countdown's finish sends the next request, so each poll depends on the one
 * before it succeeding. Replies and closing share one posting method with a flag, and a successful
 * post can cancel the countdown and reload at once. The countdown object and its last
 * remaining-time value are shared between the poller and the posting path.
 */
package com.calranex.driver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.AdapterSupportTicketReplay;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Ticket conversation screen. The thread reloads on every resume and then every 10 seconds after
 * each successful load while the screen is shown, so the newest messages appear without user action.
 */
public class ActivitySupportTicketReplay extends AppCompatActivity implements View.OnClickListener {

    private AQuery mAQuery;
    private TransparentProgressDialog mProgress;

    private ListView mLstNotification;
    /**
     * Replaced as a whole by each successful history load; its size decides whether the next load
     * shows the progress dialog.
     */
    private ArrayList<HashMap<String, String>> mArrListMessage;
    private CustomEditText mEdtSupportTicketReplay;

    /**
     * Null until the first successful load; starting a new countdown always cancels the previous
     * one, so at most one countdown from this class is running.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Milliseconds left on the countdown at its last tick, read by the posting path; it is not
     * reset on cancel or finish, so it keeps its last value.
     */
    private long tickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_ticket_replay);

        setUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, because onResume follows onCreate, so the first load shows
        // the dialog and starts polling if it succeeds.
        getSupportTicketHistory();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is left; onResume reloads, and that load starts it again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    private void setUI() {
        mAQuery = new AQuery(this);
        mProgress = new TransparentProgressDialog(this, R.drawable.ic_loader_image);

        mLstNotification = (ListView) findViewById(R.id.lst_notification_replay);
        mEdtSupportTicketReplay = (CustomEditText) findViewById(R.id.edt_message);


        mArrListMessage = new ArrayList<>();

        findViewById(R.id.layout_support_ticket_replay_button).setOnClickListener(this);
        findViewById(R.id.txt_astr_close_ticket).setOnClickListener(this);
        findViewById(R.id.img_astr_back).setOnClickListener(this);

    }


    private void getSupportTicketHistory() {
        String mStrGetSupportTicketHistory = getResources().getString(R.string.ws_host_url) + getResources()
                .getString(R.string.WS_GET_SUPPORT_TICKET_HISTORY);
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("ticket_id", "" + getIntent().getStringExtra("ticket_id"));
        mParams.put("locale", "" + DeliveryAppSession.getInstance()
                .getValue(ActivitySupportTicketReplay.this, SessionConstants.LANGUAGE));

        // With no connection nothing is sent and no callback runs, so the countdown is not
        // restarted and polling stops until the next resume.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            // Show the progress dialog only for the first load
            if (mArrListMessage.size() > 0) {
                mAQuery.ajax(mStrGetSupportTicketHistory, mParams, JSONObject.class, mSupportTicketHistoryCallback);
            } else {
                // The list starts empty and is only replaced on success, so a ticket with no
                // messages shows the dialog on every poll.
                mAQuery.progress(mProgress).ajax(mStrGetSupportTicketHistory, mParams, JSONObject.class, mSupportTicketHistoryCallback);
            }

        }
    }

    AjaxCallback<JSONObject> mSupportTicketHistoryCallback = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);

            // A null object means the request gave no JSON; the countdown is then not restarted,
            // so polling stops until the next resume.
            if (object != null) {
                try {
                    // error_code is read as a string and must equal 0; any other value, or a
                    // missing key that throws into the catch below, also leaves polling stopped.
                    if (object.getString("error_code").equalsIgnoreCase("0")) {
                        mArrListMessage = Utility.getInstance().parseJSONArray(object.getJSONArray("data"));
                        // A new adapter is built on each load instead of updating the old one, and
                        // selecting the last index scrolls to the newest message.
                        mLstNotification.setAdapter(new AdapterSupportTicketReplay(ActivitySupportTicketReplay.this, mArrListMessage));
                        mLstNotification.setSelection(mArrListMessage.size() - 1);

                        // Restarting only here, after the list is shown, is what chains one poll
                        // to the next.
                        startCountDownTimerForSupportTicketMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }

    };


    /**
     * flagCloseTicket is sent as is_closed, with 0 for a plain reply and 1 to close; the field's
     * text is sent in both cases, but only the reply button validates it first.
     */
    private void addComment(final int flagCloseTicket) {
        String mStrAddComment = getResources().getString(R.string.ws_host_url) + getResources().getString(R.string.WS_REPLAY_SUPPORT_TICKET);
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicketReplay.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicketReplay.this, SessionConstants.LANGUAGE));
        mParams.put("is_closed", "" + flagCloseTicket);
        mParams.put("description", "" + mEdtSupportTicketReplay.getString());
        mParams.put("ticket_id", "" + getIntent().getStringExtra("ticket_id"));


        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrAddComment, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);

                    if (object != null) {
                        try {
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                mEdtSupportTicketReplay.setText("");

                                // Refresh right away unless the timer is about to refresh anyway
                                if (tickTime / 1000 >= 2) {
                                    // Cancelling first stops the old countdown from starting a
                                    // second load alongside this one.
                                    mCountDownTimer.cancel();
                                    getSupportTicketHistory();
                                }

                                // The server's is_closed value decides whether the close link and
                                // reply area stay shown, so after a close they are hidden and no
                                // further replies can be typed here.
                                if (object.getString("is_closed").equalsIgnoreCase("0")) {
                                    findViewById(R.id.txt_astr_close_ticket).setVisibility(View.VISIBLE);
                                    findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.txt_astr_close_ticket).setVisibility(View.GONE);
                                    findViewById(R.id.layout_message).setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the three click targets registered in setUI; only the send button validates
        // before posting.
        switch (v.getId()) {
            case R.id.img_astr_back:
                onBackPressed();
                break;

            case R.id.txt_astr_close_ticket:

                supportTicketCloseConfirmation();


                break;

            case R.id.layout_support_ticket_replay_button:

                if (checkValidation()) {
                    addComment(0);
                }
                break;
        }
    }

    private boolean checkValidation() {
        boolean valid = true;
        // Blocks sending when getLengthWithTrim reports zero, putting the error on the field
        // itself.
        if (mEdtSupportTicketReplay.getLengthWithTrim() == 0) {
            mEdtSupportTicketReplay.setError("Please enter your message");
            valid = false;
        }
        return valid;
    }

    private void startCountDownTimerForSupportTicketMessage() {
        // Cancelling any earlier countdown keeps a single poll cycle running even when loads
        // overlap.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs for 10000 ms with a tick every 1000 ms; ticks only record the time left, and the
        // finish starts the next history load.
        mCountDownTimer = new CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickTime = millisUntilFinished;

            }

            @Override
            public void onFinish() {

                getSupportTicketHistory();

            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation replaces the default transition for this
        // finish.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void supportTicketCloseConfirmation() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage("Are you sure to close this ticket ?");
        // Not cancelable, so the driver must choose yes or no; only yes sends anything to the
        // server.
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addComment(1);    //sending 1 to the server closes the ticket.
            }
        });

        mBuilder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mBuilder.create();
        mBuilder.show();
    }

}
