/*
 * Runs the driver's main screen. It places FragmentHome in the map container, fills the side
 * drawer, keeps the availability switch in step with the server and shows the chat unread badge
 * and user list. It also walks the user through overlay, location, audio and storage permissions,
 * and copies category and status data from the server into the local database. Most values are
 * read from and written to the DeliveryAppSession store, which links one run of the activity to
 * the next; the chat counts, for example, are loaded in setUI and saved in onPause. Network work
 * goes through one AQuery instance, and the three availability requests share one callback that
 * tells their replies apart by comparing the URL with mStrChangeStatus.
 */
package com.calranex.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.AdapterSideMenu;
import com.calranex.driver.Adapter.ChatUserList;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.RoundedImageView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.SideMenuItem;
import com.calranex.driver.DataClass.SideMenuMainClass;
import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.Fragment.FragmentHome;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.PushNotification.PushNotificationService;
import com.calranex.driver.Services.BattaryLevelService;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener: onClick serves the menu icon, the availability switch and the chat
 * icon, and onItemClick serves the drawer rows. The switch is registered through
 * setOnClickListener, so status changes arrive in onClick rather than in onCheckedChanged.
 */
public class MainDashboard extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private DrawerLayout mDrawerLayout;
    private ListView mLstMenu;
    private AdapterSideMenu mAdapterSideMenu;
    private ArrayList<SideMenuMainClass> mArrListSideMenu;
    private ImageView mImgMenu, mImgProfile;
    private CustomTextView mTxtUserName, mTxtMenu,mTxtChatCount;
    private RoundedImageView mImgUserPic;
    private TransparentProgressDialog mProgress;
    private AQuery mAQuery;
    private Fragment mFragment;
    private Switch mSwitchStatus;
    private Fragment mFragmentHome;
    /**
     * Holds the URL of the most recent availability request. The shared callback treats a response
     * as an availability answer only when its URL matches this string, so it must be set before
     * each such request is sent.
     */
    private String mStrChangeStatus = "";
    /**
     * When isLogout is true, a successful availability response also ends the session and opens
     * the login screen.
     */
    private boolean isLogout = false, isNullResponse;
    private ArrayList<SideMenuItem> mArrayListSideMenuItems;
    private int[] arr_menu_icons = {R.drawable.home_01, R.drawable.ic_forma, R.drawable.ic_geo_fancing, R.drawable.ic_password, R.drawable.ic_sos, R.drawable.ic_balance, R.drawable.ic_orders, R.drawable.ic_support, R.drawable.ic_how_it_works, R.drawable.ic_invite, R.drawable.ic_change_language, R.drawable.ic_logout};
    /**
     * Unread message total kept in the session under STR_MESSAGE_COUNT. It is parsed in setUI,
     * reset to zero on a chat tap and written back in onPause.
     */
    private int mRecivedMessagecount = 0;
    private String mStrChatId = "";
    /**
     * When set, the next onResume applies Arabic and clears the flag.
     */
    boolean isLanguageChanged = false;
    /**
     * Remembers which action asked for permissions. The value 4 means the chat icon asked for
     * audio and storage, and a full grant then loads the chat users; the starting value -1 matches
     * no case.
     */
    private int permissionFlg = -1;
    /**
     * Icons for the drawer rows, paired by index with the strings of R.array.side_menu_baggi in
     * setMenu. That string array must not have more entries than this one, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] arr_menu_icons_baggi = {R.drawable.home_01, R.drawable.setting,R.drawable.ic_balance, R.drawable.ic_orders, R.drawable.ic_support, R.drawable.ic_how_it_works, R.drawable.ic_invite, R.drawable.ic_change_language};

    //PositionInterface
    PositionInterface positionInterface = new PositionInterface() {
        // Position 0 opens the profile screen in view mode ("isView" set to "true"), position 1
        // opens the password change screen, and any other value is ignored.
        @Override
        public void onClickPosition(int pos) {
            switch (pos) {
                case 0:
                    Intent intent = new Intent(MainDashboard.this, ActivityViewProfile.class);
                    intent.putExtra("isView", "true");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                    break;
                case 1:
                    Intent intentChangePassword = new Intent(MainDashboard.this, ActivityChangePassword.class);
                    startActivity(intentChangePassword);
                    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClickPosition(int pos, int flgChecked) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session language is applied before the layout is inflated, so the views are built
        // after the locale change.
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(MainDashboard.this, DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));
        // Fullscreen is set before setContentView, so the window is already fullscreen when the
        // content first appears.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_dashboard);

        // Opening the dashboard zeroes the push service's message counter.
        PushNotificationService.messageCount = 0;

        LocationManager mLocationManage = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // setUI creates the views, lists and the AQuery instance that the later steps here use, so
        // it has to come first.
        setUI();
        //check allow permission
        if (mLocationManage.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS on and Android 6.0 or newer, a missing location permission leads first to
            // the overlay check. Without overlay permission the user is asked for it, and location
            // is requested only once overlay is granted. With GPS off, the settings dialog is
            // shown instead and no permission is asked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(MainDashboard.this);
                if (!mMarshMallowPermission.checkPermissionForLocationAccess()) {
                    if (!Settings.canDrawOverlays(MainDashboard.this)) {
                        String message = "The app needs system overlay permission ,kindly grant this permission.";
                        showAlertForSystemOverlayPermission(message);
                    } else {
                        mMarshMallowPermission.requestPermissionForLocationAccess();
                    }
                }
            }
        } else {
            showSettingsAlert();
        }
        PushNotificationService.messageCount = 0;
        // setMenu fills the list created in setUI and sets the adapter on the ListView found
        // there.
        setMenu();
        // Must be assigned before getAllCategoryStatus, whose callback reads and writes through
        // it.
        mDBHelper = DBHelper.getInstance(this);
        //for category admin
        getAllCategoryStatus();
        //Start service to check battery level.
        stopService(new Intent(MainDashboard.this, BattaryLevelService.class));
        // Stopping first ends any running instance, so the battery service is begun afresh each
        // time the dashboard is created.
        startService(new Intent(MainDashboard.this, BattaryLevelService.class));
    }

    /**
     * Binds the views, places FragmentHome, forwards order push data to it, offers to go
     * available, and restores the chat counts saved by an earlier onPause.
     */
    private void setUI() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLstMenu = (ListView) findViewById(R.id.list_slidermenu);
        mImgMenu = (ImageView) findViewById(R.id.img_menu);
        mImgProfile = (ImageView) findViewById(R.id.img_profile_pic_side_menu);
        mTxtUserName = (CustomTextView) findViewById(R.id.txt_user_name);
        mTxtChatCount = (CustomTextView) findViewById(R.id.txt_comet_chat_count);
        mSwitchStatus = (Switch) findViewById(R.id.switch_change_user_status);
        mTxtUserName.setText(DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.FIRM_NAME));
        mArrayListSideMenuItems = new ArrayList<>();
        mSwitchStatus.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragmentHome = new FragmentHome();
        Bundle mBundle = new Bundle();
        // Only "order_post" and "order_quotation_request" (in any case) pass order_id and
        // push_flag to FragmentHome. Both extras are then removed from the activity's intent. The
        // language switch in onItemClick restarts with getIntent(), so the same push is not handed
        // to the fragment again.
        if (getIntent().hasExtra("push_flag")) {
            if (getIntent().getStringExtra("push_flag").equalsIgnoreCase("order_post") ||
                    getIntent().getStringExtra("push_flag").equalsIgnoreCase("order_quotation_request")){
                mBundle.putString("order_id",getIntent().getStringExtra("order_id"));
                mBundle.putString("push_flag",getIntent().getStringExtra("push_flag"));
                mFragmentHome.setArguments(mBundle);
                getIntent().removeExtra("push_flag");
                getIntent().removeExtra("order_id");
            }
        }
        ft.setCustomAnimations(R.anim.bottom_up, R.anim.bottom_up);
        // This replace is not added to the back stack, so it does not count toward the back stack
        // entries that onBackPressed checks.
        ft.replace(R.id.mapview_container, mFragmentHome).commit();
        mArrListSideMenu = new ArrayList<>();

        mAQuery = new AQuery(this);

        setListeners();
        // An unset or "0" STAR_STATUS means the driver is not marked available, so the driver is
        // asked whether to become available; "1" skips the prompt.
        if (DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.STAR_STATUS).equalsIgnoreCase("") || DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.STAR_STATUS).equalsIgnoreCase("0")) {
            showConfirmationDialogForAvailable();
        }

        mMessage = new HashMap<>();

        findViewById(R.id.img_chat).setOnClickListener(this);
        mMapChatUser = new ArrayList<>();
        try {
            // MATE_MESSAGE_COUNT holds a JSON object mapping chat user ids to unread counts. If
            // the stored text is not valid JSON, an empty object is used, so later reads and the
            // save in onPause still work.
            mJSONChatUser = new JSONObject(DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.MATE_MESSAGE_COUNT));
        } catch (Exception e) {
            e.printStackTrace();
            mJSONChatUser = new JSONObject();
        }

        //set message count
        try {

            String mMessageCount = DeliveryAppSession.getInstance().getValue(MainDashboard.this,SessionConstants.STR_MESSAGE_COUNT);

            // Parsing comes before the sum. A stored total that is not a number therefore jumps to
            // the catch and shows "0", even when the per-user map holds counts.
            mRecivedMessagecount = Integer.parseInt(mMessageCount);
            int chatCount = getChatCount();
            // The badge shows the sum of the per-user counts, capped in display: counts of 4 and 7
            // add to 11 and show "9+", while 4 and 5 show "9".
            if (chatCount >= 10) {
                mTxtChatCount.setText("9+");
            } else {
                mTxtChatCount.setText("" + chatCount);
            }
        }catch (Exception e){
            e.printStackTrace();
            mTxtChatCount.setText("0");
        }
    }

    /**
     * Settings opens the system location source screen; Cancel only closes the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainDashboard.this);
        alertDialog.setTitle("" + getString(R.string.str_gps_setting_title));
        // Setting Dialog Message
        alertDialog.setMessage("" + getString(R.string.str_gps_enable_message));
        // On pressing Settings button
        alertDialog.setPositiveButton("" + getString(R.string.str_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("" + getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Yes marks the driver available through changeStatusToAvailable; No closes the dialog and
     * leaves the stored status as it is.
     */
    private void showConfirmationDialogForAvailable() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainDashboard.this);
        alertDialog.setMessage(getString(R.string.str_change_your_avaiilablity));
        alertDialog.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                changeStatusToAvailable();
            }
        });
        alertDialog.setNegativeButton("" + getString(R.string.str_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();

    }

    /**
     * Only the drawer list and the menu icon are wired here; the switch and the chat icon get
     * their listeners in setUI.
     */
    private void setListeners() {
        mLstMenu.setOnItemClickListener(this);
        mImgMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                if (mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START | Gravity.LEFT);
                }
                break;
            // By the time the click listener runs, the switch has already toggled, so
            // changeStarStatus sends the new state. A tap on a checked switch, for example, sends
            // availability "0".
            case R.id.switch_change_user_status:
                changeStarStatus();
                break;
            case R.id.img_chat:
                // The badge and the stored total are cleared before anything is fetched, so they
                // stay at zero even if the fetch or the permission request fails.
                mRecivedMessagecount = 0;
                mTxtChatCount.setText("0");
                DeliveryAppSession.getInstance().updateValue(MainDashboard.this, SessionConstants.STR_MESSAGE_COUNT, "0");
                // On Android 6.0 and newer, missing audio or storage permission triggers a request
                // and sets permissionFlg to 4, so onRequestPermissionsResult can load the chat
                // users once all are granted. Otherwise the users are loaded at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(this);
                    if (!mMarshMallowPermission.checkPermissionRecordAudioAndStorage()) {
                        mMarshMallowPermission.requestPermissionForRecordAudioAndStorage();
                        permissionFlg = 4;
                    }else{
                        getChatUsers();
                    }
                }else {
                    getChatUsers();
                }
                break;
        }

    }


    @Override
    protected void onResume() {
        // Each resume refreshes the profile from the server, clears mStrChatId, redraws the name
        // and sets the switch from the stored STAR_STATUS.
        super.onResume();
        getStarDaetails();
        mStrChatId = "";
        mTxtUserName.setText(DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.FIRM_NAME));
        // setChecked does not fire the click listener, so syncing the switch here sends no
        // availability request.
        if (DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.STAR_STATUS).equalsIgnoreCase("1")) {
            mSwitchStatus.setChecked(true);
        } else {
            mSwitchStatus.setChecked(false);
        }
        if (isLanguageChanged) {
            Utility.getInstance().changeLanguage(MainDashboard.this, "ar");
            isLanguageChanged = false;
        }

        // While overlay permission is missing, every resume on Android 6.0 or newer opens the
        // overlay settings screen, and onActivityResult handles the return. Location is requested
        // here only once overlay is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainDashboard.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERM_CODE_WRITE_SETTINGS);
            }else{
                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(this);
                if (!mMarshMallowPermission.checkPermissionForLocationAccess()) {
                    mMarshMallowPermission.requestPermissionForLocationAccess();
                }
            }
        }
    }

    /**
     * Builds one drawer row per string in R.array.side_menu_baggi, using the icon at the same
     * index. The list is cleared first, so a second call does not add duplicate rows. The order of
     * the rows fixes the positions that onItemClick switches on.
     */
    private void setMenu() {
        String[] arr_menu = getResources().getStringArray(R.array.side_menu_baggi);
        mArrayListSideMenuItems.clear();
        for (int i = 0; arr_menu != null && i < arr_menu.length; i++) {
            SideMenuItem item = new SideMenuItem();
            item.setStrMenuName(arr_menu[i]);
            item.setMenuIcon(arr_menu_icons_baggi[i]);
            mArrayListSideMenuItems.add(item);
        }
        mLstMenu.setAdapter(new AdapterSideMenu(MainDashboard.this, mArrayListSideMenuItems));
    }


    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            // With nothing on the fragment back stack, back asks before finishing instead of
            // leaving at once.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showAlert(getString(R.string.str_do_u_want_exit));
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Not cancelable, so the user must pick: Yes finishes the activity, No dismisses the dialog.
     */
    private void showAlert(String message) {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        mBuilder.setMessage(message);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mBuilder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }

    /**
     * Yes clears the session and opens the login screen; No dismisses. The dialog cannot be closed
     * by tapping outside it or pressing back.
     */
    private void logOutDialog() {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(MainDashboard.this);
        mBuilder.setMessage(getString(R.string.str_do_u_want_logout));
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DeliveryAppSession.getInstance().sessionLogout(MainDashboard.this);
                switchToLogInActivity();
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


    /**
     * The dashboard finishes after starting the login screen, so back from login does not return
     * here.
     */
    private void switchToLogInActivity() {
        Intent intent = new Intent(MainDashboard.this, LogInActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        finish();
    }

    /**
     * The name and picture come from the session, so this shows whatever getStarDaetails or
     * another screen last stored. AQuery loads the picture with memory and file caching, a target
     * width of 150 and the placeholder as fallback.
     */
    private void updateImage() {
        mTxtUserName.setText(DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.FIRM_NAME));
        mAQuery.id(mImgProfile).image(DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.USER_IMAGE), true, true, 150, R.drawable.ic_profile_place_holder);
    }

    /**
     * Coming back from another screen redraws the name and picture from the session, which that
     * screen may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateImage();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drawer is closed before any navigation. Row 0 has no case, so tapping it only closes
        // the drawer.
        mDrawerLayout.closeDrawers();
        switch (position)
        {
            case 1:
                Intent intent = new Intent(MainDashboard.this, ActivitySettings.class);
                intent.putExtra("isView", "true");
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case 2:
                Intent intentBaalance = new Intent(MainDashboard.this, ActivityBalance.class);
                startActivity(intentBaalance);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case 3:
                Intent intentBookings = new Intent(MainDashboard.this, OrdersActivity.class);
                startActivity(intentBookings);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case 4:
                Intent intentSupport = new Intent(MainDashboard.this, ActivitySupportTicket.class);
                intentSupport.putExtra("flag", "view");
                startActivity(intentSupport);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case 5:
                Intent howTouse = new Intent(MainDashboard.this, ActivityHowItWorks.class);
                startActivity(howTouse);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case 6:
                publicShare();
                break;
            case 7:
                // The language toggles: "en" becomes "ar", and any other stored value, including
                // an unset one, becomes "en".
                if (DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
                    Utility.getInstance().changeLanguage(MainDashboard.this, "ar");
                } else {
                    Utility.getInstance().changeLanguage(MainDashboard.this, "en");
                }
                // The activity restarts itself with its own intent, so onCreate runs again and the
                // layout is inflated anew. The push extras were removed in setUI, so they are not
                // handled a second time.
                Intent intentRestart = getIntent();
                intentRestart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intentRestart);
                break;
        }
    }


    //get Star details
    private void getStarDaetails() {
        // The id, mobile, name and picture URL are stored, and the name and picture are shown
        // through updateImage. When offline or when no JSON comes back, nothing changes.
        String mStrGetDetail = getString(R.string.ws_host_url) + getString(R.string.WS_STAR_USER_PROFILE);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

        if (AvailableNetwork.isConnectingToInternet(MainDashboard.this)) {
            mAQuery.ajax(mStrGetDetail, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // Both "user" and "user_informations" must be present. The session is
                            // updated field by field, so if a later key such as "profile_picture"
                            // is missing, the id, mobile number and name are already saved. The
                            // exception is then only logged and updateImage is not called.
                            JSONObject jo_user = object.getJSONObject("user");
                            JSONObject jo_user_info = object.getJSONObject("user_informations");
                            DeliveryAppSession.getInstance().updateValue(MainDashboard.this, SessionConstants.USER_ID, jo_user.getString("id"));
                            DeliveryAppSession.getInstance().updateValue(MainDashboard.this, SessionConstants.MOBILE_NUMBER, jo_user_info.getString("user_mobile"));
                            // The stored name is the first and last name joined by one space.
                            DeliveryAppSession.getInstance().updateValue(MainDashboard.this, SessionConstants.FIRM_NAME, jo_user_info.getString("first_name") + " " + jo_user_info.getString("last_name"));
                            DeliveryAppSession.getInstance().updateValue(MainDashboard.this, SessionConstants.USER_IMAGE, jo_user_info.getString("profile_picture"));
                            updateImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }


    /**
     * The switch is wired through its click listener, so this callback is not where availability
     * changes are handled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    //change Star status
    private void changeStarStatus() {
        // mStrChangeStatus is set before the call so the shared callback recognizes the reply.
        // Offline, nothing is sent and the switch keeps its toggled state while STAR_STATUS stays
        // unchanged; the next onResume sets the switch back from STAR_STATUS.
        mStrChangeStatus = getString(R.string.ws_host_url) + getString(R.string.WS_SET_STAR_AVAILABILITY);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("availability", "" + (mSwitchStatus.isChecked() ? 1 : 0));
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

        if (AvailableNetwork.isConnectingToInternet(MainDashboard.this)) {
            mAQuery.progress(mProgress).ajax(mStrChangeStatus, mParams, JSONObject.class, mCallbackMainDashbord);
        }

    }

    /**
     * Handles replies to all three availability requests. With error_code "0", the switch's state
     * is stored as STAR_STATUS ("1" or "0") and, if isLogout is set, the session is ended. With
     * "1" or any other code, the server message is shown and the switch is turned on while
     * STAR_STATUS is left as it was. With no JSON, a connection toast is shown and the switch is
     * flipped back. For example, if the driver turns the switch off and the server answers "1",
     * the switch returns to on and STAR_STATUS keeps its earlier value.
     */
    AjaxCallback<JSONObject> mCallbackMainDashbord = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (object != null) {
                try {
                    // Replies whose URL differs from mStrChangeStatus are ignored when JSON
                    // arrives.
                    if (url.equalsIgnoreCase(mStrChangeStatus)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            DeliveryAppSession.getInstance().updateValue(MainDashboard.this, SessionConstants.STAR_STATUS, "" + (mSwitchStatus.isChecked() ? 1 : 0));

                            if (isLogout) {
                                DeliveryAppSession.getInstance().sessionLogout(MainDashboard.this);
                                switchToLogInActivity();
                            }
                        } else if (object.getString("error_code").equalsIgnoreCase("1")) {
                            Toast.makeText(MainDashboard.this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                            // setChecked does not fire the click listener, so putting the switch
                            // back sends no new request.
                            mSwitchStatus.setChecked(true);
                        } else {
                            Toast.makeText(MainDashboard.this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                            isNullResponse = true;
                            mSwitchStatus.setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainDashboard.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
                if (url.equalsIgnoreCase(mStrChangeStatus)) {
                    isNullResponse = true;
                    // Inverts the switch to undo the tap that started the request: a switch just
                    // turned off goes back on, and one just turned on goes back off.
                    mSwitchStatus.setChecked(!mSwitchStatus.isChecked() ? true : false);
                }
            }

        }
    };

    //changeStatusToUnAvailable
    private void changeStatusToUnAvailable() {
        // Sends availability "0" through the shared callback without touching the switch. Setting
        // mStrChangeStatus first lets the callback recognize the reply.
        mStrChangeStatus = getString(R.string.ws_host_url) + getString(R.string.WS_SET_STAR_AVAILABILITY);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("availability", "0");
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

        if (AvailableNetwork.isConnectingToInternet(MainDashboard.this)) {
            mAQuery.progress(mProgress).ajax(mStrChangeStatus, mParams, JSONObject.class, mCallbackMainDashbord);
        }

    }

    private void changeStatusToAvailable() {
        // The switch is turned on before sending, so on success the callback stores "1" as
        // STAR_STATUS. Offline, nothing is sent and the switch stays on until onResume sets it
        // from STAR_STATUS.
        mSwitchStatus.setChecked(true);
        mStrChangeStatus = getString(R.string.ws_host_url) + getString(R.string.WS_SET_STAR_AVAILABILITY);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("availability", "1");
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));
        if (AvailableNetwork.isConnectingToInternet(MainDashboard.this)) {
            mAQuery.progress(mProgress).ajax(mStrChangeStatus, mParams, JSONObject.class, mCallbackMainDashbord);
        }
    }


    //for check runtime permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes come from MarshMallowPermission. The audio and storage request is made in
        // onClick; the location request is made in onCreate, onResume and onActivityResult.
        switch (requestCode) {
            case MarshMallowPermission.RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    int i;
                    // The loop stops at the first denial and names it in a toast, so i equals the
                    // array length only when every permission was granted. For example, results
                    // [granted, denied] stop at i = 1 and the chat users are not loaded.
                    for (i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(MainDashboard.this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (i == grantResults.length) {
                        if(permissionFlg == 4){
                            getChatUsers();
                        }
                    }
                }
                break;
            case MarshMallowPermission.READ_PHONE_STATE_REQUEST_CODE:
                if (grantResults.length > 0) {
                    int i;
                    // Unlike the case above, this loop does not break, so a toast is shown for
                    // each denied permission.
                    for (i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(MainDashboard.this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                        }
                    }
                    if (i == grantResults.length) {
                        if(permissionFlg == 3){

                        }
                    }
                }
                break;
            case MarshMallowPermission.LOCATION_PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a granted first result is passed on to FragmentHome; a denial, or an
                    // empty result from a cancelled request, is dropped here.
                    mFragmentHome.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }

    }


    /***********************************
     * to manage keypad
     *************************************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere hides the soft keyboard if a view has focus, and the event is still
        // dispatched normally.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The shared text is the driver's name, the invite string and the store link. The
     * chooser lets the user pick the target app each time.
     */
    private void publicShare() {
        String mStrMessge = DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.FIRM_NAME) +
                " " + getString(R.string.str_invite_text) + " https://play.google.com/store/apps/details?id=com.calranex.driver";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mStrMessge);
        sendIntent.setType("text/plain");
        String title = getString(R.string.str_invite_via);
        // Create and start the chooser
        Intent openInChooser = Intent.createChooser(sendIntent, title);
        startActivity(openInChooser);
    }


    // new Chat users
    private Dialog mDialogDisplayChatUserList;
    private ChatUserList mAdapterChatUserList;

    private ListView mLstChatUSerList;
    /**
     * Rows for the chat user dialog, each a map with the keys "id", "name", "profile_picture" and
     * "count". getChatUsers rebuilds it before the dialog is shown.
     */
    private ArrayList<HashMap<String, String>> mMapChatUser;
    private JSONArray mArrCommetChatUser;
    /**
     * Maps chat user ids to unread counts. It is loaded from the session in setUI, summed by
     * getChatCount for the badge, trimmed by getChatUsers and saved back in onPause.
     */
    private JSONObject mJSONChatUser;

    /**
     * A new dialog is built on each call and pinned to the bottom, full width, with a transparent
     * background, listing mMapChatUser. The close icon dismisses it.
     */
    private void showChatUserListDialog() {
        mDialogDisplayChatUserList = new Dialog(MainDashboard.this);
        mDialogDisplayChatUserList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogDisplayChatUserList.setContentView(R.layout.layout_commet_chat_users);
        mDialogDisplayChatUserList.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogDisplayChatUserList.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogDisplayChatUserList.getWindow().setGravity(Gravity.BOTTOM);
        mLstChatUSerList = (ListView) mDialogDisplayChatUserList.findViewById(R.id.lst_chat_users);
        mLstChatUSerList.setAdapter(new ChatUserList(MainDashboard.this,mMapChatUser));
        mDialogDisplayChatUserList.findViewById(R.id.img_close_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogDisplayChatUserList.dismiss();
            }
        });
        mDialogDisplayChatUserList.show();

        //List View item click listener
        mLstChatUSerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row drops that user's unread entry from mJSONChatUser, so the sum and
                // the saved map no longer count it. The row's own "count" text is not changed.
                mJSONChatUser.remove(mMapChatUser.get(position).get("id"));
            }
        });
    }

    /**
     * Asks the server for the chat users with type "1". When offline nothing happens. A reply with
     * another error_code does nothing, and a parse error is only logged.
     */
    private void getChatUsers() {
        String mStrGetChatUserList = getString(R.string.ws_host_url) + "api/get-chat-users";
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.USER_ID));
        mParams.put("type", "1");
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrGetChatUserList, mParams, JSONObject.class, new AjaxCallback<JSONObject>(){
               @Override
               public void callback(String url, JSONObject object, AjaxStatus status) {
                   super.callback(url, object, status);
                   if(object != null){
                       try{
                           if(object.getString("error_code").equalsIgnoreCase("0")){
                               JSONArray mArrUsers = object.getJSONArray("users");
                               // Branches on the server's "count" field, not on the array length.
                               // A count above 0 lists the users and opens the dialog, 0 shows a
                               // toast, and any other value just clears the unread map.
                               if (object.getInt("count") > 0) {
                                   // Rebuilds the rows and keeps unread counts only for users the
                                   // server still returns. For example, with stored {"5":2,"9":1}
                                   // and users 5 and 7 coming back, the rows show 5 with count 2
                                   // and 7 with count 0, and the map becomes {"5":2}.
                                   mMapChatUser.clear();
                                   JSONObject mJSONObjectTmpChatUsers = new JSONObject();
                                   for (int i = 0;i<mArrUsers.length();i++) {
                                       JSONObject mJSONObjectUserInfo = mArrUsers.getJSONObject(i).getJSONObject("user_info");
                                       HashMap<String, String> mMap = new HashMap<>();
                                       mMap.put("id", "" + mJSONObjectUserInfo.getString("user_id"));
                                       mMap.put("name", mJSONObjectUserInfo.getString("first_name") + " " + mJSONObjectUserInfo.getString("last_name"));
                                       mMap.put("profile_picture", "" + mJSONObjectUserInfo.getString("profile_picture"));
                                       if(mJSONChatUser.has(mJSONObjectUserInfo.getString("user_id"))){
                                           mMap.put("count", "" + mJSONChatUser.getInt(mJSONObjectUserInfo.getString("user_id")));
                                           mJSONObjectTmpChatUsers.put(mJSONObjectUserInfo.getString("user_id"),mJSONChatUser.getInt(mJSONObjectUserInfo.getString("user_id")));
                                       }else {
                                           mMap.put("count", "0");
                                       }
                                       mMapChatUser.add(mMap);
                                   }
                                   // The new map replaces the old one through a toString and parse
                                   // round trip, so it holds only the users just returned.
                                   mJSONChatUser = new JSONObject(mJSONObjectTmpChatUsers.toString());
                                   showChatUserListDialog();
                               } else if (object.getInt("count") == 0) {
                                   Toast.makeText(MainDashboard.this, getString(R.string.str_there_is_no_active_user_for_chat), Toast.LENGTH_LONG).show();
                                   // With no active users, the stored unread map is emptied as
                                   // well.
                                   mJSONChatUser = new JSONObject();
                               } else {
                                   JSONObject jo_user = mArrUsers.getJSONObject(0);
                                   JSONObject jo_user_info = jo_user.getJSONObject("user_info");
                                   mJSONChatUser = new JSONObject();
                               }

                           }
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
               }
            });
        }
    }

    private void removeAllChatUserCount(){
    }

    //on pause
    @Override
    protected void onPause() {
        super.onPause();
        // Saving here lets the next setUI restore the badge total and the per-user counts.
        // mJSONChatUser is set by then, because setUI assigns it on both its success and failure
        // paths.
        DeliveryAppSession.getInstance().updateValue(MainDashboard.this,SessionConstants.STR_MESSAGE_COUNT, "" + mRecivedMessagecount);

        DeliveryAppSession.getInstance().updateValue(MainDashboard.this,SessionConstants.MATE_MESSAGE_COUNT, mJSONChatUser.toString());
    }


    private HashMap<String, ArrayList<HashMap<String, String>>> mMessage;


    /**
     * Adds up every value in mJSONChatUser. The key is read before getInt, so a value that is not
     * a number is logged and skipped while the loop goes on: {"5":2,"9":"x"} gives 2.
     */
    private int getChatCount(){
        int chatCount = 0;
        Iterator<String> mLstKeys = mJSONChatUser.keys();
        while (mLstKeys.hasNext()){
            try{
                chatCount = chatCount + mJSONChatUser.getInt(mLstKeys.next());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return chatCount;
    }

    /**
     * Request code for the overlay settings screen, which is opened from onResume and from the
     * overlay alert and matched in onActivityResult.
     */
    private final static int PERM_CODE_WRITE_SETTINGS = 1234;

    /**
     * Not cancelable: Yes opens the overlay permission screen for this package, and No closes the
     * dialog and finishes the dashboard.
     */
    private void showAlertForSystemOverlayPermission(String message) {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        mBuilder.setMessage(message);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERM_CODE_WRITE_SETTINGS);
            }
        });
        mBuilder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        mBuilder.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the overlay screen, location permission is requested if overlay is now
        // granted and location is still missing. If overlay is still not granted, the user is told
        // so.
        if (requestCode == PERM_CODE_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(MainDashboard.this)) {
                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(MainDashboard.this);
                if (!mMarshMallowPermission.checkPermissionForLocationAccess()) {
                    mMarshMallowPermission.requestPermissionForLocationAccess();
                }
            }else{
                String message = "You do not grant system overlay permission.";
                showAlertForSystemOverlayPermissionNotGrant(message);
            }
        }
    }

    /**
     * A plain notice that only closes on Yes.
     */
    private void showAlertForSystemOverlayPermissionNotGrant(String message) {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        mBuilder.setMessage(message);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }

    //for category admin
    private DBHelper mDBHelper;
    /**
     * Copies the server's categories, and each category's statuses, into CATEGORY_TABLE and
     * CATEGORY_STATUS_TABLE for the current locale. Each record is matched by server id and
     * locale, updated if found and inserted if not. After a category's statuses are written,
     * deleteNotExistStatus gets the list of their ids. Offline, or with an error_code other than
     * "0", nothing is written.
     */
    private void getAllCategoryStatus() {
        String mStrGetAllCategoryStatus = getResources().getString(R.string.ws_host_url) + getResources().getString(R.string.WS_GET_CATEGORY_STATUS);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrGetAllCategoryStatus, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                JSONArray mJSONArrayData = object.getJSONArray("data");
                                JSONObject mJSONObjCategory;
                                for (int i = 0; i < mJSONArrayData.length(); i++) {
                                    mJSONObjCategory = mJSONArrayData.getJSONObject(i);
                                    // A local category is found by its server id together with the
                                    // locale, so the same category in two languages is held in two
                                    // rows.
                                    HashMap<String, Object> mMapConditionToGetRecordOfCategory = new HashMap<>();
                                    mMapConditionToGetRecordOfCategory.put("CATEGORY_SERVER_DB_ID", mJSONObjCategory.getString("id"));
                                    mMapConditionToGetRecordOfCategory.put("LOCALE",DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

                                    ArrayList<HashMap<String, Object>> mArrListLocalDBCategory = mDBHelper.getRecords("CATEGORY_TABLE",null,mMapConditionToGetRecordOfCategory,"","");

                                    HashMap<String, Object> mMapUpdateDataOfCategory = new HashMap<>();
                                    mMapUpdateDataOfCategory.put("LOCALE", DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));
                                    mMapUpdateDataOfCategory.put("CATEGORY_NAME",""+ mJSONObjCategory.getString("name"));
                                    // On a match, the update is narrowed to that row's
                                    // CATEGORY_ID; otherwise a new row is inserted with the server
                                    // id, locale and name.
                                    if(mArrListLocalDBCategory.size() > 0){

                                        mMapConditionToGetRecordOfCategory.put("CATEGORY_ID",mArrListLocalDBCategory.get(0).get("CATEGORY_ID"));
                                        mDBHelper.updateRow("CATEGORY_TABLE", mMapUpdateDataOfCategory,mMapConditionToGetRecordOfCategory);
                                    }else{
                                        mMapUpdateDataOfCategory.put("CATEGORY_SERVER_DB_ID","" + mJSONObjCategory.getString("id"));
                                        mDBHelper.insertRow("CATEGORY_TABLE",mMapUpdateDataOfCategory);
                                    }
                                    if(mJSONObjCategory.has("status_data")){
                                        JSONArray mJSONArrayStatus = mJSONObjCategory.getJSONArray("status_data");
                                        JSONObject mJSONObjectStatus;
                                        // The local id of the matched category, or, read after the
                                        // insert above, that of the new row.
                                        int lastInsertedCategoryID = mArrListLocalDBCategory.size() > 0 ? (Integer) mArrListLocalDBCategory.get(0).get("CATEGORY_ID") : mDBHelper.getLastInsertedID("CATEGORY_TABLE","CATEGORY_ID");
                                        // Collects the server ids of this category's statuses as a
                                        // comma list; ids 3, 8 and 12, for example, give "3,8,12".
                                        String mStrServerStatusId = "";
                                        for(int j=0;j<mJSONArrayStatus.length();j++){
                                            mJSONObjectStatus = mJSONArrayStatus.getJSONObject(j);
                                            HashMap<String, Object> mMapConditionToGetRecordOfStatus = new HashMap<>();
                                            // Statuses are matched by server id and locale only,
                                            // not by category.
                                            mMapConditionToGetRecordOfStatus.put("STATUS_SERVER_DB_ID",mJSONObjectStatus.getString("id"));
                                            mMapConditionToGetRecordOfStatus.put("LOCALE",DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

                                            ArrayList<HashMap<String, Object>> mArrListStatusData = mDBHelper.getRecords("CATEGORY_STATUS_TABLE",null,mMapConditionToGetRecordOfStatus,"","");

                                            HashMap<String, Object> mMapUpdateDataToStatus = new HashMap<>();
                                            mMapUpdateDataToStatus.put("STATUS_VALUE", "" + mJSONObjectStatus.getString("status_value"));
                                            mMapUpdateDataToStatus.put("STATUS_DESCRIPTION", "" + mJSONObjectStatus.getString("status_description"));
                                            mMapUpdateDataToStatus.put("STATUS", "" + mJSONObjectStatus.getString("status"));
                                            mMapUpdateDataToStatus.put("CALCULATE_FLAG", "" + mJSONObjectStatus.getString("calculate_flag"));
                                            // index_value is parsed as an int. A non-numeric value
                                            // throws, the outer catch logs it, and every category
                                            // after that point is skipped, while rows already
                                            // written stay.
                                            mMapUpdateDataToStatus.put("STATUS_INDEX", Integer.parseInt(mJSONObjectStatus.getString("index_value")));

                                            if (mArrListStatusData.size() > 0) {
                                                mMapConditionToGetRecordOfStatus.put("CATEGORY_STATUS_ID", mArrListStatusData.get(0).get("CATEGORY_STATUS_ID"));
                                                mDBHelper.updateRow("CATEGORY_STATUS_TABLE",mMapUpdateDataToStatus,mMapConditionToGetRecordOfStatus);
                                            } else {
                                                // Only new status rows get the category link, server
                                                // id and locale; an update changes the value,
                                                // description, status, flag and index.
                                                mMapUpdateDataToStatus.put("CATEGORY_ID_FK", lastInsertedCategoryID);
                                                mMapUpdateDataToStatus.put("STATUS_SERVER_DB_ID", "" + mJSONObjectStatus.getString("id"));
                                                mMapUpdateDataToStatus.put("LOCALE", "" + DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));

                                                mDBHelper.insertRow("CATEGORY_STATUS_TABLE",mMapUpdateDataToStatus);
                                            }

                                            // The comma goes before every id except the first.
                                            if(!mStrServerStatusId.equalsIgnoreCase("")){
                                                mStrServerStatusId = mStrServerStatusId +",";
                                            }
                                            mStrServerStatusId = mStrServerStatusId + mJSONObjectStatus.getString("id");
                                        }
                                        // Runs once per category that has status_data, after all
                                        // its statuses are written, passing the id list, the local
                                        // category id and the locale. A category without
                                        // status_data skips this call.
                                        mDBHelper.deleteNotExistStatus(mStrServerStatusId, "" + lastInsertedCategoryID, DeliveryAppSession.getInstance().getValue(MainDashboard.this, SessionConstants.LANGUAGE));
                                    }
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
}
