/*
 * Captures a ProgressBar, dialog form fields, two LinearLayouts, a View, a Handler and an
 * AlertDialog, and when run forwards them in order to a method on the OverLayDialogbox in f$0. As
 * a Runnable it can be posted to a Handler or thread, so the target runs later with these
 * references. The Handler is itself passed along, which lets the target post further work to the
 * same thread. All fields are final.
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

public final class OverLayDialogboxSarRunnable49 implements Runnable {
    /**
     * Receiver of the forwarded call. If it is null, run throws NullPointerException.
     */
    public final OverLayDialogbox f$0;
    public final ProgressBar f$1;
    public final EditText f$2;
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
    public final View f$13;
    /**
     * The Handler handed to the target as an argument. This class does not post anything with it.
     */
    public final Handler f$14;
    public final AlertDialog f$15;

    public OverLayDialogboxSarRunnable49(OverLayDialogbox overLayDialogbox, ProgressBar progressBar, EditText editText, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView2, Spinner spinner, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, LinearLayout linearLayout, LinearLayout linearLayout2, View view, Handler handler, AlertDialog alertDialog) {
        this.f$0 = overLayDialogbox;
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
        this.f$13 = view;
        this.f$14 = handler;
        this.f$15 = alertDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes f$1 through f$15 by position. The five EditTexts f$6 to f$10 and the two
        // LinearLayouts share types, so the target's parameter order must be kept in step with
        // this call.
        this.f$0._lambda$openCreateSarDetailsDialog$49$com_brivevik_truesa_ui_activity_OverLayDialogbox(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15);
    }
}
