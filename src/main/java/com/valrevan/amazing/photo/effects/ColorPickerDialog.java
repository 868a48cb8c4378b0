/*
 * Shows an alert dialog holding a ColorPicker, preset with resetToCyan and centred in a full-size
 * RelativeLayout, with OK and Cancel buttons. One click listener serves both buttons. OK reads the
 * picker's current color and hands it to the ColorSelectedListener given to the constructor.
 * Cancel dismisses the dialog.
 */
package com.valrevan.amazing.photo.effects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public final class ColorPickerDialog extends AlertDialog {

	private ColorPicker colorPicker;

	private final ColorSelectedListener colorListener;

	/**
	 * One listener is attached to both buttons and branches on the button id in which. Any other
	 * id falls through the switch and does nothing.
	 */
	private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

		public final void onClick(DialogInterface dialog, int which) {
			switch (which) {

			// The color is read at click time, so it reflects wherever the user left the picker.
			// This branch does not call dismiss itself.
			case DialogInterface.BUTTON_POSITIVE: {
				int color = colorPicker.getColor();
				colorListener.onColorSelected(color);
			}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

	public ColorPickerDialog(Context context,
			ColorSelectedListener colorSelectedListener) {
		super(context);
		this.colorListener = colorSelectedListener;

		RelativeLayout rl = new RelativeLayout(context);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		p.addRule(RelativeLayout.CENTER_IN_PARENT);

		colorPicker = new ColorPicker(context);
		colorPicker.resetToCyan();

		rl.addView(colorPicker, p);

		setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(android.R.string.ok), buttonListener);

		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(android.R.string.cancel), buttonListener);
		

		setView(rl);
	}

	/**
	 * Receives the int color exactly as ColorPicker.getColor returned it.
	 */
	public interface ColorSelectedListener {
		public void onColorSelected(int color);
	}

}
