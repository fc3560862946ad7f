/*
 * Renders the spinner's closed, selected-item view for a list of labels. Each call reuses or
 * inflates a custom row, colours the label (the configured colour at position 0, black elsewhere),
 * swaps the localized "all" entry for a placeholder, and tints the row's arrow image.
 */
package com.obvizo.v2.core.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter<String> {

    /**
     * Holds the constructor's background argument, used both as the position-0 text colour and as
     * the arrow image tint.
     */
    private int mTextColor;
    private LayoutInflater mInflater;
    private String mPlaceholder;

    public SearchDropdownAdapter(Context context, int resource, List<String> items, int background, String placeholder) {
        super(context, resource, items);
        mTextColor = background;
        mInflater = (LayoutInflater)context.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
        mPlaceholder = placeholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every call must reset the colour and text
        // below.
        if(convertView == null){
            convertView = mInflater.inflate( R.layout.search_custom_dropdown, parent, false );
        }

        TextView spinner_text = (TextView) convertView.findViewById( R.id.spinner_dropdown_text );

        // Position 0 is the first entry, drawn in the configured colour; every later entry is
        // drawn in black.
        if(position > 0) spinner_text.setTextColor(Color.BLACK);
        else spinner_text.setTextColor(mTextColor);

        String itemLabel = getItem(position);
        // An item equal to the localized "all" tab text shows the placeholder instead of its own
        // label.
        spinner_text.setText(itemLabel.equals(Languages.getTabText("all")) ? mPlaceholder : itemLabel);

        ImageView spinner_image = (ImageView) convertView.findViewById( R.id.spinner_dropdown_image );
        spinner_image.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);

        return convertView;
    }
}
