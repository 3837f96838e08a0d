/*
 * Lists the signed-in user's support tickets from a web service and lets the user open one, close
 * one or add a new one. setUI sends the list request when the screen is created. The add, close
 * and list requests all share one AQuery callback, which tells the replies apart by comparing the
 * reply URL with the URL each request stored in its field; a successful add or close reloads the
 * list. A new ticket is written in a dialog that may carry one image from the gallery or the
 * camera, and onActivityResult routes those results by request codes 1 and 2. When the activity is
 * started with a "flag" extra, the user first chooses an order (request 101) and its id is sent
 * with the ticket, while permissionFlag remembers which action asked for runtime permissions so
 * that action can resume once they are granted.
 */
package com.calranex.driver;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.AdapterSupportTicket;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.ImageUtils;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.Utility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Listens for clicks on the screen's own views and on the add-ticket dialog's views, because
 * showAddSupportTicketDialog registers this activity as the dialog buttons' listener.
 */
public class ActivitySupportTicket extends AppCompatActivity implements View.OnClickListener {

    private AQuery mAQuery;
    private TransparentProgressDialog mProgressDialog;

    private ListView mLstSupportTicket;
    private CustomEditText mEdtSubject, mEdtSupportTicketDescription;
    private Dialog mDialogAddSupprtTicket;
    private Bitmap mBmp;
    /**
     * Rows of the latest ticket list. The adapter and mPositionInterface both index into this
     * list, so a row position from the adapter maps to the same entry here.
     */
    private ArrayList<HashMap<String, String>> mArrListSupportTicket;
    private ImageView mImgSupportTicketImage;
    /**
     * Each URL field is set just before its request is sent, so the shared callback can match a
     * reply to the request that produced it.
     */
    private String mStrAddSupportTicket = "", mStrGetSupportTickets = "", mStrOrderId = "";
    private String mStrCloseSupportTicket = "";
    private ArrayList<String> mArrListMessageIDs;
    private int messageCount = 0;
    private String mStrSupportId = "";
    private JSONObject mJSONObjChatUser;
    /**
     * permissionFlag records which action started a permission request: 1 for the gallery, 2 for
     * the camera and 3 for chat. flag is set to 1 by a chat tap and reset to 0 in onResume.
     */
    private int flag = 0, permissionFlag = 0;
    private boolean isLanguageChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        // The language is applied before the layout is inflated below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_support_ticket);
        setUI();
    }

    private void setUI() {
        mAQuery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mLstSupportTicket = (ListView) findViewById(R.id.lst_support_ticket);
        mArrListSupportTicket = new ArrayList<>();
        findViewById(R.id.img_lst_add_ticket).setOnClickListener(this);

        findViewById(R.id.img_contact_us).setOnClickListener(this);
        findViewById(R.id.img_chat).setOnClickListener(this);

        findViewById(R.id.layout_add_ticket).setOnClickListener(this);

        // The order_id extra is optional. Without it mStrOrderId stays empty, and it is still sent
        // as order_id when a ticket is added.
        if (getIntent().hasExtra("order_id")) {
            mStrOrderId = getIntent().getStringExtra("order_id");
        }
        // The list request is sent once the views are bound. Its reply fills the list or shows the
        // empty text.
        getSupportTickets();
        findViewById(R.id.img_account_setting_back).setOnClickListener(this);
        findViewById(R.id.how_to_user_star).setOnClickListener(this);
        try {
            // Parses the session value stored under MATE_MESSAGE_COUNT as JSON. Any exception from
            // reading or parsing it falls back to an empty object.
            mJSONObjChatUser = new JSONObject(DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.MATE_MESSAGE_COUNT));

        } catch (Exception e) {
            e.printStackTrace();
            mJSONObjChatUser = new JSONObject();
        }

    }


    @Override
    public void onClick(View v) {
        // img_close, txt_add_image and txt_ast_submit belong to the add-ticket dialog. They reach
        // this switch only after showAddSupportTicketDialog has built that dialog.
        switch (v.getId()) {
            case R.id.img_account_setting_back:

                onBackPressed();
                break;
            case R.id.how_to_user_star:
                Intent howTouse = new Intent(ActivitySupportTicket.this, ActivityHowItWorks.class);
                startActivity(howTouse);
                break;
            case R.id.img_chat:
                // On API 23 and above, a missing audio or storage permission stores permissionFlag
                // 3 before the request is made. The permission handler reads that value later.
                flag = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ActivitySupportTicket.this);
                    if (!mMarshMallowPermission.checkPermissionRecordAudioAndStorage()) {
                        permissionFlag = 3;
                        mMarshMallowPermission.requestPermissionForRecordAudioAndStorage();
                    }
                }
                break;
            case R.id.img_contact_us:

                Intent contactUS = new Intent(ActivitySupportTicket.this, ContactUsActivity.class);
                contactUS.putExtra("flag", "contactUs");
                startActivity(contactUS);


                break;

            case R.id.img_close:
                mDialogAddSupprtTicket.dismiss();
                break;
            case R.id.txt_add_image:
                showGetImageDialog();
                break;
            case R.id.txt_ast_submit:
                if (checkValidation()) {
                    addSupportTicket();
                }
                break;
            case R.id.layout_add_ticket:
            case R.id.img_lst_add_ticket:
                // With a "flag" extra, the user first chooses an order on another screen, and
                // onActivityResult (request 101) stores its order_id and then opens the dialog.
                // Without the extra, the dialog opens at once and uses the current mStrOrderId,
                // which is either the intent's order_id or empty.
                if (getIntent().hasExtra("flag")) {
                    Intent chooseOrder = new Intent(ActivitySupportTicket.this, ActivityChooseOrderforSupportTicket.class);
                    startActivityForResult(chooseOrder, 101);
                } else {
                    showAddSupportTicketDialog();
                }

                break;
        }
    }


    /**
     * A new dialog is built on every call, and the edit and image fields are rebound to it. The
     * submit and image handlers therefore always act on the newest dialog. Clearing mBmp keeps an
     * image from an earlier dialog from being sent.
     */
    private void showAddSupportTicketDialog() {
        mDialogAddSupprtTicket = new Dialog(ActivitySupportTicket.this);
        mBmp = null;
        mDialogAddSupprtTicket.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAddSupprtTicket.setContentView(R.layout.dialog_add_support_tickets);
        // The window is set to full width and a height that wraps the content once the content
        // view is in place.
        mDialogAddSupprtTicket.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEdtSupportTicketDescription = (CustomEditText) mDialogAddSupprtTicket.findViewById(R.id.edt_support_ticket_description);
        mEdtSubject = (CustomEditText) mDialogAddSupprtTicket.findViewById(R.id.edt_support_ticket_subject);
        mImgSupportTicketImage = (ImageView) mDialogAddSupprtTicket.findViewById(R.id.img_support_ticket);
        mDialogAddSupprtTicket.findViewById(R.id.txt_ast_submit).setOnClickListener(this);
        mDialogAddSupprtTicket.findViewById(R.id.img_close).setOnClickListener(this);
        mDialogAddSupprtTicket.findViewById(R.id.txt_add_image).setOnClickListener(this);
        mDialogAddSupprtTicket.show();
    }

    /**
     * Check validation
     */
    private boolean checkValidation() {
        // The subject is checked first and the description second. Only the first empty field gets
        // the error and the focus, so a form with both fields blank shows one error. Lengths are
        // measured after trimming, so a field holding only spaces counts as empty.
        boolean isValid = false;
        if (mEdtSubject.getLengthWithTrim() == 0) {
            mEdtSubject.setError(getString(R.string.str_add_support_ticket_error));
            mEdtSubject.requestFocus();
        } else if (mEdtSupportTicketDescription.getLengthWithTrim() == 0) {
            mEdtSupportTicketDescription.setError(getString(R.string.str_add_suport_ticket_description));
            mEdtSupportTicketDescription.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }


    private void addSupportTicket() {
        // The full URL is kept in mStrAddSupportTicket so the shared callback can recognise this
        // reply.
        mStrAddSupportTicket = getString(R.string.ws_host_url) + getString(R.string.WS_ADD_SUPPORT_TICKET);
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Concatenating with "" turns a null session value into the text "null" rather than
        // leaving a null parameter.
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.LANGUAGE));
        mParams.put("description", "" + mEdtSupportTicketDescription.getString());
        mParams.put("subject", "" + mEdtSubject.getString());
        // mBmp is cleared when the dialog opens, so only an image picked in this dialog goes.
        if (mBmp != null) {
            mParams.put("attached_file", getImageByteArrray(mBmp));
        }
        mParams.put("order_id", "" + mStrOrderId);
        // With no connection, no request is sent and the dialog stays open.
        if (AvailableNetwork.isConnectingToInternet(ActivitySupportTicket.this)) {
            // progress(mProgressDialog) has AQuery show the loader while the request runs, and the
            // callback dismisses it.
            mAQuery.progress(mProgressDialog).ajax(mStrAddSupportTicket, mParams, JSONObject.class, mCallbackSupportTickets);
        }
    }

    private void getSupportTickets() {
        mStrGetSupportTickets = getString(R.string.ws_host_url) + getString(R.string.WS_GET_SUPPORT_TICKET_LIST);
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.LANGUAGE));
        if (AvailableNetwork.isConnectingToInternet(ActivitySupportTicket.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetSupportTickets, mParams, JSONObject.class, mCallbackSupportTickets);
        }
    }


    /**
     * Dismisses the loader first, then dispatches on the reply URL. A null object, as on a failed
     * request, gets no handling beyond the dismissal. Any exception while reading the JSON is
     * caught and printed, and the screen is left as it was.
     */
    AjaxCallback<JSONObject> mCallbackSupportTickets = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (object != null) {
                try {
                    if (url.equalsIgnoreCase(mStrAddSupportTicket)) {
                        // error_code is compared as the string "0". On success the user sees a
                        // toast, the list is reloaded and the dialog is dismissed. Any other code
                        // leaves the dialog open with the text the user entered.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Toast.makeText(ActivitySupportTicket.this, getString(R.string.str_support_ticket_success), Toast.LENGTH_LONG).show();
                            getSupportTickets();
                            mDialogAddSupprtTicket.dismiss();
                        }
                    } else if (url.equalsIgnoreCase(mStrCloseSupportTicket)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            getSupportTickets();
                        }
                    } else if (url.equalsIgnoreCase(mStrGetSupportTickets)) {
                        // support_id is read and stored in the session before error_code is
                        // checked. If that key is absent, getString throws and the catch skips the
                        // list update.
                        mStrSupportId = object.getString("support_id");
                        DeliveryAppSession.getInstance().updateValue(ActivitySupportTicket.this, SessionConstants.STR_SUPPORT_ID, mStrSupportId);
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            mArrListSupportTicket = Utility.getInstance().parseJSONArray(object.getJSONArray("data"));
                            // A new adapter is set for each non-empty list. An empty list, or a
                            // non-zero error_code, shows txt_ast_empty and hides the list instead.
                            if (mArrListSupportTicket.size() > 0) {
                                mLstSupportTicket.setAdapter(new AdapterSupportTicket(ActivitySupportTicket.this, mArrListSupportTicket, mPositionInterface));
                                findViewById(R.id.txt_ast_empty).setVisibility(View.GONE);
                                mLstSupportTicket.setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.txt_ast_empty).setVisibility(View.VISIBLE);
                                mLstSupportTicket.setVisibility(View.GONE);
                            }
                        } else {
                            findViewById(R.id.txt_ast_empty).setVisibility(View.VISIBLE);
                            mLstSupportTicket.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives row actions from the adapter. With flg 1 it opens the conversation screen for the
     * row's ticket id, and with flg 2 it asks the user to confirm closing that ticket. pos indexes
     * mArrListSupportTicket, the same list the adapter was given.
     */
    PositionInterface mPositionInterface = new PositionInterface() {
        @Override
        public void onClickPosition(int pos) {
        }

        @Override
        public void onClickPosition(int pos, int flg) {
            switch (flg) {
                case 1:
                    Intent mIntentSupportTicketReplay = new Intent(ActivitySupportTicket.this, ActivitySupportTicketReplay.class);
                    mIntentSupportTicketReplay.putExtra("ticket_id", mArrListSupportTicket.get(pos).get("id"));
                    startActivity(mIntentSupportTicketReplay);
                    break;
                case 2:
                    supportTicketCloseConfirmation(mArrListSupportTicket.get(pos).get("id"));

                    break;
            }
        }
    };

    private void showGetImageDialog() {

        // The option order here (0 gallery, 1 camera, 2 cancel) must match the cases in the click
        // handler below.
        final CharSequence[] mChrImageOption = {getString(R.string.str_choose_from_gallary), getString(R.string.str_capture_from_camera), getString(R.string.str_Cancel)};
        final AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setItems(mChrImageOption, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // On API 23 and above without storage permission, permissionFlag 1 is
                        // stored and permission is requested, and onRequestPermissionsResult opens
                        // the gallery once storage is granted. Below API 23, permissions are
                        // granted at install, so the gallery opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ActivitySupportTicket.this);
                            if (!mMarshMallowPermission.checkPermissionForStorage()) {
                                permissionFlag = 1;
                                mMarshMallowPermission.requestPermissionForStorage();
                            } else
                                requestForGallery();
                        } else
                            requestForGallery();
                        dialog.dismiss();
                        break;
                    case 1:
                        // The camera path works the same way, using permissionFlag 2 and the
                        // combined camera and storage permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ActivitySupportTicket.this);
                            if (!mMarshMallowPermission.checkPermissionForCameraAndStorage()) {
                                permissionFlag = 2;
                                mMarshMallowPermission.requestPermissionForCameraAndStorage();
                            } else
                                requestForCamera();
                        } else
                            requestForCamera();
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });

        mDialog.show();
    }

    /**
     * Request for gallery.
     */
    private void requestForGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 1 matches case 1 in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Request for camera.
     */
    private void requestForCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 2 matches case 2 in onActivityResult. No output URI is given, so the camera
        // returns a small bitmap in the "data" extra, which case 2 reads.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled pick or capture leaves mBmp and the preview
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        Uri selectedImageUri = data.getData();

                        Point size = ImageUtils.getScreenSize(getApplicationContext());

                        // The picked image is decoded through ImageUtils with the screen's width
                        // and height passed as the target size.
                        mBmp = ImageUtils.decodeUriToScaledBitmap(getApplicationContext(), selectedImageUri, size.x, size.y);

                        // The preview view belongs to the latest dialog built by
                        // showAddSupportTicketDialog. Failures such as a null data intent are
                        // caught and printed, and mBmp keeps whatever the assignment above left in
                        // it.
                        mImgSupportTicketImage.setImageBitmap(mBmp);
                        mImgSupportTicketImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        mBmp = (Bitmap) data.getExtras().get("data");
                        mImgSupportTicketImage.setImageBitmap(mBmp);
                        mImgSupportTicketImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    // The order id returned by the chooser replaces any order id from the
                    // launching intent before the dialog opens.
                    mStrOrderId = data.getStringExtra("order_id");
                    showAddSupportTicketDialog();
                    break;
            }
        }
    }

    /**
     * Encodes the bitmap as PNG into memory for the attached_file parameter. PNG is lossless, so
     * the quality value of 100 does not change the output. A null bitmap yields null, although
     * addSupportTicket only calls this with a non-null bitmap.
     */
    private byte[] getImageByteArrray(Bitmap mBmp) {
        ByteArrayOutputStream stream = null;
        byte[] byteArray = null;
        if (mBmp != null) {
            stream = new ByteArrayOutputStream();
            if (mBmp != null)
                mBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied after the activity finishes.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The chat marker is cleared whenever the screen comes back to the front.
        flag = 0;

        if (isLanguageChanged) {
            Utility.getInstance().changeLanguage(this, "ar");
            isLanguageChanged = false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int i;
        // A single request can cover several permissions. Each denied entry is named in a toast,
        // and the actual permission state is then checked again before any action resumes.
        switch (requestCode) {

            case MarshMallowPermission.RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    for (i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            Toast.makeText(this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                    }
                    // Each denied entry raises a toast, and the action resumes only when the
                    // storage permissions are now granted. An empty array, from a cancelled
                    // request, does nothing.
                    if (new MarshMallowPermission(ActivitySupportTicket.this).checkPermissionForStorage()) {
                        if (permissionFlag == 1)
                            requestForGallery();
                        else if (permissionFlag == 3) {
                        }
                    }
                }
                break;
            case MarshMallowPermission.CAMERA_AND_STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    for (i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            Toast.makeText(this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                    }
                    if (new MarshMallowPermission(ActivitySupportTicket.this).checkPermissionForCameraAndStorage()) {
                        // Resumes the camera path only when the request came from the camera
                        // option and camera and storage are now granted.
                        if (permissionFlag == 2)
                            requestForCamera();
                    }
                }
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the ticket with the same request as the conversation screen (is_closed 1); the
     * reply reloads the list.
     */
    private void closeSupportTicket(String mStrTicketId) {
        // The close request goes to the same endpoint as a reply, so the callback relies on this
        // field to tell a close reply from other replies. The description is empty because closing
        // carries no message.
        mStrCloseSupportTicket = getString(R.string.ws_host_url) + getString(R.string.WS_REPLAY_SUPPORT_TICKET);
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(ActivitySupportTicket.this, SessionConstants.LANGUAGE));
        mParams.put("is_closed", "1");
        mParams.put("description", "");
        mParams.put("ticket_id", "" + mStrTicketId);
        if (AvailableNetwork.isConnectingToInternet(ActivitySupportTicket.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrCloseSupportTicket, mParams, JSONObject.class, mCallbackSupportTickets);
        }
    }

    private void supportTicketCloseConfirmation(final String mStrTicketId) {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        mBuilder.setMessage("Are you sure to close this ticket ?");
        // The dialog cannot be dismissed by tapping outside it, so the user must choose yes or no.
        // Yes sends the close request for the captured ticket id.
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeSupportTicket(mStrTicketId);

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
