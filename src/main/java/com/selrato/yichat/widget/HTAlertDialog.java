/*
 * init builds and shows a fresh AlertDialog from the stored title and items on each call. A tap
 * closes the dialog before the listener gets the tapped index, counted from 0 in items.
 */
package com.selrato.yichat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A titled list of choices; init shows it and tells the listener which one was tapped. */
public class HTAlertDialog {
    private final Context context;
    private final String title;
    private final String[] items;

    public interface OnItemClickListner {
        void onClick(int position);
    }

    public HTAlertDialog(Context context, String title, String[] items) {
        this.context = context;
        this.title = title;
        this.items = items;
    }

    public void init(final OnItemClickListner listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(which);
            }
        }).show();
    }
}
