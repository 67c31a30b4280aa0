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
 * This AlertDialog fragment containing error information will allow user to either copy the error information or call support to report the error
 */
public class ErrorReportingFragment extends DialogFragment {

    private String errorMessage; // Stores the error message shown in the dialog
    private String trackingID; // Stores the identifier of the error shown in the dialog

    /**
     *
     * @param errorMessage : accepts the complete error message
     * @param trackingId : tracks the error
     * @return a new fragment holding both values as arguments
     */
    public static ErrorReportingFragment newInstance(String errorMessage,String trackingId){
        // The values travel in the arguments bundle so they are still there if the system
        // recreates the fragment; the keys must match the ones read in onCreateDialog.
        ErrorReportingFragment errorReportingFragment = new ErrorReportingFragment();

        Bundle bundle = new Bundle();
        bundle.putString("errorMessage",errorMessage);
        bundle.putString("trackingID",trackingId);
        errorReportingFragment.setArguments(bundle);
        return errorReportingFragment;
    }

    /**
     * Callback which handles the dialog's button clicks
     */
    private OnButtonClickListener mListener;
    /**
     * The listener is a plain field and is not saved with the arguments, so a recreated fragment
     * has no listener until this is called again.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }
    /**
     * Callback for copying the error, closing the dialog and calling support
     */
    public interface OnButtonClickListener{
        void onButtonClickCopyError();
        void onButtonClickCloseError();
        void onButtonClickSupport();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Get arguments sent to fragment
        if(getArguments() != null){
            // Without arguments both fields stay null and the text views get null text.
            errorMessage = getArguments().getString("errorMessage");
            trackingID = getArguments().getString("trackingID");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.user_error_reporting_dialog_layout,null);
        //Fetch TextView elements
        TextView errorMessageTv = view.findViewById(R.id.errorMessage);
        TextView trackingId = view.findViewById(R.id.trackingId);
        //Update the contents of the text view with error message content's
        errorMessageTv.setText(errorMessage);
        trackingId.setText(trackingID);
        //Fetch the buttons in the dialog and assign them action listeners
        Button btnCopyErrorMessage = view.findViewById(R.id.btnCopyErrorMessage);
        // Copy and Support leave the dialog open; only Close dismisses it.
        btnCopyErrorMessage.setOnClickListener(v -> {
            // The listener is optional; without one, Copy and Support do nothing.
            if(mListener != null) {
                mListener.onButtonClickCopyError();
            }
        });

        Button btnCloseDialog = view.findViewById(R.id.btnCloseDialog);
        // The listener runs before dismiss, so it sees the dialog still attached.
        btnCloseDialog.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onButtonClickCloseError();
            }
            //Dismiss dialog
            dismiss();
        });

        Button btnCallSupport = view.findViewById(R.id.btnCallSupport);
        btnCallSupport.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onButtonClickSupport();
            }
        });
        builder.setView(view);


        return builder.create();
    }

    /**
     * Adds itself with a plain commit. An IllegalStateException, which commit throws after the
     * activity state is saved, is only logged and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
}
