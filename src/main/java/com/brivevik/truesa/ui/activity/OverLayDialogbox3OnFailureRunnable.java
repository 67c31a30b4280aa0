/*
 * Holds a fixed set of dialog views, a Handler, an iCryptoError and an AlertDialog given at
 * construction. When run, it passes them all, in field order, to a method on the
 * OverLayDialogbox$3 instance in f$0. As a Runnable it can be posted to a Handler or thread, so
 * that method runs later with the captured references. All fields are final, so every run forwards
 * the same objects.
 */
package com.brivevik.truesa.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.privito.icryptokit.iCryptoError.iCryptoError;

public final class OverLayDialogbox3OnFailureRunnable implements Runnable {
    /**
     * Receiver of the forwarded call. If it is null, run throws NullPointerException.
     */
    public final OverLayDialogbox$3 f$0;
    public final ProgressBar f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final EditText f$5;
    public final EditText f$6;
    public final EditText f$7;
    public final LinearLayout f$8;
    public final LinearLayout f$9;
    public final Handler f$10;
    /**
     * The error value handed to the target unchanged. This class never reads it itself.
     */
    public final iCryptoError f$11;
    public final AlertDialog f$12;
    public final View f$13;

    public OverLayDialogbox3OnFailureRunnable(OverLayDialogbox$3 overLayDialogbox3, ProgressBar progressBar, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, LinearLayout linearLayout, LinearLayout linearLayout2, Handler handler, iCryptoError icrypto_error, AlertDialog alertDialog, View view) {
        this.f$0 = overLayDialogbox3;
        this.f$1 = progressBar;
        this.f$2 = editText;
        this.f$3 = editText2;
        this.f$4 = editText3;
        this.f$5 = editText4;
        this.f$6 = editText5;
        this.f$7 = editText6;
        this.f$8 = linearLayout;
        this.f$9 = linearLayout2;
        this.f$10 = handler;
        this.f$11 = icrypto_error;
        this.f$12 = alertDialog;
        this.f$13 = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes f$1 through f$13 in order. The target's parameter order must match, because six
        // arguments are EditText and two are LinearLayout, and a swap among them would still
        // compile.
        this.f$0._lambda$onFailure$4$com_brivevik_truesa_ui_activity_OverLayDialogbox$3(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13);
    }
}
