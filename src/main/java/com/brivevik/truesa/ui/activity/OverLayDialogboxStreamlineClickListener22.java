/*
 * Click listener that forwards three EditTexts and a shared AtomicReference, plus the clicked
 * View, to a method on the OverLayDialogbox in f$0. The AtomicReference is shared by reference, so
 * a value the target sets in it is seen by any other code that holds the same instance.
 */
package com.brivevik.truesa.ui.activity;

import android.view.View;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

public final class OverLayDialogboxStreamlineClickListener22 implements View.OnClickListener {
    public final OverLayDialogbox f$0;
    public final EditText f$1;
    public final EditText f$2;
    /**
     * Raw-typed holder whose contents can change between clicks, unlike the other final fields.
     */
    public final AtomicReference f$3;
    public final EditText f$4;

    public OverLayDialogboxStreamlineClickListener22(OverLayDialogbox overLayDialogbox, EditText editText, EditText editText2, AtomicReference atomicReference, EditText editText3) {
        this.f$0 = overLayDialogbox;
        this.f$1 = editText;
        this.f$2 = editText2;
        this.f$3 = atomicReference;
        this.f$4 = editText3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view is passed last, after f$4.
        this.f$0._lambda$openStreamlineDetailsDialog$22$com_brivevik_truesa_ui_activity_OverLayDialogbox(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
