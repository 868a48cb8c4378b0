/*
 * Lists the font asset paths from R.array.FontFamily through a FontAdapter. Tapping a row loads
 * that asset as a Typeface and applies it directly to TextEditor's static textInput and
 * fontButton, then finishes. It relies on TextEditor.onCreate having already set those statics.
 */
package com.valrevan.amazing.photo.effects;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class FontListAcivity extends Activity {

	ListView styleList;

	String[] fontFamilies;

	Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_list);

		fontFamilies = getBaseContext().getResources().getStringArray(
				R.array.FontFamily);

		styleList = (ListView) findViewById(R.id.StyleList);

		styleList.setAdapter(new FontAdapter(getBaseContext()));

		styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes fontFamilies directly, so the adapter's rows must be in the
				// same order as the array.
				typeface = Typeface.createFromAsset(getBaseContext().getAssets(),
						fontFamilies[position]);

				TextEditor.textInput.setTypeface(typeface);

				TextEditor.fontButton.setTypeface(typeface);
				
				finish();
			}
		});

	}

}
