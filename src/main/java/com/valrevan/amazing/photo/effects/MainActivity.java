/*
 * Serves as the start screen, showing a banner and Chartboost ads, with one button that picks an
 * image from the gallery (request 1) and one that takes a photo (request 2). Both paths leave the
 * image in tempFile, which onCreate chooses and every later step shares. startCrop then opens
 * CropImage on that file (request 3). A successful crop launches EditPhoto with tempFile's path.
 */
package com.valrevan.amazing.photo.effects;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener {

	private AdBannerHolder adHelper;

	private EditHelper editHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		adHelper = new AdBannerHolder(this);

		editHelper = new EditHelper(this);

		editHelper.setup();

		Chartboost.startWithAppId(this, getResources().getString(R.string.CB_APP_ID),
				getResources().getString(R.string.CB_APP_SIGNATURE));

		Chartboost.setLoggingLevel(CBLogging.Level.ALL);

		Chartboost.onCreate(this);

		findViewById(R.id.set).setOnClickListener(this);

		findViewById(R.id.tak).setOnClickListener(this);

		String path = Environment.getExternalStorageDirectory().toString();

		// Creates <external storage>/<app_name>/temp on each launch; when the folder already
		// exists, mkdirs just returns false.
		new File(path + "/" + getString(R.string.app_name) + "/temp").mkdirs();

		String state = Environment.getExternalStorageState();

		// The same file name goes on external storage when it is mounted and in the app's private
		// files dir otherwise. onClick repeats this mount check to pick a matching output URI.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			this.tempFile = new File(path + "/" + getString(R.string.app_name)
					+ "/temp/", "picso_effecto.jpg");
		} else {
			this.tempFile = new File(this.getFilesDir(), "picso_effecto.jpg");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Reused for each camera or gallery launch; each click overwrites it.
	 */
	Intent intent;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tak:

			this.intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			try {
				String state = Environment.getExternalStorageState();

				Uri tempUri;

				if (Environment.MEDIA_MOUNTED.equals(state)) {
					tempUri = Uri.fromFile(this.tempFile);

				} else {
					// For the private-dir case the camera is given the
					// InternalStorageContentProvider URI instead of a file URI.
					tempUri = InternalStorageContentProvider.CONTENT_URI;
				}

				this.intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

				this.intent.putExtra("return-data", true);

				// Request 2 goes straight to cropping in onActivityResult, since the camera's
				// output target is tempFile.
				this.startActivityForResult(this.intent, 2);
			} catch (ActivityNotFoundException e) {
				Log.d("MainActivity", "cannot take picture", e);
			}

			break;

		case R.id.set:

			this.intent = new Intent(Intent.ACTION_PICK);

			this.intent.setType("image/*");

			// Request 1 returns a content URI that onActivityResult copies into tempFile before
			// cropping.
			this.startActivityForResult(this.intent, 1);

			break;

		}

	}

	private File tempFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, are ignored, and super is not
		// called for them.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				try {
					// The picked content is copied into tempFile so that the cropper always works
					// on a file path.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());

					FileOutputStream fileOutputStream = new FileOutputStream(
							this.tempFile);

					copyStream(inputStream, fileOutputStream);

					fileOutputStream.close();

					inputStream.close();

					// Cropping starts only after both streams are closed, so the file is fully
					// written. If anything throws, the crop is skipped and the error is only
					// logged.
					startCrop();
				} catch (Exception e) {
					Log.e("MainActivity", "Error while creating temp file", e);
				}

				break;
			case 2:

				startCrop();

				break;

			case 3:

				// A null image-path means CropImage returned no result; the method then returns
				// early, skipping super.
				final String path = data.getStringExtra("image-path");

				if (path != null) {

					Intent inte = new Intent(getBaseContext(),
							EditPhoto.class);

					// The editor is given tempFile's path, not the path the cropper returned.
					inte.putExtra("ImageUri", tempFile.getAbsolutePath());

					startActivity(inte);

					editHelper.reset();

				} else {
					return;
				}

				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1. For example, 2500 bytes are written as
		// 1024, 1024 and 452. The streams are left open for the caller to close.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private void startCrop() {

		Intent crop = new Intent(this, CropImage.class);

		crop.putExtra("image-path", this.tempFile.getPath());
		// Asks CropImage for a square crop (aspect 3:3) with scaling; the result comes back as
		// request 3.
		crop.putExtra("scale", true);

		crop.putExtra("aspectX", 3);
		crop.putExtra("aspectY", 3);

		this.startActivityForResult(crop, 3);
	}

	@Override
	protected void onDestroy() {
		// adView can be null, so each lifecycle hook checks it before forwarding.
		if (adHelper.adView != null) {
			adHelper.adView.destroy();
		}
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		// Show an interstitial
		Chartboost.showInterstitial("Default");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adHelper.adView != null) {
			adHelper.adView.resume();
		}
		Chartboost.onResume(this);
	}

	@Override
	public void onPause() {
		if (adHelper.adView != null) {
			adHelper.adView.pause();
		}
		super.onPause();
		Chartboost.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it. Otherwise continue as
		// normal.
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}
}
