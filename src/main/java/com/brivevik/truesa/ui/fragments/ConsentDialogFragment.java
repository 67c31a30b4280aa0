/*
 * Shows a non-cancelable consent dialog with Cancel and Continue buttons and reports the user's
 * choice to the hosting activity. The activity is taken as the listener when the view is created.
 * Each button logs an analytics click, passes a code to the listener, then closes the dialog.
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

public class ConsentDialogFragment extends DialogFragment {
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int position);
    }

    TextView btnCancel,btnContinue;

    public ConsentDialogFragment.OnFragmentInteractionListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Back presses and outside taps do not dismiss it, so only the two buttons close the
        // dialog.
        setCancelable(false);
        getDialog().setTitle("Title");
        View rootView = inflater.inflate(R.layout.fragment_consent_dialog, null,false);


        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnContinue =rootView.findViewById(R.id.btnContinue);


        try {
            // If the activity does not implement the listener, the cast throws and only a warning
            // is logged.
            mCallback = (ConsentDialogFragment.OnFragmentInteractionListener)getActivity();
        } catch (Exception e){
            LoggerImpl.getInstance().w("Error: ","Error while attaching fragment to activity");
        }

        btnCancel.setOnClickListener((View v) -> {
            AnalyticsHelper.logButtonClickEvent("Cancel","Consent Dialog");
            // Cancel passes 0 and Continue passes 1, and the listener runs before dismiss.
            mCallback.onFragmentInteraction(0);
            dismiss();
        });
        btnContinue.setOnClickListener((View v) -> {
            AnalyticsHelper.logButtonClickEvent("Continue","Consent Dialog");
            mCallback.onFragmentInteraction(1);
            dismiss();
        });


        return rootView;
    }
}
