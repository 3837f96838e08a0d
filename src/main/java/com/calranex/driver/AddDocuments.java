/*
 * Lets the user add a document image, either from the gallery or from the camera, through a
 * three-item dialog, and keeps the result in mBmp. Request code 1 marks a gallery pick and 2 a
 * camera capture. onActivityResult uses the same codes to decode a gallery Uri against the screen
 * size, or to take the camera's bitmap from the result extras.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.ImageUtils;
import com.calranex.driver.Uitlity.Utility;

public class AddDocuments extends AppCompatActivity implements View.OnClickListener {

	private AQuery mAQuery;

	private Bitmap mBmp;
	/**
	 * Progress dialog
	 */
	private TransparentProgressDialog mProgressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
		setContentView(R.layout.activity_add_documents);
		setUI();
	}


	/**
	 * To initialize the views
	 */

	private void setUI() {
		mAQuery = new AQuery(this);
		mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_add_document).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				onBackPressed();
				break;
			case R.id.img_add_document:
				showGetImageDialog();
				break;
		}
	}

	/**
	 * To show the dialog for choosing gallery or camera
	 */

	private void showGetImageDialog() {
		// The item order sets the index passed as which: 0 is gallery, 1 is camera and 2 is
		// cancel.
		final CharSequence[] mChrImageOption = {getString(R.string.str_choose_from_gallary), getString(R.string.str_capture_from_camera), getString(R.string.str_Cancel)};
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setItems(mChrImageOption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						requestForGallery();
						dialog.dismiss();
						break;
					case 1:
						requestForCAmera();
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
	 * To send the request to activity of gallery picker
	 */
	private void requestForGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		// Request code 1 must match case 1 in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * To send the request to activity of camera picker
	 */
	private void requestForCAmera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// No output Uri is given, so the camera app returns its bitmap in the result's "data"
		// extra, which case 2 reads.
		startActivityForResult(intent, 2);
	}



	/**
	 * Stores the picked or captured image as a bitmap
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave mBmp as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					try {
						Uri imageUri = data.getData();
						// The screen width and height are passed as the target size for decoding
						// the picked image.
						Point screenSize = ImageUtils.getScreenSize(getApplicationContext());
						mBmp = ImageUtils.decodeUriToScaledBitmap(getApplicationContext(),
								imageUri, screenSize.x, screenSize.y);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// A null intent or missing extras throws; the exception is caught and
						// logged, and mBmp keeps its previous value.
						mBmp = (Bitmap) data.getExtras().get("data");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}

	}


}
