/*
 * Captures the form fields and two LinearLayouts of a dialog, and when run passes them in order to
 * another method on the OverLayDialogbox$5 instance in f$0. It carries no ProgressBar, Handler,
 * error or dialog reference, so the target gets only these views. Posting it to a Handler makes
 * the call happen on that Handler's thread. The fields are final and set once.
 */
package com.brivevik.truesa.ui.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public final class OverLayDialogbox5OnFailureRunnable3 implements Runnable {
    /**
     * Receiver of the forwarded call. If it is null, run throws NullPointerException.
     */
    public final OverLayDialogbox$5 f$0;
    public final EditText f$1;
    public final AppCompatAutoCompleteTextView f$2;
    public final AppCompatAutoCompleteTextView f$3;
    public final Spinner f$4;
    public final EditText f$5;
    public final EditText f$6;
    public final EditText f$7;
    public final EditText f$8;
    public final EditText f$9;
    public final LinearLayout f$10;
    public final LinearLayout f$11;

    public OverLayDialogbox5OnFailureRunnable3(OverLayDialogbox$5 overLayDialogbox5, EditText editText, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView2, Spinner spinner, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, LinearLayout linearLayout, LinearLayout linearLayout2) {
        this.f$0 = overLayDialogbox5;
        this.f$1 = editText;
        this.f$2 = appCompatAutoCompleteTextView;
        this.f$3 = appCompatAutoCompleteTextView2;
        this.f$4 = spinner;
        this.f$5 = editText2;
        this.f$6 = editText3;
        this.f$7 = editText4;
        this.f$8 = editText5;
        this.f$9 = editText6;
        this.f$10 = linearLayout;
        this.f$11 = linearLayout2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes f$1 through f$11 by position. Because the target's parameters include runs of
        // same-typed EditTexts and LinearLayouts, their order must stay aligned with this call.
        this.f$0._lambda$onFailure$3$com_brivevik_truesa_ui_activity_OverLayDialogbox$5(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11);
    }
}
