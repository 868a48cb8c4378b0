/*
 * Lets the user edit one photo, read from the path in the "ImageUri" extra, by stacking texture,
 * frame, sticker and text views over it inside mainImageLayout and by running pixel filters on it.
 * Edits are flattened by capturing the layout's drawing cache as a JPEG into tempFile.
 * applyChanges then decodes that file as the new originalBitmap, so opening the frame, sticker,
 * filter or texture tools bakes the current overlays into the base photo. Filter previews are
 * built on a 90x90 copy on the UI thread, while the full-size filter runs in EffectTask. The done
 * and paint buttons hand the saved file's path to other activities.
 */
package com.valrevan.amazing.photo.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the single click listener for every tool button, strip item and action button, and keeps
 * all editing state in its own fields.
 */
public class EditPhoto extends Activity implements View.OnClickListener {
	
	/**
	 * Set to the running instance in onCreate. Being static, it can be reached from other classes
	 * without an instance, and it holds whichever instance was created last.
	 */
	public static Activity activity;
	private EditHelper editHelper;
	private Animation fadeInAnimation, accelerateAnimation;
	/**
	 * originalBitmap is the base photo and is replaced at each flatten. scaledBitmap is the 90x90
	 * source for the filter previews. frameBitmap holds the last texture or frame decoded, since
	 * both kinds of pick share it. stickerBitmap holds the last sticker. applyChanges recycles the
	 * last three and sets them to null.
	 */
	private Bitmap originalBitmap = null, scaledBitmap = null,
	frameBitmap = null,stickerBitmap = null;

