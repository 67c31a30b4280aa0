/*
 * Shows a non-cancelable dialog with a single Continue button whose click is reported to the
 * hosting activity. The activity is cast to the listener while the view is created. The click logs
 * an analytics event, passes 1 to the listener and closes the dialog.
 */
package com.brivevik.truesa.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivevik.truesa.R;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;

public class ReportIssueDialogFragment extends DialogFragment {
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int position);
    }

    TextView btnContinue;

    public ReportIssueDialogFragment.OnFragmentInteractionListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Back presses and outside taps are ignored, so only the Continue button can close the
        // dialog.
        setCancelable(false);
        getDialog().setTitle("Title");
        View rootView = inflater.inflate(R.layout.report_issue_dialog_fragment, null,false);


        btnContinue =rootView.findViewById(R.id.btnContinue);


        try {
            // A failed cast, when the activity does not implement the listener, only logs a
            // warning.
            mCallback = (ReportIssueDialogFragment.OnFragmentInteractionListener)getActivity();
        } catch (Exception e){
            LoggerImpl.getInstance().w("Error: ","Error while attaching fragment to activity");
        }


        // The click lambda is handed to VibrationClickListener together with the view's context
        // rather than being set directly.
        btnContinue.setOnClickListener(new VibrationClickListener(rootView.getContext(),(View v) -> {
            AnalyticsHelper.logButtonClickEvent("Continue","Consent Dialog");
            mCallback.onFragmentInteraction(1);
            dismiss();
        }));


        return rootView;
    }
}
