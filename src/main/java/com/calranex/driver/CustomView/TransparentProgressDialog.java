/*
 * A modal loading dialog with an untitled, transparent window whose content is an inflated layout
 * holding a text label and a progress spinner. The constructor sets up the window and then fills
 * both view fields, so every other method relies on those fields. setText changes the label, show
 * makes the spinner visible, and detaching the window hides the spinner again.
 */
package com.calranex.driver.CustomView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calranex.driver.R;

public class TransparentProgressDialog extends Dialog
{
	private TextView txt_pregress;
	private ProgressBar progressBar1;
	public TransparentProgressDialog(Context context, int resourceIdOfImage)
	{
		super(context);
		// A window feature has to be requested before any content is added, which is why this runs
		// before setingWindow calls addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setingWindow(context, resourceIdOfImage);
	}

	@SuppressLint("InflateParams")
	private void setingWindow(Context context, int resourceIdOfImage)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent passed, the root layout params of the XML are not applied, so the
		// WRAP_CONTENT params below set the content size.
		View layout = inflater.inflate(R.layout.trasperant_progress_dialog, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		try
		{
			txt_pregress = (TextView) layout.findViewById(R.id.txt_progress_text);
			txt_pregress.setText("Loading");
			progressBar1 = (ProgressBar) layout.findViewById(R.id.progressBar1);
			// The back key and outside taps will not close the dialog, so the caller has to
			// dismiss it.
			setCancelable(false);
			addContentView(layout, params);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setText(String text)
	{
		txt_pregress.setText(text);
	}

	@Override
	public void show()
	{
		super.show();
		// This runs after super.show(), so the spinner is visible on every show, including after
		// an earlier detach hid it.
		progressBar1.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		progressBar1.setVisibility(View.GONE);
	}
}
