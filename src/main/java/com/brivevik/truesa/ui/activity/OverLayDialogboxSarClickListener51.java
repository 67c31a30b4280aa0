/*
 * Click listener that captures an OverLayDialogbox, a set of form views, two boolean flags, a
 * String, two LinearLayouts and an AlertDialog. On each click it forwards all of them, plus the
 * clicked View as the last argument, to a method on f$0. The listener holds no mutable state, so
 * every click sends the same captured values. Only the view argument differs between calls, and it
 * is the view the listener is attached to.
 */
package com.brivevik.truesa.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public final class OverLayDialogboxSarClickListener51 implements View.OnClickListener {
    /**
     * Receiver of the forwarded call. A null here makes onClick throw NullPointerException.
     */
    public final OverLayDialogbox f$0;
    public final EditText f$1;
    /**
     * The two booleans f$2 and f$5 are fixed when the listener is built, so they keep their values
     * for all later clicks.
     */
    public final boolean f$2;
    public final View f$3;
    public final AppCompatAutoCompleteTextView f$4;
    public final boolean f$5;
    public final AppCompatAutoCompleteTextView f$6;
    public final Spinner f$7;
    public final EditText f$8;
    public final EditText f$9;
    public final EditText f$10;
    public final EditText f$11;
    public final EditText f$12;
    public final ProgressBar f$13;
    /**
     * A String fixed at construction and passed through unchanged.
     */
    public final String f$14;
    public final LinearLayout f$15;
    public final LinearLayout f$16;
    public final AlertDialog f$17;

    public OverLayDialogboxSarClickListener51(OverLayDialogbox overLayDialogbox, EditText editText, boolean z, View view, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, boolean z2, AppCompatAutoCompleteTextView appCompatAutoCompleteTextView2, Spinner spinner, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, ProgressBar progressBar, String str, LinearLayout linearLayout, LinearLayout linearLayout2, AlertDialog alertDialog) {
        this.f$0 = overLayDialogbox;
        this.f$1 = editText;
        this.f$2 = z;
        this.f$3 = view;
        this.f$4 = appCompatAutoCompleteTextView;
        this.f$5 = z2;
        this.f$6 = appCompatAutoCompleteTextView2;
        this.f$7 = spinner;
        this.f$8 = editText2;
        this.f$9 = editText3;
        this.f$10 = editText4;
        this.f$11 = editText5;
        this.f$12 = editText6;
        this.f$13 = progressBar;
        this.f$14 = str;
        this.f$15 = linearLayout;
        this.f$16 = linearLayout2;
        this.f$17 = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The captured view f$3 and the clicked view are separate arguments. The clicked view
        // always goes last, after f$17.
        this.f$0._lambda$openCreateSarDetailsDialog$51$com_brivevik_truesa_ui_activity_OverLayDialogbox(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, this.f$17, view);
    }
}
