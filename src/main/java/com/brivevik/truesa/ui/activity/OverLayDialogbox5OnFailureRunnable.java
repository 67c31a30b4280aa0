/*
 * Captures a ProgressBar, an EditText, two auto-complete fields, a Spinner, five more EditTexts,
 * two LinearLayouts, a Handler, an iCryptoError, an AlertDialog and a View at construction. When
 * run, it forwards them in that order to a method on the OverLayDialogbox$5 instance in f$0.
 * Posting it to a Handler defers that call to the Handler's thread. The object adds no logic of
 * its own, and all state is final, so repeated runs reuse the same references.
 */
package com.brivevik.truesa.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.privito.icryptokit.iCryptoError.iCryptoError;

public final class OverLayDialogbox5OnFailureRunnable implements Runnable {
    /**
     * Receiver of the forwarded call. A null here makes run throw NullPointerException.
     */
    public final OverLayDialogbox$5 f$0;
    public final ProgressBar f$1;
    public final EditText f$2;
    /**
     * The two auto-complete fields share a type, so their order against the target's parameters is
     * fixed only by position.
     */
    public final AppCompatAutoCompleteTextView f$3;
    public final AppCompatAutoCompleteTextView f$4;
    public final Spinner f$5;
    public final EditText f$6;
    public final EditText f$7;
    public final EditText f$8;
    public final EditText f$9;
    public final EditText f$10;
    public final LinearLayout f$11;
    public final LinearLayout f$12;
    public final Handler f$13;
    /**
     * The error passed through untouched to the target method.
     */
    public final iCryptoError f$14;
    public final AlertDialog f$15;
    public final View f$16;

    public OverLayDialogbox5OnFailureRunnable(OverLayDialogbox$5 overLayDialogbox5, ProgressBar progressBar, EditText editText, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView2, Spinner spinner, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, LinearLayout linearLayout, LinearLayout linearLayout2, Handler handler, iCryptoError icrypto_error, AlertDialog alertDialog, View view) {
        this.f$0 = overLayDialogbox5;
        this.f$1 = progressBar;
        this.f$2 = editText;
        this.f$3 = appCompatAutoCompleteTextView;
        this.f$4 = appCompatAutoCompleteTextView2;
        this.f$5 = spinner;
        this.f$6 = editText2;
        this.f$7 = editText3;
        this.f$8 = editText4;
        this.f$9 = editText5;
        this.f$10 = editText6;
        this.f$11 = linearLayout;
        this.f$12 = linearLayout2;
        this.f$13 = handler;
        this.f$14 = icrypto_error;
        this.f$15 = alertDialog;
        this.f$16 = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Forwards all sixteen captured fields in declaration order. Any change to the target's
        // parameter list must be mirrored here and in the constructor, since same-typed neighbors
        // such as the five EditTexts f$6 to f$10 can be swapped without a compile error.
        this.f$0._lambda$onFailure$4$com_brivevik_truesa_ui_activity_OverLayDialogbox$5(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16);
    }
}
