/*
 * Builds an alert dialog that reminds the user of the next step for a site access request,
 * choosing its title and description from a type string. The constructor stores the type in the
 * arguments bundle, and onCreateDialog reads it back, so it survives recreation. Pressing OK
 * notifies an optional listener and dismisses the dialog. The show method adds the fragment
 * through its own transaction and logs, rather than throws, if the commit is refused.
 */
package com.brivevik.truesa.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivevik.truesa.R;

/**
 * This AlertDialog fragment containing reminder information for User to perform action based on SAR status
 */
public class SarReminderDialogFragment extends DialogFragment {


    /**
     * Overwritten from the arguments in onCreateDialog, so the arguments, not this field, decide
     * which reminder is shown.
     */
    String type;
    /**
     * The type is also kept in the arguments bundle, so the fragment manager can recreate the
     * dialog through the no-argument constructor.
     */
    public SarReminderDialogFragment(String type){
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    public SarReminderDialogFragment(){
    }

    /**
     * Callback which handles the click on the OK button
     */
    public interface OnButtonClickListener{
        void onButtonClick();
    }

    /**
     * Listener notified when the OK button is clicked
     */
    private OnButtonClickListener mListener;
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments were set, for example
        // after the no-argument constructor is called directly.
        type = requireArguments().getString("type");



        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.sar_reminder_dialog_layout,null);
        //Fetch TextView elements
        TextView reminderType = view.findViewById(R.id.custom_dialog_title);
        TextView reminderTypeDescription = view.findViewById(R.id.custom_dialog_description);

        //Fetch the button in the dialog
        Button btnOk = view.findViewById(R.id.btnOk);


        // These are exact, case-sensitive matches on three keys. Any other type sets no text, so
        // both views keep whatever the layout defines.
        if (type.equals("enable_access_reminder")){
            reminderType.setText("Enable Access Reminder");
            reminderTypeDescription.setText("This is a reminder to perform the Enable Access function for the upcoming Site Access Request before reaching Site");
        }else if(type.equals("openlock_reminder")){
            reminderType.setText("Open Lock Reminder");
            reminderTypeDescription.setText("This is a reminder to perform the Open Lock function for the Site Access Request when arriving on Site, and before entering.");
        }else if(type.equals("close_sar_reminder")){
            reminderType.setText("Close SAR Reminder");
            reminderTypeDescription.setText("This is a reminder to ensure you have locked all doors and gates on Site, and perform the Close SAR function for Site Access Request of Site when exited the Site");
        }

        // A null listener is skipped, and the dialog still dismisses.
        btnOk.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onButtonClick();
            }
            //Dismiss dialog
            dismiss();

        });

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commit throws IllegalStateException once the activity's state has been saved. That case
        // is logged at debug level, and the dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
}
