/*
 * Checks and requests Android runtime permissions for one Activity, grouped by feature: camera and
 * storage, storage, location, gallery, call, contacts, audio and storage, and phone state. Each
 * check method returns true only when every permission in its group is granted. Each request
 * method first collects just the ungranted permissions of its group. Only if that list is
 * non-empty does it call ActivityCompat.requestPermissions with one of the request-code constants.
 * The user's answer then arrives in the activity's onRequestPermissionsResult under that code.
 */
package com.calranex.driver.Uitlity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class MarshMallowPermission
{
    /**
     * Serves both as the Context for checkSelfPermission and as the activity that shows each
     * request dialog and receives its result.
     */
    Activity activity;

    /**
     * Request codes passed to requestPermissions; the result callback receives the same number,
     * which is how it tells which group was asked for.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 4;
    public static final int READ_CONTACTS_FROM_DEVICE = 5;
    public static final int CALL_PERMISSION_REQUEST_CODE = 6;
    public static final int RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE = 7;

    public static final int CAMERA_AND_STORAGE_PERMISSION_REQUEST_CODE = 8;
    public static final int READ_PHONE_STATE_REQUEST_CODE = 9;

    /**
     * Holds the activity for the object's lifetime; every method checks and requests against it.
     */
    public MarshMallowPermission(Activity activity)
    {
        this.activity = activity;
    }


    /**
     * All three must be granted; a single denied permission makes the result false.
     */
    public boolean checkPermissionForCameraAndStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only for what is still missing. For example, camera granted and both storage
     * permissions denied gives the array [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] under
     * code 8, so a repeat call after a partial grant asks just for the rest.
     */
    public void requestPermissionForCameraAndStorage() {
        ArrayList<String> mArrayListPermission = new ArrayList<>();

        // Each permission is checked on its own so the array holds only the denied ones, in the
        // fixed order camera, read, write.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When all three are already granted, requestPermissions is not called, so no result
        // callback follows; a caller waiting on that callback has to check first.
        if (mArrayListPermission.size() > 0) {
            String[] mArrPermssion = mArrayListPermission.toArray(new String[mArrayListPermission.size()]);
            ActivityCompat.requestPermissions(activity, mArrPermssion, CAMERA_AND_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Read and write external storage must both be granted.
     */
    public boolean checkPermissionForStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same collect-then-request pattern, applied to the two storage permissions.
     */
    public void requestPermissionForStorage() {
        ArrayList<String> mArrayListPermission = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (mArrayListPermission.size() > 0) {
            String[] mArrPermssion = mArrayListPermission.toArray(new String[mArrayListPermission.size()]);
            // Results arrive under RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE (7), the code also used
            // by requestPermissionForRecordAudioAndStorage.
            ActivityCompat.requestPermissions(activity, mArrPermssion, RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Requires fine location, coarse location and READ_PHONE_STATE together, so granted location
     * alone still returns false.
     */
    public boolean checkPermissionForLocationAccess() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests any missing permission among fine location, coarse location and phone state in one
     * batch under code 4, matching the three tested by checkPermissionForLocationAccess.
     */
    public void requestPermissionForLocationAccess() {
        ArrayList<String> mArrayListPermission = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (mArrayListPermission.size() > 0) {
            String[] mArrPermssion = mArrayListPermission.toArray(new String[mArrayListPermission.size()]);
            ActivityCompat.requestPermissions(activity, mArrPermssion, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Requests camera plus read and write storage, like requestPermissionForCameraAndStorage, but
     * reports results under EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE (2) instead of 8.
     */
    public void requestPermissionForGallery()
    {
        ArrayList<String> mArrayListPermission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mArrayListPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Copies the list into an array by hand; the result equals toArray, with length zero when
        // everything is granted.
        String[] mArrPermssion = new String[mArrayListPermission.size()];
        for (int i=0;i<mArrayListPermission.size();i++)
        {
            mArrPermssion[i] = mArrayListPermission.get(i);
        }


        // An empty array means nothing is missing, so no request is made and no callback follows.
        if (mArrPermssion.length > 0) {
            ActivityCompat.requestPermissions(activity, mArrPermssion, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Single-permission check for CALL_PHONE, paired with requestPermissionForCall.
     */
    public boolean checkPermissionForCall() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The list holds at most one entry; the request goes out under code 6 only if CALL_PHONE is
     * not yet granted.
     */
    public void requestPermissionForCall()
    {
        ArrayList<String> listPermission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(android.Manifest.permission.CALL_PHONE);
        }

        if (listPermission.size() > 0) {
            String[] mArrPermssion = listPermission.toArray(new String[listPermission.size()]);
            ActivityCompat.requestPermissions(activity, mArrPermssion, CALL_PERMISSION_REQUEST_CODE);
        }
    }

    public boolean checkPermissionForReadContacts() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests READ_CONTACTS under code 5 when it is missing; does nothing when it is already
     * granted.
     */
    public void requestPermisssionForReadContacts()
    {
        ArrayList<String> listPermission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(android.Manifest.permission.READ_CONTACTS);
        }

        if (listPermission.size() > 0) {
            String[] mArrPermssion = listPermission.toArray(new String[listPermission.size()]);
            ActivityCompat.requestPermissions(activity, mArrPermssion, READ_CONTACTS_FROM_DEVICE);
        }
    }

    /**
     * Record audio plus both storage permissions must all be granted.
     */
    public boolean checkPermissionRecordAudioAndStorage() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects the missing ones among record audio, read storage and write storage and requests
     * them together under code 7.
     */
    public void requestPermissionForRecordAudioAndStorage() {

        ArrayList<String> listPermission = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            listPermission.add(android.Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (listPermission.size() > 0) {
            String[] mArrPermssion = listPermission.toArray(new String[listPermission.size()]);
            ActivityCompat.requestPermissions(activity, mArrPermssion, RECORD_AUDIO_AND_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Also true when READ_PHONE_STATE was granted through requestPermissionForLocationAccess,
     * which asks for it too.
     */
    public boolean checkPermissionForPhoneState() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests READ_PHONE_STATE alone under code 9, only when it is not yet granted.
     */
    public void requestPermissionForPhoneState()
    {
        ArrayList<String> listPermission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        if (listPermission.size() > 0) {
            String[] mArrPermssion = listPermission.toArray(new String[listPermission.size()]);
            ActivityCompat.requestPermissions(activity, mArrPermssion, READ_PHONE_STATE_REQUEST_CODE);
        }
    }
}
