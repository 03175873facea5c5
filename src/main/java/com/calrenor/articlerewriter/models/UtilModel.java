/*
 * Wraps the held Context to show short or long Toast messages; each call builds and shows a new
 * Toast with the given text.
 */
package com.calrenor.articlerewriter.models;

import android.content.Context;
import android.widget.Toast;

public class UtilModel {
    private final Context context;

    public UtilModel(Context context) {
        this.context = context;
    }

    public void callShortToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void callLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
