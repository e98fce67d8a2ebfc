/*
 * Fills a spinner from a list of ConstantData. The android spinner layouts first build each row
 * with the item's toString text, and then showName puts the item's sName in its place, for the
 * closed spinner and its open drop-down list alike.
 */
package com.tallevio.motor.adapter.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallevio.motor.model.ConstantModel.ConstantData;

import java.util.List;

/**
 * Spinner adapter over ConstantData, showing each item's sName.
 */
public class ConstantsAdapter extends ArrayAdapter<ConstantData> {

    public ConstantsAdapter(Context context, List<ConstantData> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast holds because both android spinner layouts have a single TextView as their root. A
     * null item, or a null sName, fails here.
     */
    private View showName(int position, View view) {
        ((TextView) view).setText(getItem(position).sName);
        return view;
    }
}
