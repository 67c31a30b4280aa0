/*
 * Captures a ProgressBar, six EditTexts, two LinearLayouts, a View, a Handler and an AlertDialog,
 * and when run forwards them in that order to a method on the OverLayDialogbox in f$0. It can be
 * posted to a Handler so that call runs later on that Handler's thread. It has the same field
 * layout as OverLayDialogboxStreamlineRunnable30 but calls a different target method.
 */
package com.brivevik.truesa.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public final class OverLayDialogboxStreamlineRunnable29 implements Runnable {
    /**
     * Receiver of the forwarded call. If it is null, run throws NullPointerException.
     */
    public final OverLayDialogbox f$0;
    public final ProgressBar f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final EditText f$5;
    public final EditText f$6;
    public final EditText f$7;
    public final LinearLayout f$8;
    public final LinearLayout f$9;
    public final View f$10;
    /**
     * The Handler passed on to the target, which lets it schedule more work on the same thread.
     */
    public final Handler f$11;
    public final AlertDialog f$12;

    public OverLayDialogboxStreamlineRunnable29(OverLayDialogbox overLayDialogbox, ProgressBar progressBar, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, LinearLayout linearLayout, LinearLayout linearLayout2, View view, Handler handler, AlertDialog alertDialog) {
        this.f$0 = overLayDialogbox;
        this.f$1 = progressBar;
        this.f$2 = editText;
        this.f$3 = editText2;
        this.f$4 = editText3;
        this.f$5 = editText4;
        this.f$6 = editText5;
        this.f$7 = editText6;
        this.f$8 = linearLayout;
        this.f$9 = linearLayout2;
        this.f$10 = view;
        this.f$11 = handler;
        this.f$12 = alertDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes f$1 through f$12 by position. The six EditTexts f$2 to f$7 share a type, so a
        // reorder in the target would compile but bind the wrong fields.
        this.f$0._lambda$openStreamlineDetailsDialog$29$com_brivevik_truesa_ui_activity_OverLayDialogbox(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12);
    }
}
