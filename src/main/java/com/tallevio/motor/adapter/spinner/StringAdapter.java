/*
 * Fills a spinner with plain strings, showing each string as it is, using the same two android
 * spinner layouts as ConstantsAdapter.
 */
package com.tallevio.motor.adapter.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain strings.
 */
public class StringAdapter extends ArrayAdapter<String> {

    public StringAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
