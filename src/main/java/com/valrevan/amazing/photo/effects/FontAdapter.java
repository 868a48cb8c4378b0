package com.valrevan.amazing.photo.effects;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row per asset path of R.array.FontFamily, in the array's order, each showing the font's file
 * name in that font.
 */
public class FontAdapter extends ArrayAdapter<String> {

	public FontAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, context.getResources()
				.getStringArray(R.array.FontFamily));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		String path = getItem(position);
		row.setText(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
		row.setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
		return row;
	}
}
