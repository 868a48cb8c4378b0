/*
 * Edits the text of EditPhoto.addTextView. It copies that view's text and typeface into an input,
 * lets the user change the size with a seek bar, the font through FontListAcivity and the color
 * through ColorPickerDialog, and Done writes it all back. textInput and fontButton are static so
 * that FontListAcivity can restyle them. textSize and textColor are static and carry over between
 * openings.
 */
package com.valrevan.amazing.photo.effects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

public class TextEditor extends Activity {

	static EditText textInput;

	/**
	 * Defaults to 30 and keeps the last chosen size for the next opening.
	 */
	static int textSize = 30;

	static int textColor = Color.BLACK;

	SeekBar sizeBar;

	static Button fontButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_text);

		textInput = (EditText) findViewById(R.id.editText1);

		fontButton = (Button) findViewById(R.id.fontButton);

		textInput.setShadowLayer(2, 2, 2, Color.GRAY);

		// Text and typeface come from EditPhoto's view, while size and color come from the statics
		// rather than the view.
		textInput.setText(EditPhoto.addTextView.getText());

		textInput.setTextSize(textSize);

		textInput.setTextColor(textColor);

		textInput.setTypeface(EditPhoto.addTextView.getTypeface());

		sizeBar = (SeekBar) findViewById(R.id.seekBar1);

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

				EditPhoto.addTextView.setText(textInput.getText());

				EditPhoto.addTextView.setTextSize(textSize);

				EditPhoto.addTextView.setTextColor(textColor);

				// The typeface is read from the input, which FontListAcivity may have changed.
				EditPhoto.addTextView.setTypeface(textInput.getTypeface());

				EditPhoto.addTextView.setShadowLayer(2, 2, 2, Color.GRAY);

				finish();
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

				finish();
			}
		});

		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {
				sizeBar.setVisibility(View.VISIBLE);
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Seek bar progress is offset by 10, so progress 0 gives size 10 and progress 20
				// gives 30.
				int i = progress + 10;

				textInput.setTextSize(i);

				// The static is updated right away, so a size chosen before Cancel still applies
				// the next time the editor opens.
				textSize = i;

			}
		});

		findViewById(R.id.fontButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

				Intent intent = new Intent(getBaseContext(),
						FontListAcivity.class);

				startActivity(intent);
			}
		});

		findViewById(R.id.colorButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public final void onClick(View v) {

						showColorDialog();

					}
				});

	}

	protected final void showColorDialog() {

		new ColorPickerDialog(this,
				new ColorPickerDialog.ColorSelectedListener() {

					public final void onColorSelected(int color) {

						// As with size, the chosen color stays in the static even if the user then
						// cancels.
						textColor = color;

						System.out.println("color: " + color);

						textInput.setTextColor(color);

						findViewById(R.id.colorButton).setBackgroundColor(

						color);

					}

				}).show();
	}

}