	/**
	 * Working JPEG. Each flatten in saveEditedImage writes it, applyChanges reads it back, and the
	 * done and paint actions pass its path onward.
	 */
	private File tempFile;
	private RelativeLayout mainImageLayout;
	/**
	 * Refreshed in onCreate, onStart and onResume. The width sets both sides of the square editing
	 * area, and both values bound how far the text can be dragged.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Static and package-visible, like the image views below, so other classes in the package can
	 * reach them without an EditPhoto instance; each is bound again in every onCreate.
	 */
	static TextView addTextView;
	static ImageView stickerView, frameView, textureView, photoView,
			smoothView, gammaView, grayscaleView,	meanRemoveView, sepiaView,
			sepiaBlueView, tintView, roundCornerView, embossView,
			shadingYellowView, shadingCyanView, sepiaGreenView, brightnessView,
			saturationView, contrastView, invertView, shadingGreenView,
			engraveView, fleaView, blackView,colorDepth32View;
	/**
	 * Its adView, when not null, is resumed, paused and destroyed in step with this activity's
	 * lifecycle.
	 */
	private AdBannerHolder adHelper;
	private Point screenSize;
	private Display display;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.editphoto);
		activity = this;
		adHelper = new AdBannerHolder(this);
		editHelper = new EditHelper(this);
		// The helper is prepared here and released in the cancel and done branches of onClick.
		editHelper.prepare();
		display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		
		// Display.getSize(Point) exists from API 13, so newer devices use it and older ones fall
		// back to the separate width and height getters.
		if(Build.VERSION.SDK_INT > 12){
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}else{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		// Loaded once and started on each tool strip as that strip is shown.
		accelerateAnimation = AnimationUtils.loadAnimation(EditPhoto.this,
				R.anim.accelerate_decelerate);
		
		addTextView = (TextView) findViewById(R.id.addText);
		stickerView = (ImageView) findViewById(R.id.addSticker);
		photoView = (ImageView) findViewById(R.id.image);
		mainImageLayout = (RelativeLayout) findViewById(R.id.mainImage);
		frameView = (ImageView) findViewById(R.id.addframe);
		textureView = (ImageView) findViewById(R.id.addtexture);
		smoothView = (ImageView) findViewById(R.id.effect_smooth);
		gammaView = (ImageView) findViewById(R.id.effect_gamma);
		grayscaleView = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemoveView = (ImageView) findViewById(R.id.effect_mean_remove);
		sepiaView = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBlueView = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintView = (ImageView) findViewById(R.id.effect_tint);
		roundCornerView = (ImageView) findViewById(R.id.effect_round_corner);
		embossView = (ImageView) findViewById(R.id.effect_emboss);
		shadingYellowView = (ImageView) findViewById(R.id.effect_sheding_yellow);
		shadingCyanView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenView = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessView = (ImageView) findViewById(R.id.effect_brightness);
		saturationView = (ImageView) findViewById(R.id.effect_saturation);
		contrastView = (ImageView) findViewById(R.id.effect_contrast);
		invertView = (ImageView) findViewById(R.id.effect_invert);
		shadingGreenView = (ImageView) findViewById(R.id.effect_sheding_green);
		engraveView = (ImageView) findViewById(R.id.effect_engrave);
		fleaView = (ImageView) findViewById(R.id.effect_flea);
		blackView = (ImageView) findViewById(R.id.effect_black);
		colorDepth32View = (ImageView) findViewById(R.id.effect_color_depth_32);

		// Every button, texture, sticker and frame item listed here routes to onClick. The effect
		// thumbnails get no listener here; buttonClicked handles those.
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.frame).setOnClickListener(this);
		findViewById(R.id.stickers).setOnClickListener(this);
		findViewById(R.id.text).setOnClickListener(this);
		findViewById(R.id.filter).setOnClickListener(this);
		findViewById(R.id.texture).setOnClickListener(this);
		findViewById(R.id.btn_paint).setOnClickListener(this);

		findViewById(R.id.cancelChanges).setOnClickListener(this);
		findViewById(R.id.apply).setOnClickListener(this);
		findViewById(R.id.texture_0).setOnClickListener(this);
		findViewById(R.id.texture_1).setOnClickListener(this);
		findViewById(R.id.texture_2).setOnClickListener(this);
		findViewById(R.id.texture_3).setOnClickListener(this);
		findViewById(R.id.texture_4).setOnClickListener(this);
		findViewById(R.id.texture_5).setOnClickListener(this);
		findViewById(R.id.texture_6).setOnClickListener(this);
		findViewById(R.id.texture_7).setOnClickListener(this);
		findViewById(R.id.texture_8).setOnClickListener(this);
		findViewById(R.id.texture_9).setOnClickListener(this);
		findViewById(R.id.texture_10).setOnClickListener(this);
		findViewById(R.id.texture_11).setOnClickListener(this);
		findViewById(R.id.texture_12).setOnClickListener(this);
		findViewById(R.id.texture_13).setOnClickListener(this);
		findViewById(R.id.texture_14).setOnClickListener(this);
		findViewById(R.id.texture_15).setOnClickListener(this);
		findViewById(R.id.texture_16).setOnClickListener(this);
		findViewById(R.id.texture_17).setOnClickListener(this);
		findViewById(R.id.texture_18).setOnClickListener(this);
		findViewById(R.id.texture_19).setOnClickListener(this);
		findViewById(R.id.texture_20).setOnClickListener(this);

		findViewById(R.id.sticker_01).setOnClickListener(this);
		findViewById(R.id.sticker_02).setOnClickListener(this);
		findViewById(R.id.sticker_03).setOnClickListener(this);
		findViewById(R.id.sticker_04).setOnClickListener(this);
		findViewById(R.id.sticker_05).setOnClickListener(this);
		findViewById(R.id.sticker_06).setOnClickListener(this);
		findViewById(R.id.sticker_07).setOnClickListener(this);
		findViewById(R.id.sticker_08).setOnClickListener(this);
		findViewById(R.id.sticker_09).setOnClickListener(this);
		findViewById(R.id.sticker_10).setOnClickListener(this);
		findViewById(R.id.sticker_11).setOnClickListener(this);
		findViewById(R.id.sticker_12).setOnClickListener(this);
		findViewById(R.id.sticker_13).setOnClickListener(this);
		findViewById(R.id.sticker_14).setOnClickListener(this);
		findViewById(R.id.sticker_15).setOnClickListener(this);
		findViewById(R.id.sticker_16).setOnClickListener(this);
		findViewById(R.id.sticker_17).setOnClickListener(this);
		findViewById(R.id.sticker_18).setOnClickListener(this);
		findViewById(R.id.sticker_19).setOnClickListener(this);
		findViewById(R.id.sticker_20).setOnClickListener(this);
		findViewById(R.id.sticker_21).setOnClickListener(this);
		findViewById(R.id.sticker_22).setOnClickListener(this);
		findViewById(R.id.sticker_23).setOnClickListener(this);
		findViewById(R.id.sticker_24).setOnClickListener(this);
		findViewById(R.id.sticker_25).setOnClickListener(this);

		findViewById(R.id.frame_0).setOnClickListener(this);
		findViewById(R.id.frame_2).setOnClickListener(this);
		findViewById(R.id.frame_3).setOnClickListener(this);
		findViewById(R.id.frame_4).setOnClickListener(this);
		findViewById(R.id.frame_5).setOnClickListener(this);
		findViewById(R.id.frame_6).setOnClickListener(this);
		findViewById(R.id.frame_7).setOnClickListener(this);
		findViewById(R.id.frame_8).setOnClickListener(this);
		findViewById(R.id.frame_9).setOnClickListener(this);
		findViewById(R.id.frame_10).setOnClickListener(this);
		findViewById(R.id.frame_11).setOnClickListener(this);
		findViewById(R.id.frame_12).setOnClickListener(this);
		findViewById(R.id.frame_13).setOnClickListener(this);
		findViewById(R.id.frame_14).setOnClickListener(this);
		findViewById(R.id.frame_15).setOnClickListener(this);
		findViewById(R.id.frame_16).setOnClickListener(this);
		findViewById(R.id.frame_17).setOnClickListener(this);
		findViewById(R.id.frame_18).setOnClickListener(this);
		findViewById(R.id.frame_19).setOnClickListener(this);
		findViewById(R.id.frame_20).setOnClickListener(this);
		findViewById(R.id.frame_21).setOnClickListener(this);
		findViewById(R.id.frame_22).setOnClickListener(this);
		findViewById(R.id.frame_23).setOnClickListener(this);
		findViewById(R.id.frame_24).setOnClickListener(this);
		
		
		// The app-named temp folder is created before the storage state is checked, so mkdirs may
		// simply fail and return false when storage is not mounted.
		String filePath = Environment.getExternalStorageDirectory().toString();
		new File(filePath + "/" + getString(R.string.app_name) + "/temp").mkdirs();
		String state = Environment.getExternalStorageState();
		// The photo is loaded only when external storage is mounted. Otherwise tempFile points
		// into internal storage and originalBitmap stays null.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			// Opening and closing a FileOutputStream creates this file empty, or truncates it if
			// it exists. The reference is then replaced at once by the path from the extra.
			tempFile = new File(filePath + "/" + getString(R.string.app_name) + "/temp/","TEMP_PHOTO_FILE_NAME1");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempFile);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// From here on, every flatten overwrites the file named by the "ImageUri" extra.
			tempFile = new File(getIntent().getExtras().getString("ImageUri"));
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, leaving the
			// photo view empty.
			originalBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			photoView.setImageBitmap(originalBitmap);
		} else {
			tempFile = new File(getFilesDir(), "photo_Effect_1.jpg");
		}
	}

	@Override
	public void onClick(View v) {
		// Tool buttons hide the other strips through resetMenuState. Strip items decode a drawable
		// resource into an overlay view; they change nothing else until the next flatten.
		switch (v.getId()) {
		case R.id.btn_paint:
			// Turning the cache off discards any old capture, so the enable inside saveEditedImage
			// builds a new one from what is on screen now.
			mainImageLayout.setDrawingCacheEnabled(false);
			saveEditedImage();
			Intent intent = new Intent(getBaseContext(),
					FingerPaintingActivity.class);
			// The painting screen gets the path of the file just written. The toast is raised
			// after startActivity, while this screen is still alive.
			intent.putExtra("ImageUri", tempFile.getAbsolutePath());
			startActivity(intent);
			Toast.makeText(getApplicationContext(),
					"changes are saved successfully", Toast.LENGTH_SHORT).show();
			break;
		// finish only schedules the close, so the release on the next line still runs.
		case R.id.cancel:
			finish();
			editHelper.release();
			break;
		case R.id.done:
		
			// The helper is released before the flatten. The share screen receives the file twice:
			// as a file URI string under "shareUri" and as a plain path under "Image".
			editHelper.release();
			mainImageLayout.setDrawingCacheEnabled(false);
			saveEditedImage();
			Intent i = new Intent(getBaseContext(), ShareActivity.class);
			Uri imageUri = Uri.fromFile(tempFile);
			if (imageUri != null) {
				i.putExtra("shareUri", imageUri.toString());
			}
			i.putExtra("Image", tempFile.getAbsolutePath());
			startActivity(i);
			
			String filePath = Environment.getExternalStorageDirectory().toString();
			// The toast shows the external storage root, not the full path of the saved file.
			Toast.makeText(getApplicationContext(), "Save to:"+filePath, Toast.LENGTH_LONG).show();
			// The original is recycled only after the flatten, because the capture draws the photo
			// view, which still shows this bitmap; the view lets it go first, as it may draw again
			// while the screen closes.
			if (originalBitmap != null) {
				photoView.setImageBitmap(null);
				originalBitmap.recycle();
				originalBitmap = null;
			}
			finish();
			break;
		// Current overlays are baked into the photo before the frame strip opens, so a frame
		// picked now sits over a base that already carries them.
		case R.id.frame:
			resetMenuState();
			applyChanges();
			findViewById(R.id.frame).setBackgroundResource(R.drawable.btn_frame_hover);
			findViewById(R.id.FrameScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.FrameScrollView).startAnimation(accelerateAnimation);
			break;
		// Swaps the cancel/done row and the tool button row for the apply/cancel row. The flatten
		// at the end captures the layout, which is unaffected by these strip visibilities.
		case R.id.stickers:
			resetMenuState();
			findViewById(R.id.cancelDoneBtn).setVisibility(View.GONE);
			findViewById(R.id.buttonScrollView).setVisibility(View.GONE);
			findViewById(R.id.StickerScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.ApplyCancelBtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.StickerScrollView).startAnimation(accelerateAnimation);
			applyChanges();
			break;
		// Clears the sticker view without flattening, so a placed sticker is dropped.
		// stickerBitmap stays set until the next applyChanges recycles it.
		case R.id.cancelChanges:
			findViewById(R.id.cancelDoneBtn).setVisibility(View.VISIBLE);
			stickerView.setImageBitmap(null);
			findViewById(R.id.buttonScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.StickerScrollView).setVisibility(View.GONE);
			findViewById(R.id.ApplyCancelBtnLayout).setVisibility(View.GONE);
			resetMenuState();
			break;
		// No flatten happens here. Each tap installs a new TextDragListener, which replaces the
		// previous one and starts with fresh drag state.
		case R.id.text:
			resetMenuState();
			Intent in = new Intent(EditPhoto.this.getBaseContext(),TextEditor.class);
			startActivity(in);
			addTextView.setFocusable(true);
			addTextView.setFocusableInTouchMode(true);
			addTextView.setOnTouchListener(new TextDragListener());
			break;
		// The flatten runs before the previews are made, so they reflect the photo as it now looks
		// with overlays included. It also recycles the old scaledBitmap, which is rebuilt just
		// below.
		case R.id.filter:
			resetMenuState();
			applyChanges();
			findViewById(R.id.filter).setBackgroundResource(R.drawable.btn_filter_hover);
			findViewById(R.id.horizontalScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.horizontalScrollView).startAnimation(accelerateAnimation);
			// small previews of every filter for the filter strip
			scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 90, 90, false);
			// createScaledBitmap is called with filter false, so the 90x90 copy uses
			// nearest-neighbour sampling. Each thumbnail then shows its filter's output for that
			// copy.
			smoothView.setImageBitmap(ImageFilters.smooth(scaledBitmap));
			gammaView.setImageBitmap(ImageFilters.gamma(scaledBitmap));
			grayscaleView.setImageBitmap(ImageFilters.grayscale(scaledBitmap));
			meanRemoveView.setImageBitmap(ImageFilters.meanRemove(scaledBitmap));
			sepiaView.setImageBitmap(ImageFilters.sepiaToning(scaledBitmap, 1.5, 0.6, 0.12));
			sepiaBlueView.setImageBitmap(ImageFilters.sepiaToning(scaledBitmap, 1.2, 0.87, 2.1));
			tintView.setImageBitmap(ImageFilters.tint(scaledBitmap));
			roundCornerView.setImageBitmap(ImageFilters.roundCorner(scaledBitmap));
			embossView.setImageBitmap(ImageFilters.emboss(scaledBitmap));
			shadingYellowView.setImageBitmap(ImageFilters.shading(scaledBitmap, Color.YELLOW));
			shadingCyanView.setImageBitmap(ImageFilters.shading(scaledBitmap, Color.CYAN));
			sepiaGreenView.setImageBitmap(ImageFilters.sepiaToning(scaledBitmap, 0.88, 2.45, 1.43));
			brightnessView.setImageBitmap(ImageFilters.brightness(scaledBitmap));
			saturationView.setImageBitmap(ImageFilters.saturation(scaledBitmap));
			contrastView.setImageBitmap(ImageFilters.contrast(scaledBitmap));
			invertView.setImageBitmap(ImageFilters.invert(scaledBitmap));
			shadingGreenView.setImageBitmap(ImageFilters.shading(scaledBitmap, Color.GREEN));
			engraveView.setImageBitmap(ImageFilters.engrave(scaledBitmap));
			fleaView.setImageBitmap(ImageFilters.flea(scaledBitmap));
			blackView.setImageBitmap(ImageFilters.black(scaledBitmap));
			colorDepth32View.setImageBitmap(ImageFilters.colorDepth(scaledBitmap));
			break;
		case R.id.texture:
			resetMenuState();
			applyChanges();
			findViewById(R.id.texture).setBackgroundResource(R.drawable.btn_overlay_hover);
			findViewById(R.id.TextureScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.TextureScrollView).startAnimation(accelerateAnimation);
			break;
		// applyChanges runs while the sticker is still shown, so the sticker is baked into the
		// JPEG. Only after that is the sticker view cleared; the reverse order would drop it.
		case R.id.apply:
			findViewById(R.id.cancelDoneBtn).setVisibility(View.VISIBLE);
			applyChanges();
			findViewById(R.id.buttonScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.StickerScrollView).setVisibility(View.GONE);
			findViewById(R.id.ApplyCancelBtnLayout).setVisibility(View.GONE);
			resetMenuState();
			stickerView.setImageBitmap(null);
			break;
		// Each texture case decodes its drawable into frameBitmap, the same field the frame cases
		// use, and shows it in textureView above the photo. A later pick replaces the reference,
		// and only the bitmap held at the next applyChanges gets recycled.
		case R.id.texture_0:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_0);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_1:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_1);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_2:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_2);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_3:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_3);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_4:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_4);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_5:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_5);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_6:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_6);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_7:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_7);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_8:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_8);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_9:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_9);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_10:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_10);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_11:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_11);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_12:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_12);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_13:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_13);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_14:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_14);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_15:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_15);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_16:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_16);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_17:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_17);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_18:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_18);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_19:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_19);
			textureView.setImageBitmap(frameBitmap);
			break;
		case R.id.texture_20:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.texture_20);
			textureView.setImageBitmap(frameBitmap);
			break;
		// Each sticker case decodes its resource into stickerBitmap and hands it to addSticker,
		// which replaces whatever the single sticker view showed.
		case R.id.sticker_01:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_01);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_02:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_02);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_03:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_03);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_04:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_04);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_05:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_05);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_06:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_06);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_07:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_07);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_08:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_08);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_09:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_09);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_10:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_10);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_11:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_11);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_12:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_12);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_13:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_13);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_14:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_14);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_15:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_15);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_16:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_16);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_17:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_17);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_18:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_18);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_19:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_19);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_20:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_20);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_21:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_21);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_22:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_22);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_23:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_23);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_24:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_24);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		case R.id.sticker_25:
			stickerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sticker_25);
			addSticker(EditPhoto.this.stickerBitmap);
			break;
		// Each frame case decodes its drawable into frameBitmap and shows it in frameView. A
		// texture pick uses the same field, so the most recent of the two is what applyChanges
		// recycles.
		case R.id.frame_0:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_0);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_2:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_2);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_3:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_3);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_4:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_4);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_5:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_5);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_6:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_6);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_7:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_7);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_8:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_8);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_9:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_9);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_10:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_10);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_11:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_11);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_12:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_12);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_13:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_13);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_14:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_14);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_15:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_15);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_16:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_16);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_17:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_17);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_18:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_18);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_19:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_19);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_20:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_20);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_21:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_21);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_22:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_22);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_23:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_23);
			frameView.setImageBitmap(frameBitmap);
			break;
		case R.id.frame_24:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.frame_24);
			frameView.setImageBitmap(frameBitmap);
			break;
		}
	}

	/**
	 * Takes the tapped view so EffectTask can pick the filter from its id. Each call starts a new
	 * task and a new progress dialog.
	 */
	public void buttonClicked(View v) {
		new EffectTask(v).execute();
	}

	// Applies the filter picked in the filter strip to the full-size photo
	private final class EffectTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * result stays null when no branch matches the view's id, and that null is then set on the
		 * photo view.
		 */
		Bitmap result;
		View view;
		/**
		 * Created in onPreExecute, which AsyncTask runs on the UI thread before doInBackground, so
		 * onPostExecute can rely on it being set.
		 */
		private ProgressDialog pd;

		/**
		 * Runs off the UI thread and reads the full-size originalBitmap. The ids are tested in
		 * order and the first match decides the filter. The sepia variants pass the same three
		 * factors as their preview thumbnails, so the result matches what was shown.
		 */
		@Override
		protected final Bitmap doInBackground(Void... params) {
			if (view.getId() == R.id.effect_black) {
				result = ImageFilters.black(originalBitmap);
			} else if (view.getId() == R.id.effect_sheding_yellow) {
				result = ImageFilters.shading(originalBitmap, Color.YELLOW);
			} else if (view.getId() == R.id.effect_sheding_cyan) {
				result = ImageFilters.shading(originalBitmap, Color.CYAN);
			} else if (view.getId() == R.id.effect_sepia_green) {
				result = ImageFilters.sepiaToning(originalBitmap, 0.88, 2.45, 1.43);
			} else if (view.getId() == R.id.effect_contrast) {
				result = ImageFilters.contrast(originalBitmap);
			} else if (view.getId() == R.id.effect_sepia_green) {
				result = ImageFilters.sepiaToning(originalBitmap, 0.88, 2.45, 1.43);
			} else if (view.getId() == R.id.effect_sheding_cyan) {
				result = ImageFilters.shading(originalBitmap, Color.CYAN);
			} else if (view.getId() == R.id.effect_sheding_yellow) {
				result = ImageFilters.shading(originalBitmap, Color.YELLOW);
			} else if (view.getId() == R.id.effect_brightness) {
				result = ImageFilters.brightness(originalBitmap);
			} else if (view.getId() == R.id.effect_color_depth_32) {
				result = ImageFilters.colorDepth(originalBitmap);
			} else if (view.getId() == R.id.effect_emboss) {
				result = ImageFilters.emboss(originalBitmap);
			} else if (view.getId() == R.id.effect_engrave) {
				result = ImageFilters.engrave(originalBitmap);
			} else if (view.getId() == R.id.effect_flea) {
				result = ImageFilters.flea(originalBitmap);
			} else if (view.getId() == R.id.effect_gamma) {
				result = ImageFilters.gamma(originalBitmap);
			} else if (view.getId() == R.id.effect_grayscale) {
				result = ImageFilters.grayscale(originalBitmap);
			} else if (view.getId() == R.id.effect_invert) {
				result = ImageFilters.invert(originalBitmap);
			} else if (view.getId() == R.id.effect_mean_remove) {
				result = ImageFilters.meanRemove(originalBitmap);
			} else if (view.getId() == R.id.effect_round_corner) {
				result = ImageFilters.roundCorner(originalBitmap);
			} else if (view.getId() == R.id.effect_saturation) {
				result = ImageFilters.saturation(originalBitmap);
			} else if (view.getId() == R.id.effect_sepia) {
				result = ImageFilters.sepiaToning(originalBitmap, 1.5, 0.6, 0.12);
			} else if (view.getId() == R.id.effect_sepia_blue) {
				result = ImageFilters.sepiaToning(originalBitmap, 1.2, 0.87, 2.1);
			} else if (view.getId() == R.id.effect_smooth) {
				result = ImageFilters.smooth(originalBitmap);
			} else if (view.getId() == R.id.effect_sheding_green) {
				result = ImageFilters.shading(originalBitmap, Color.GREEN);
			} else if (view.getId() == R.id.effect_tint) {
				result = ImageFilters.tint(originalBitmap);
			}
			return result;
		}

		public EffectTask(View view) {
			this.view = view;
			
		}

		/**
		 * Runs on the UI thread. The dialog is closed only if the user has not already cancelled
		 * it. The result is shown in photoView, but originalBitmap is not replaced, so the
		 * filtered look reaches the base only when a later flatten captures the view.
		 */
		@Override
		protected final void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.cancel();
			}
			try {
				photoView.setImageBitmap(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows an indeterminate, cancelable dialog. Cancelling it only closes the dialog; the
		 * task keeps running and its result is still shown.
		 */
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(EditPhoto.this, "", "please wait..",true, true, new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(DialogInterface dialog) {
					dialog.cancel();
				}
			});
		}
	}

	/**
	 * The fade-in animation is loaded again on every call. Each sticker gets a new
	 * ImageTouchListener whose matrix starts as identity, so an earlier sticker's move, scale or
	 * rotation is not carried over.
	 */
	private void addSticker(Bitmap stickerBitmap) {
		fadeInAnimation = AnimationUtils.loadAnimation(EditPhoto.this, R.anim.anim_fade_in);
		stickerView.setImageBitmap(stickerBitmap);
		stickerView.setFocusable(true);
		stickerView.setFocusableInTouchMode(true);
		stickerView.setOnTouchListener(new ImageTouchListener());
		stickerView.startAnimation(fadeInAnimation);
	}

	// Drags with one finger, scales and rotates with two fingers
	final class ImageTouchListener implements View.OnTouchListener {

		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		ImageView imageView;
		int mode = 0;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		float oldDistance = 1f;
		private float startRotation;
		float startX, startY, currentX, currentY;

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			imageView = (ImageView) v;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// Saves the current matrix as the base and records the press point that later drag
			// offsets are measured from.
			case MotionEvent.ACTION_DOWN:

				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				startX = event.getX();
				startY = event.getY();
				mode = 1;

				break;
			// Captures the angle, distance and midpoint of the first two pointers. The next move's
			// scale and rotation are measured against these.
			case MotionEvent.ACTION_POINTER_DOWN:

				startRotation = rotation(event);
				oldDistance = spacing(event);
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);

				mode = 2;

				break;
			// Lifting any finger stops the gesture. A finger still down does not resume dragging
			// until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:

				mode = 0;

				break;
			case MotionEvent.ACTION_UP:
				mode = 0;

				break;
			// Drag example: a press at (100,100) followed by a move to (130,80) posts a translate
			// of (30,-20) onto the saved matrix.
			case MotionEvent.ACTION_MOVE:

				currentX = event.getX();
				currentY = event.getY();

				if (mode == 1) {
					matrix.set(savedMatrix);

					mode = 1;
					matrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

				} else if (mode == 2) {

					float newDistance = spacing(event);

					matrix.set(savedMatrix);

					// Scaling is skipped while the fingers are 10 pixels or less apart. For
					// example, a start distance of 100 and a current distance of 200 give a scale
					// of 2 about the starting midpoint.
					if (newDistance > 10) {
						float scale = newDistance / oldDistance;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}

					// Rotation pivots on the view's centre, not on the finger midpoint. For
					// example, a start angle of 30 and a current angle of 75 degrees rotate the
					// sticker by 45 degrees.
					final float newRotation = rotation(event);
					matrix.postRotate(newRotation - startRotation,
							imageView.getMeasuredWidth() / 2,
							imageView.getMeasuredHeight() / 2);
				}

				break;
			}
			// The matrix is applied after every event, including presses and lifts, which re-apply
			// the unchanged matrix.
			imageView.setImageMatrix(matrix);

			// Returning true claims the event so the view keeps receiving the rest of the gesture.
			return true;
		}

		/**
		 * Straight-line distance between pointers 0 and 1; differences of 3 and 4 give 5.
		 */
		private float spacing(MotionEvent event) {

			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);

			return FloatMath.sqrt(x * x + y * y);

		}

		/**
		 * atan2 of the vector from pointer 1 to pointer 0, converted to degrees in the range -180
		 * to 180.
		 */
		private float rotation(MotionEvent event) {

			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);

			return (float) Math.toDegrees(radians);
		}
	}

	/**
	 * Flattens the editing square into tempFile as a JPEG at quality 90. It lays the layout out at
	 * its measured size at the origin, then takes the drawing cache, whose bitmap holds the photo
	 * plus every visible overlay. Callers turn the cache off first so that this enable produces a
	 * new capture.
	 */
	private void saveEditedImage() {
		mainImageLayout.setDrawingCacheEnabled(true);

		// measured size of the layout
		int measuredWidth = mainImageLayout.getMeasuredWidth();
		int measuredHeight = mainImageLayout.getMeasuredHeight();

		// layout
		mainImageLayout.layout(0, 0, measuredWidth, measuredHeight);

		// get the drawing cache from the previous layout
		Bitmap image = mainImageLayout.getDrawingCache(true);

		// Write out the JPEG
		FileOutputStream fos = null;
		// An IOException is only printed. In that case tempFile may be left partly written, and
		// callers carry on and read it back.
		try {
			fos = new FileOutputStream(tempFile);
			image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides all four tool strips and restores the normal background on all six tool buttons. The
	 * sticker apply/cancel row and the action rows are left as they are.
	 */
	private void resetMenuState() {
		findViewById(R.id.horizontalScrollView).setVisibility(View.GONE);
		findViewById(R.id.TextureScrollView).setVisibility(View.GONE);
		findViewById(R.id.StickerScrollView).setVisibility(View.GONE);
		findViewById(R.id.FrameScrollView).setVisibility(View.GONE);
		findViewById(R.id.filter).setBackgroundResource(R.drawable.btn_filter);
		findViewById(R.id.texture).setBackgroundResource(R.drawable.btn_overlay);
		findViewById(R.id.frame).setBackgroundResource(R.drawable.btn_frame);
		findViewById(R.id.stickers).setBackgroundResource(R.drawable.btn_stickers);
		findViewById(R.id.text).setBackgroundResource(R.drawable.btn_text);
		findViewById(R.id.btn_paint).setBackgroundResource(R.drawable.btn_paint);
	}

	// Moves the text view by changing its margins while it is dragged
	private final class TextDragListener implements View.OnTouchListener {
		int downRawX, downRawY, viewWidth, viewHeight, startLeft, startTop,startRight, action, rawX, rawY;
		

		@Override
		public final boolean onTouch(View v, final MotionEvent event) {

			// The action is not masked, so only events whose whole action value equals DOWN or
			// MOVE are handled; every event is still consumed.
			action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downRawX = (int) event.getRawX();
				downRawY = (int) event.getRawY();
				startLeft = v.getLeft();
				startTop = v.getTop();
				startRight = v.getRight();
				viewWidth = v.getWidth();
				viewHeight = v.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				// Keeps the text above the photo and the other overlays while it moves.
				v.bringToFront();
				// Fresh WRAP_CONTENT params are built on each move, and their margins alone set
				// where the view sits.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
				int dx = rawX - downRawX;
				int dy = rawY - downRawY;
				// Each offset is applied only while the new edge stays below the screen size, else
				// the text keeps its place. For example, startTop 200 and dy 150 give topMargin 350.
				lp.topMargin = v.getTop();
				lp.leftMargin = v.getLeft();
				if (startTop + dy < screenHeight) {
					lp.topMargin = this.startTop + dy;
				}
				
				if (startLeft + dx < screenWidth) {
					lp.leftMargin = this.startLeft + dx;
				}
				// The right and bottom margins are set to the screen size plus the view size, so a
				// 1080-wide screen with a 200-wide view gives 1280.
				lp.rightMargin= screenWidth + viewWidth ;
				lp.bottomMargin= screenHeight + viewHeight ;
			v.setLayoutParams(lp);
			break;
			}
			
			return true;
			}
			}

	/**
	 * Bakes every visible overlay into the base photo. The cache is turned off first so the
	 * capture is fresh. The JPEG just written is decoded as the new originalBitmap, and then the
	 * texture, frame and text views are cleared because their content is now part of the photo.
	 * The helper bitmaps are recycled last, after the capture that may have drawn them.
	 */
	private void applyChanges() {
		Toast.makeText(getApplicationContext(), "Changes are saved",
				Toast.LENGTH_SHORT).show();
		mainImageLayout.setDrawingCacheEnabled(false);
		saveEditedImage();
		originalBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
		photoView.setImageBitmap(originalBitmap);
		textureView.setImageBitmap(null);
		frameView.setImageBitmap(null);
		addTextView.setText(null);
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (stickerBitmap != null) {
			stickerBitmap.recycle();
			stickerBitmap = null;
		}	
	}

	/**
	 * Sizes mainImageLayout as a square whose side is the screen width, centred in its parent. On
	 * a 1080x1920 screen that gives 1080x1080.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		
		if(Build.VERSION.SDK_INT > 12){
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}else{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainImageLayout.setLayoutParams(lp);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling already closes the activity, so back leaves without saving.
		finish();
	}
	
	/**
	 * Repeats the screen measurement and square sizing from onStart, then resumes the ad view when
	 * there is one.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		
		if(Build.VERSION.SDK_INT > 12){
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}else{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainImageLayout.setLayoutParams(lp);
		if (adHelper.adView != null) {
			adHelper.adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad view is paused before the activity's own pause work runs.
		if (adHelper.adView != null) {
			adHelper.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		if (adHelper.adView != null) {
			adHelper.adView.destroy();
		}
		super.onDestroy();
	}
}
