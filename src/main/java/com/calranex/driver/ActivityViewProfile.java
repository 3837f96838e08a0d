/*
 * Shows the signed-in user's profile as fetched from the server, lets them replace the profile
 * photo from the gallery or the camera, and lists the services tied to their account. onCreate
 * applies the stored language, then setUI wires the views and calls getStarDaetails, whose reply
 * fills the views through the shared callback mCallBackViewProfile; onResume separately reloads
 * the services list each time the screen comes to the front. A photo change runs from a tap, to
 * the choice dialog, to a runtime permission check where needed, to the picker or camera, to
 * onActivityResult, and then to the upload. The steps share state through flag, mBmp and the two
 * request URL fields.
 */
package com.calranex.driver;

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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.RoundedImageView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.ImageUtils;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.Utility;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityViewProfile extends AppCompatActivity implements View.OnClickListener {


    /**
     * Back arrow; tapping it closes the screen through onBackPressed.
     */
    ImageView mImgBack;
    private CustomTextView mEdtFirstName, mEdtLastName, mEdtEmail, mEdtMobileNumber, mEdtGender, mTxtCountry, mTxtRegion, mTxtCity, mTxtMobileCode, mTxtNationality;
    private ImageView mImgArrow;
    private RoundedImageView mImgProfile;
    private AQuery mAQuery;
    private TransparentProgressDialog mProgress;
    private LinearLayout mLayoutServiceHeader;
    /**
     * URL of the profile fetch. The shared callback compares its url argument with this field to
     * recognise the reply, so it is set before the request is sent.
     */
    private String mStrGetDetail = "";
    /**
     * URL of the photo upload, compared in the shared callback the same way as mStrGetDetail.
     */
    private String mStrUpdateStarDetail = "";
    /**
     * Bitmap picked or captured most recently. It is kept from onActivityResult until the upload
     * reply, and is shown only after the server accepts it.
     */
    private Bitmap mBmp = null;
    private byte[] mImageInByte;
    private String mStrUpdateStarDetal = "";
    /**
     * Records which picker the user chose, so a permission result knows what to open next: 1 means
     * the gallery, 2 means the camera, and -1 means neither has been chosen yet.
     */
    private int flag = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored locale is applied before setContentView, so the layout inflates with the
        // chosen language's strings.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_profile);
        setUI();
    }

    /**
     * Finds and wires every view, aligns text for the stored language, and starts the profile
     * fetch. This needs the layout set by onCreate.
     */
    private void setUI() {
        mAQuery = new AQuery(this);
        mProgress = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mImgBack = (ImageView) findViewById(R.id.img_reg_back);
        mImgArrow = (ImageView) findViewById(R.id.img_arrow);
        mImgBack.setOnClickListener(this);
        mEdtFirstName = (CustomTextView) findViewById(R.id.edt_first_name);
        mEdtLastName = (CustomTextView) findViewById(R.id.edt_last_name);
        mEdtMobileNumber = (CustomTextView) findViewById(R.id.edt_reg_mobile_no);
        mEdtEmail = (CustomTextView) findViewById(R.id.edt_email_address);
        mEdtGender = (CustomTextView) findViewById(R.id.edt_gender);
        mTxtCountry = (CustomTextView) findViewById(R.id.txt_register_country);
        mTxtRegion = (CustomTextView) findViewById(R.id.txt_register_region);
        mTxtCity = (CustomTextView) findViewById(R.id.txt_register_city);
        mTxtMobileCode = (CustomTextView) findViewById(R.id.edt_reg_mobile_code);
        mTxtNationality = (CustomTextView) findViewById(R.id.txt_register_nationality);
        mLayoutServiceHeader = (LinearLayout) findViewById(R.id.layout_accepted_services);
        // For "ar", eight fields are end-aligned. The block after this one then overrides country,
        // region and city to RIGHT for any language other than "en", so with "ar" those three end
        // up right-aligned.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("ar")) {
            mTxtCountry.setGravity(Gravity.END);
            mTxtRegion.setGravity(Gravity.END);
            mTxtCity.setGravity(Gravity.END);
            mTxtMobileCode.setGravity(Gravity.END);
            mEdtFirstName.setGravity(Gravity.END);
            mEdtLastName.setGravity(Gravity.END);
            mEdtMobileNumber.setGravity(Gravity.END);
            mEdtEmail.setGravity(Gravity.END);
        }
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            mTxtCountry.setGravity(Gravity.LEFT);
            mTxtRegion.setGravity(Gravity.LEFT);
            mTxtCity.setGravity(Gravity.LEFT);
        } else {
            mTxtCountry.setGravity(Gravity.RIGHT);
            mTxtRegion.setGravity(Gravity.RIGHT);
            mTxtCity.setGravity(Gravity.RIGHT);
        }
        findViewById(R.id.txt_how_to_use).setOnClickListener(this);
        findViewById(R.id.layout_services).setOnClickListener(this);
        mImgProfile = (RoundedImageView) findViewById(R.id.img_star_profile);
        // The photo becomes tappable, and so editable, only when the launching intent's "isView"
        // extra equals "true", ignoring case.
        if (getIntent().getStringExtra("isView").equalsIgnoreCase("true"))
            mImgProfile.setOnClickListener(this);
        // The reply is handled asynchronously by mCallBackViewProfile.
        getStarDaetails();

    }

    /**
     * Posts user id and locale to the profile endpoint. The reply is routed to the view-filling
     * branch because mStrGetDetail holds this URL.
     */
    private void getStarDaetails() {
        mStrGetDetail = getString(R.string.ws_host_url) + getString(R.string.WS_STAR_USER_PROFILE);
        HashMap<String, Object> mParams = new HashMap<>();
        // Concatenating with "" sends the values as strings; a null value would go out as the text
        // "null".
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        // With no connection no request is made and nothing is shown, so the views keep their
        // layout defaults.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            // progress(mProgress) shows the loader dialog while the request runs.
            mAQuery.progress(mProgress).ajax(mStrGetDetail, mParams, JSONObject.class, mCallBackViewProfile);
        }
    }

    /**
     * Uploads mBmp as PNG bytes together with the user id and locale. The reply reaches the upload
     * branch of the shared callback because mStrUpdateStarDetail holds this URL.
     */
    private void updateUserProfileImage() {
        mStrUpdateStarDetail = getString(R.string.ws_host_url) + "api/update-star-profile";
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("star_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        // If mBmp is null, getImageByteArrray returns null and that null is what gets sent.
        mParams.put("profile_picture", getImageByteArrray(mBmp));
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrUpdateStarDetail, mParams, JSONObject.class, mCallBackViewProfile);
        }

    }

    private void showGetImageDialog() {

        // The item order fixes the switch indices below: 0 for the gallery, 1 for the camera, 2
        // for cancel.
        final CharSequence[] mChrImageOption = {getString(R.string.str_choose_from_gallary), getString(R.string.str_capture_from_camera), getString(R.string.str_Cancel)};
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setItems(mChrImageOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Set before the permission request, because onRequestPermissionsResult
                        // reads it to decide whether to open the gallery once access is granted.
                        flag = 1;
                        // Runtime permissions exist only from Android 6.0 (API 23). Older versions
                        // open the picker directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ActivityViewProfile.this);
                            if (!mMarshMallowPermission.checkPermissionForStorage()) {
                                mMarshMallowPermission.requestPermissionForStorage();
                            } else {
                                requestForGallery();
                            }
                        } else {
                            requestForGallery();
                        }
                        // The dialog closes on every path, including while a permission prompt is
                        // showing.
                        dialog.dismiss();
                        break;
                    case 1:
                        // Marks the camera choice for the permission callback, which opens the
                        // camera only when flag is 2.
                        flag = 2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ActivityViewProfile.this);
                            if (!mMarshMallowPermission.checkPermissionForCameraAndStorage()) {
                                mMarshMallowPermission.requestPermissionForCameraAndStorage();
                            } else {
                                requestForCAmera();
                            }
                        } else {
                            requestForCAmera();
                        }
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

    private void requestForGallery() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 1 is matched by case 1 in onActivityResult.
        startActivityForResult(intent, 1);

    }

    private void requestForCAmera() {
        // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap in the "data"
        // extra, which is what case 2 below reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves mBmp and the shown photo unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 1:
                    try {

                        Uri imageUri = data.getData();
                        // The screen's width and height are passed as the target size when
                        // ImageUtils decodes the chosen image.
                        Point screenSize = ImageUtils
                                .getScreenSize(getApplicationContext());
                        mBmp = ImageUtils
                                .decodeUriToScaledBitmap(getApplicationContext(),
                                        imageUri, screenSize.x,
                                        screenSize.y);
                        updateUserProfileImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Reads the thumbnail the camera returned. If there are no extras, the
                        // exception is caught and nothing is uploaded.
                        mBmp = (Bitmap) data.getExtras().get("data");
                        updateUserProfileImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Encodes a bitmap as PNG bytes, or returns null for a null bitmap. PNG is lossless, so the
     * quality value of 100 does not change the output.
     */
    private byte[] getImageByteArrray(Bitmap imageInBitMap) {
        byte[] imageInByte = null;
        if (imageInBitMap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (imageInBitMap != null) {
                imageInBitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            imageInByte = baos.toByteArray();
        }
        return imageInByte;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves the screen. onBackPressed also applies the slide-out animation.
            case R.id.img_reg_back:
                onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            case R.id.img_star_profile:
                showGetImageDialog();
                break;
            case R.id.txt_how_to_use:
                // Opens ActivitySetGeoFancing with a slide-in animation.
                Intent intent = new Intent(this, ActivitySetGeoFancing.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case R.id.layout_services:
                // Toggles the services section and swaps the arrow to match: a visible section is
                // hidden and shows the down arrow, and a hidden one is shown with the up arrow.
                if (findViewById(R.id.layout_accepted_services).isShown()) {
                    mImgArrow.setImageResource(R.drawable.ic_down_arrow);
                    findViewById(R.id.layout_accepted_services).setVisibility(View.GONE);
                } else {
                    mImgArrow.setImageResource(R.drawable.ic_up_arrow);
                    findViewById(R.id.layout_accepted_services).setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the stored locale is reapplied as this screen closes.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * One callback serves both the profile fetch and the photo upload, and chooses its branch by
     * matching url against the two stored URL fields. A null reply, for example from a network
     * failure, is ignored silently, and any JSON error is caught and logged. A view may then
     * already be partly filled.
     */
    AjaxCallback<JSONObject> mCallBackViewProfile = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            try {
                if (object != null) {
                    if (url.equalsIgnoreCase(mStrGetDetail)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            // getJSONObject throws if any of these blocks is missing, which skips
                            // the rest of the view filling.
                            JSONObject mObjUserInformation = object.getJSONObject("user_informations");
                            JSONObject mJSONObjCountryInformation = object.getJSONObject("addressInformation");
                            JSONObject mJSONObjUser = object.getJSONObject("user");
                            JSONObject mJSONObjectCountry = mJSONObjCountryInformation.getJSONObject("countryinfo");
                            JSONObject mJSONObjectState = mJSONObjCountryInformation.getJSONObject("state_info");
                            JSONObject mJSONObjectCity = mJSONObjCountryInformation.getJSONObject("city_info");
                            mEdtFirstName.setText(mObjUserInformation.getString("first_name"));
                            mEdtLastName.setText(mObjUserInformation.getString("last_name"));
                            // The email row is hidden when the value is JSON null, empty, or the
                            // literal text "null".
                            if (!mJSONObjUser.isNull("email") && !mJSONObjUser.getString("email").equalsIgnoreCase("") && !mJSONObjUser.getString("email").equalsIgnoreCase("null"))
                                mEdtEmail.setText(mJSONObjUser.getString("email"));
                            else {
                                findViewById(R.id.layout_email).setVisibility(View.GONE);
                            }
                            mTxtMobileCode.setText(mObjUserInformation.getString("mobile_code"));
                            mEdtMobileNumber.setText(mObjUserInformation.getString("user_mobile"));
                            mTxtCountry.setText(mJSONObjectCountry.getString("name"));
                            mTxtRegion.setText(mJSONObjectState.getString("name"));
                            mTxtCity.setText(mJSONObjectCity.getString("name"));
                            // Saves the picture URL in the session before the image loads, so
                            // other screens can read the latest value.
                            DeliveryAppSession.getInstance().updateValue(ActivityViewProfile.this, SessionConstants.USER_IMAGE, mObjUserInformation.getString("profile_picture"));
                            // Loads the photo with memory and file caching at a target width of
                            // 150. A fallback id of 0 means no built-in fallback, so the callback
                            // sets the placeholder itself when no bitmap arrives.
                            mAQuery.id(mImgProfile).image(mObjUserInformation.getString("profile_picture"), true, true, 150, 0, new BitmapAjaxCallback() {
                                @Override
                                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                    super.callback(url, iv, bm, status);
                                    if (bm == null) {
                                        mImgProfile.setImageResource(R.drawable.ic_profile_place_holder);
                                    }
                                }
                            });
                            // Gender code "1" shows male. Any other value, including an empty one,
                            // shows female.
                            if (mObjUserInformation.getString("gender").equalsIgnoreCase("1")) {
                                mEdtGender.setText(getString(R.string.str_male));
                            } else {
                                mEdtGender.setText(getString(R.string.str_female));
                            }
                            // Nationality is read from the top level of the reply, not from
                            // user_informations. Its row is hidden when the key is absent, null or
                            // empty.
                            if (object.has("nationality_name") && !object.isNull("nationality_name") && !object.getString("nationality_name").equalsIgnoreCase("")) {
                                mTxtNationality.setText((object.getString("nationality_name")));
                            } else {
                                findViewById(R.id.layout_nationality).setVisibility(View.GONE);
                            }
                        } else if (object.getString("error_code").equalsIgnoreCase("4")) {
                            Toast.makeText(ActivityViewProfile.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                            DeliveryAppSession.getInstance().sessionLogout(ActivityViewProfile.this);
                            Intent intent = new Intent(ActivityViewProfile.this, Activity_EnterMobileNumber.class);
                            // NEW_TASK with CLEAR_TOP, followed by finishAffinity, removes this
                            // task's activities, so back navigation cannot return to the signed-in
                            // screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                            finish();
                        } else if (object.getString("error_code").equalsIgnoreCase("5")) {
                            Toast.makeText(ActivityViewProfile.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                            DeliveryAppSession.getInstance().sessionLogout(ActivityViewProfile.this);
                            Intent intent = new Intent(ActivityViewProfile.this, Activity_EnterMobileNumber.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                            finish();
                        }
                    } else if (url.equalsIgnoreCase(mStrUpdateStarDetail)) {
                        // The new photo replaces the old one only after the server reports
                        // success. On failure the server's message is shown and the old image
                        // stays.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            mImgProfile.setImageBitmap(mBmp);
                            Toast.makeText(ActivityViewProfile.this, R.string.str_profile_image_upload_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityViewProfile.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the user's services and rebuilds the rows under the section header. It is called
     * from onResume, so it runs on the first open and again every time the screen returns to the
     * front.
     */
    private void getServices() {
        String mStrGetService = getString(R.string.ws_host_url) + getString(R.string.WS_GET_USER_SERVICES);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrGetService, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // Any error code other than "0" leaves the current list as it is.
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                JSONArray mArrSerives = object.getJSONArray("data");
                                // The empty-list label is hidden first and shown again only when
                                // the returned array is empty.
                                findViewById(R.id.txt_no_service_added).setVisibility(View.GONE);
                                // The rows of the last load go; the first child is that label.
                                mLayoutServiceHeader.removeViews(1, mLayoutServiceHeader.getChildCount() - 1);
                                if (mArrSerives.length() > 0) {
                                    for (int i = 0; i < mArrSerives.length(); i++) {
                                        JSONObject mObjService = mArrSerives.getJSONObject(i);
                                        // Each service gets its own inflated row, labelled with
                                        // its "name".
                                        View mViewServices = getLayoutInflater().inflate(R.layout.layout_service_name, null);
                                        CustomTextView mTxtServices = (CustomTextView) mViewServices.findViewById(R.id.txt_service_name);
                                        mTxtServices.setText(mObjService.getString("name"));
                                        mLayoutServiceHeader.addView(mViewServices);
                                    }
                                } else {
                                    findViewById(R.id.txt_no_service_added).setVisibility(View.VISIBLE);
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
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on the first open too, so the profile and services requests both
        // start when the screen opens.
        getServices();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 8 may open the camera only when flag is 2, and code 7 may open the gallery only
        // when flag is 1, and only when every permission was granted. An empty result array does
        // nothing.
        switch (requestCode) {
            case MarshMallowPermission.CAMERA_AND_STORAGE_PERMISSION_REQUEST_CODE:
                int i;
                // The loop stops at the first denial, so i reaches grantResults.length only when
                // every entry was granted. For example, with {GRANTED, DENIED} it breaks at i = 1,
                // and since 1 is not 2 the camera stays closed.
                if (grantResults.length > 0) {
                    for (i = 0; i < grantResults.length; i++) {
                        // The first denied permission gets a toast and ends the loop.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (i == grantResults.length) {
                        if (flag == 2) {
                            requestForCAmera();
                        }
                    }
                }
                break;
            case MarshMallowPermission.RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    // Reuses i from the camera case; the loop initialiser assigns it before any
                    // read, so the same all-granted test works here.
                    for (i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (i == grantResults.length) {
                        if (flag == 1) {
                            requestForGallery();
                        }
                    }
                }
                break;
        }

    }

}
