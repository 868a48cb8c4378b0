/*
 * Tests the editor's text tool, the font list and the colour picker under Robolectric. The tests
 * reach TextEditor's input and font button through its static fields textInput and fontButton, so
 * these must point at the views of the TextEditor built last. Robolectric does not run an activity
 * that a click starts; each test takes the recorded intent with getNextStartedActivity and builds
 * that activity itself.
 */
package com.valrevan.amazing.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

	/**
	 * Clicking the text button only records the start request, so TextEditor is built from that
	 * recorded intent and gets whatever extras the editor put in it.
	 */
	private static TextEditor openTextEditor(EditPhoto editor) {
		editor.findViewById(R.id.text).performClick();
		return Robolectric.buildActivity(TextEditor.class, shadowOf(editor).getNextStartedActivity()).setup().get();
	}

	@Test
	public void textSizeFontAndColourLandOnThePhoto() throws Exception {
		EditPhoto editor = Photos.openEditor(Photos.write("photo.jpg", 200, 200));
		TextEditor text = openTextEditor(editor);
		TextEditor.textInput.setText("Hello");
		((SeekBar) text.findViewById(R.id.seekBar1)).setProgress(40);
		text.findViewById(R.id.fontButton).performClick();
		FontListAcivity fonts = Robolectric.buildActivity(FontListAcivity.class,
				shadowOf(text).getNextStartedActivity()).setup().get();
		ListView list = (ListView) fonts.findViewById(R.id.StyleList);
		// populateItems lays out the rows so that getChildCount and getChildAt can see them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("DejaVuSansMono", ((TextView) list.getChildAt(1)).getText().toString());
		shadowOf(list).performItemClick(1);
		assertTrue(fonts.isFinishing());
		assertSame(fonts.typeface, TextEditor.textInput.getTypeface());
		assertSame(fonts.typeface, TextEditor.fontButton.getTypeface());
		text.findViewById(R.id.colorButton).performClick();
		// OK is pressed with no touch on the colour disc; the check after Done expects CYAN on the
		// photo.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the tasks posted to the main looper, so the chosen colour reaches TextEditor
		// before Done is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		text.findViewById(R.id.done).performClick();
		TextView onPhoto = (TextView) editor.findViewById(R.id.addText);
		assertEquals("Hello", onPhoto.getText().toString());
		assertEquals(50, onPhoto.getTextSize(), 0.01);
		assertSame(fonts.typeface, onPhoto.getTypeface());
		assertEquals(Color.CYAN, onPhoto.getCurrentTextColor());
		assertTrue(text.isFinishing());
	}

	@Test
	public void cancelLeavesTheTextAndItDragsOnThePhoto() throws Exception {
		EditPhoto editor = Photos.openEditor(Photos.write("photo.jpg", 200, 200));
		TextView onPhoto = (TextView) editor.findViewById(R.id.addText);
		onPhoto.setText("Old");
		TextEditor text = openTextEditor(editor);
		assertEquals("Old", TextEditor.textInput.getText().toString());
		TextEditor.textInput.setText("New");
		text.findViewById(R.id.cancel).performClick();
		assertEquals("Old", onPhoto.getText().toString());
		// The drag moves the finger from (10,10) to (30,50), 20 right and 40 down. Each margin
		// must grow by that much from the view's starting left and top, so the check also needs
		// the starting margins to equal getLeft and getTop.
		int left = onPhoto.getLeft(), top = onPhoto.getTop();
		onPhoto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		onPhoto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 50, 0));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) onPhoto.getLayoutParams();
		assertEquals(left + 20, lp.leftMargin);
		assertEquals(top + 40, lp.topMargin);
	}

	@Test
	public void colourPickerReportsTheTouchedColourOnOkAndNothingOnCancel() {
		final List<Integer> reported = new ArrayList<Integer>();
		ColorPickerDialog.ColorSelectedListener listener = new ColorPickerDialog.ColorSelectedListener() {
			public void onColorSelected(int color) {
				reported.add(color);
			}
		};
		// Built but not set up: onCreate never runs, and the activity serves only as the dialog's
		// context.
		TextEditor context = Robolectric.buildActivity(TextEditor.class).get();
		ColorPickerDialog dialog = new ColorPickerDialog(context, listener);
		dialog.show();
		// Idling lets the dialog lay out, so the picker has its real width and height before the
		// touch point is worked out from them.
		shadowOf(Looper.getMainLooper()).idle();
		ColorPicker picker = Photos.find(dialog.getWindow().getDecorView(), ColorPicker.class);
		// the disc's left edge is hue 0 at full saturation
		float y = picker.getHeight() / 2f, x = picker.getWidth() / 2f - picker.getWidth() * 0.29f;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		float[] hsv = new float[3];
		Color.colorToHSV(reported.get(0), hsv);
		assertEquals(0, hsv[0], 0.5);
		assertTrue(hsv[1] > 0.95 && hsv[2] == 1);
		dialog = new ColorPickerDialog(context, listener);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The only report is still the one from the first dialog; Cancel does not call the
		// listener.
		assertEquals(1, reported.size());
	}
}
