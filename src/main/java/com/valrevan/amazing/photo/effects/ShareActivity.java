/*
 * Shows the finished image and lets the user share it or start over. Each creation increments a
 * persisted "count". It decodes the file named by the "Image" extra and writes a PNG copy named
 * photo_Effects_<count>.png under <external>/<app_name>. It shows the bitmap in a centred square
 * as wide as the screen and asks the media scanner to scan the source file. Share sends the
 * "shareUri" extra through a chooser. Back opens MainActivity and finishes both this activity and
 * EditPhoto.
 */
package com.valrevan.amazing.photo.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener {

	private AdBannerHolder adHelper;

	private EditHelper editHelper;

	private ImageButton shareButton, backButton;

	private RelativeLayout imageLayout;

	private Point screenSize;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		adHelper = new AdBannerHolder(this);

		editHelper = new EditHelper(this);

		// The counter grows on every creation, so each visit writes a new file: the first visit
		// gives photo_Effects_1.png and the next gives photo_Effects_2.png.
		String PREF_COUNT = "count";
		// get sharedpereference object
		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// load the stored count and increment it
		int count = sharedPrefs.getInt(PREF_COUNT, 0) + 1;

		// now get editor of shared pereference and store the new count
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(PREF_COUNT, count);
		// commit writes synchronously, so the stored count is updated before it is used in the
		// file name.
		editor.commit();

		imageLayout = (RelativeLayout) findViewById(R.id.finalImage);

		String imagePath = this.getIntent().getExtras()
				.getString("Image");
		Uri imageUri = Uri.parse(imagePath);

		shareButton = (ImageButton) findViewById(R.id.otherButton);
		backButton = (ImageButton) findViewById(R.id.backButton);

		imageView = (ImageView) findViewById(R.id.imageView);

		File file;

		FileOutputStream fOut = null;

		String path = Environment.getExternalStorageDirectory().toString();

		// mkdir creates only the final <app_name> level under the external storage root.
		new File(path + "/" + getString(R.string.app_name)).mkdir();

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			file = new File(path + "/" + getString(R.string.app_name)
					+ "/photo_Effects_" + count + ".png");

			// savedFile is the incoming source image, not the new PNG; it is the path later handed
			// to the media scanner.
			savedFile = new File(imagePath);

			bitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath());

			// A file that cannot be written is skipped; the image is still shown.
			try {
				fOut = new FileOutputStream(file);
				// PNG is lossless, so Android ignores the quality value of 90 for this format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				fOut.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// The bitmap is shown even when writing the copy failed.
			imageView.setImageBitmap(bitmap);

		} else {
			// When storage is not mounted, savedFile points into the private files dir, nothing is
			// decoded and the ImageView stays empty.
			savedFile = new File(this.getFilesDir(), "photo_Effects_");
		}

		shareButton.setOnClickListener(this);

		backButton.setOnClickListener(this);

		display = ((WindowManager) this.getBaseContext().getSystemService(
				WINDOW_SERVICE)).getDefaultDisplay();

		screenSize = new Point();

		// API 13 and above use getSize and older versions use the deprecated getWidth. Either way
		// the layout becomes a screen-width square, e.g. 1080×1080 on a 1080-pixel-wide display.
		if (Build.VERSION.SDK_INT > 12) {
			this.display.getSize(screenSize);
			this.imageSize = screenSize.x;
		} else {
			this.imageSize = this.display.getWidth();
		}

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(imageSize, imageSize);

		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		imageLayout.setLayoutParams(relativeParams);

		try {
			// The scan callback does nothing. An exception from the scan or the broadcast is
			// caught and ignored so that onCreate still completes.
			MediaScannerConnection.scanFile(this.getApplicationContext(),
					new String[] { savedFile.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public final void onScanCompleted(String path, Uri uri) {
						}
					});

			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));

		} catch (Exception e) {

		}

	}

	Bitmap bitmap;

	Display display;

	int imageSize;

	ImageView imageView;

	File savedFile;

	@Override
	public final void onClick(View v) {

		if (v == this.shareButton) {

			editHelper.reset();

			Uri u = null;

			// A share chooser opens only when the parsed "shareUri" is non-null.
			if (Uri.parse(this.getIntent().getStringExtra("shareUri")) != null) {

				u = Uri.parse(this.getIntent().getStringExtra("shareUri"));
				Intent disIntent = new Intent(Intent.ACTION_SEND);
				disIntent.setType("image/*");
				disIntent.putExtra(Intent.EXTRA_STREAM, u);
				startActivity(Intent.createChooser(disIntent, "Share image using"));
			}

		} else if (v == this.backButton) {

			Intent inte = new Intent(this, MainActivity.class);
			startActivity(inte);
			finish();
			// Finishes EditPhoto through its static activity reference after starting a fresh
			// MainActivity, so back does not return to the editor.
			EditPhoto.activity.finish();

			editHelper.reset();
		}

	}

	/**
	 * The system back key also starts MainActivity, then finishes normally. Unlike the back
	 * button, it neither finishes EditPhoto nor resets editHelper.
	 */
	public void onBackPressed() {
		Intent inte = new Intent(this, MainActivity.class);
		startActivity(inte);
		super.onBackPressed();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adHelper.adView != null) {
			adHelper.adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adHelper.adView != null) {
			adHelper.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adHelper.adView != null) {
			adHelper.adView.destroy();
		}
		super.onDestroy();
	}

}
