/*
 * Pairs two ImageView references, one named for an order image and one for deletion. The views
 * themselves are stored, not their contents.
 */
package com.calranex.driver.DataClass;

import android.widget.ImageView;

public class OrderImage {

	ImageView mImgOrderImage;
	ImageView mImgOrderDelete;

	public ImageView getImgOrderImage() {
		return mImgOrderImage;
	}

	public void setImgOrderImage(ImageView mImgOrderImage) {
		this.mImgOrderImage = mImgOrderImage;
	}

	public ImageView getImgOrderDelete() {
		return mImgOrderDelete;
	}

	public void setImgOrderDelete(ImageView mImgOrderDelete) {
		this.mImgOrderDelete = mImgOrderDelete;
	}
}
