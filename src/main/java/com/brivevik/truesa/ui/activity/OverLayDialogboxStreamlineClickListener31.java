/*
 * Click listener that captures an EditText, a View, five more EditTexts, a ProgressBar, two
 * LinearLayouts and an AlertDialog. On each click it passes them, followed by the clicked View, to
 * a method on the OverLayDialogbox in f$0. The fields are final, so every click forwards the same
 * references.
 */
package com.brivevik.truesa.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public final class OverLayDialogboxStreamlineClickListener31 implements View.OnClickListener {
    /**
     * Receiver of the forwarded call. A null here makes onClick throw NullPointerException.
     */
    public final OverLayDialogbox f$0;
    public final EditText f$1;
    /**
     * A captured View, separate from the clicked view that onClick receives.
     */
    public final View f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final EditText f$5;
    public final EditText f$6;
    public final EditText f$7;
    public final ProgressBar f$8;
    public final LinearLayout f$9;
    public final LinearLayout f$10;
    public final AlertDialog f$11;

    public OverLayDialogboxStreamlineClickListener31(OverLayDialogbox overLayDialogbox, EditText editText, View view, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, ProgressBar progressBar, LinearLayout linearLayout, LinearLayout linearLayout2, AlertDialog alertDialog) {
        this.f$0 = overLayDialogbox;
        this.f$1 = editText;
        this.f$2 = view;
        this.f$3 = editText2;
        this.f$4 = editText3;
        this.f$5 = editText4;
        this.f$6 = editText5;
        this.f$7 = editText6;
        this.f$8 = progressBar;
        this.f$9 = linearLayout;
        this.f$10 = linearLayout2;
        this.f$11 = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Arguments follow field order, and the clicked view comes last. The six EditTexts must
        // stay aligned with the target's parameters.
        this.f$0._lambda$openStreamlineDetailsDialog$31$com_brivevik_truesa_ui_activity_OverLayDialogbox(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, view);
    }
}
