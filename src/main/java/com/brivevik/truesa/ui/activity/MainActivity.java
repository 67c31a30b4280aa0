/*
 * Sign-in entry screen. The start button stays disabled until the agreement checkbox is ticked.
 * Pressing it takes one of two paths: with a "selfJwtSSO" type in the extras it opens
 * OIDCLoginActivity, otherwise it runs an MSAL single-account interactive sign-in. Each path that
 * succeeds saves state 1, opens EnrollmentIntroActivity with an ssoToken extra and finishes. The
 * MSAL client is created asynchronously in onCreate; until then startAuth and loadAccount return
 * without doing anything. mAccount is shared between account loading, the sign-in callback and
 * signout.
 */
package com.brivevik.truesa.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

public class MainActivity extends AppCompatActivity {

    private final static String TAG = MainActivity.class.getSimpleName();
    private static final int RC_AUTH = 100;
    /**
     * Intent extra key; when it is true, onCreate shows an "Authorization canceled" snackbar.
     */
    private static final String EXTRA_FAILED = "failed";
    private Button start_authorization;
    private ProgressBar pBar;
    /**
     * Null until the asynchronous creation in onCreate calls back.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    /**
     * Most recent MSAL account, set by loadAccount or a successful sign-in and cleared after
     * sign-out.
     */
    private IAccount mAccount;
    /**
     * These default to "", but getString returns null when extras exist without the key.
     */
    String upn = "";
    String type = "";
    String jwt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            upn = bundle.getString("upn");
            jwt = bundle.getString("jwt");
        }
        AnalyticsHelper.logScreenViewEvent("Main View", "MainActivity");
        // Installs a process-wide handler for uncaught exceptions on any thread, given this
        // activity's class.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, MainActivity.class));
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(this);
        View view = findViewById(android.R.id.content);
        // Touches are dropped while another window covers this one.
        view.setFilterTouchesWhenObscured(true);
        TextView textView = findViewById(R.id.textViewPrivacyStatement);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinkTextColor(Color.WHITE);

        CheckBox checkBox = findViewById(R.id.checkBoxIAgree);
        start_authorization = findViewById(R.id.start_authorization);
        // The initial button state mirrors the checkbox, which may already be checked, for example
        // after state restore.
        if (checkBox.isChecked()) {
            start_authorization.setEnabled(true);
            start_authorization.setBackground(getDrawable(R.drawable.roundshapebtn_white));
        } else {
            start_authorization.setEnabled(false);
            start_authorization.setBackgroundColor(getResources().getColor(R.color.darkgray));
            start_authorization.setBackground(getDrawable(R.drawable.roundshapebtn_gray_button));
        }
        // Keeps the button's enabled state and its background in step with the checkbox from then
        // on.
        checkBox.setOnCheckedChangeListener((compoundButton, checked)->{
            if(checked){
                start_authorization.setEnabled(true);
                start_authorization.setBackground(getDrawable(R.drawable.roundshapebtn_white));
            }else{
                start_authorization.setEnabled(false);
                start_authorization.setBackgroundColor(getColor(R.color.darkgray));
                start_authorization.setBackground(getDrawable(R.drawable.roundshapebtn_gray_button));
            }
        });
        pBar = findViewById(R.id.pBar);

        // Starts either the self-JWT SSO login or the MSAL sign-in flow
        start_authorization.setOnClickListener(new VibrationClickListener(MainActivity.this, (View v) -> {
            // The self-JWT branch needs type to equal "selfJwtSSO". Only the upn goes to
            // OIDCLoginActivity, with request code 0; the jwt stays in its field, and
            // onActivityResult forwards it.
            if (type!="" && "selfJwtSSO".equals(type) && jwt!=""){
                Intent intent = new Intent(MainActivity.this, OIDCLoginActivity.class);
                intent.putExtra("upn", upn);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }else{
                // Logs the button label before starting the MSAL flow.
                AnalyticsHelper.logButtonClickEvent(start_authorization.getText().toString(), "Main View");
                startAuth();
            }

        }));

        // Show a message if a previous authorization attempt failed
        final Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_FAILED, false)) {
            displayAuthCancelled();
        }

        // Creates the MSAL client from the auth_config_prd raw resource. On success it stores the
        // client and loads the current account; on failure it shows the exception message.
        PublicClientApplication.createSingleAccountPublicClientApplication(MainActivity.this,
                R.raw.auth_config_prd,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;
                        loadAccount();
                    }

                    @Override
                    public void onError(MsalException exception) {
                        showSnackbar(exception.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 matches the OIDCLoginActivity launch. allgood defaults to true; when it
        // is false nothing happens and the user stays on this screen.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Boolean allgood = intent.getBooleanExtra("allgood", true);
                if (allgood) {
                    Intent enrollmentIntent = new Intent(MainActivity.this, EnrollmentIntroActivity.class);
                    enrollmentIntent.putExtra("ssoToken",jwt);
                    // Persists the same state value, 1, as the MSAL success path before moving on
                    // to enrollment.
                    LocalDb.saveState(1);
                    startActivity(enrollmentIntent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes mAccount on every resume; before the client exists this is a no-op.
        loadAccount();
    }

    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }

        // Only onAccountLoaded updates mAccount; the account-changed callback is empty.
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(@Nullable IAccount activeAccount) {
                mAccount = activeAccount;
            }

            @Override
            public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {

            }

            @Override
            public void onError(@NonNull MsalException exception) {
                showSnackbar(exception.getMessage());
            }
        });
    }

    /**
     * Builds the callback for the interactive sign-in. On success the ID token becomes the
     * ssoToken, state 1 is saved, MSAL signs out, enrollment opens and this screen finishes.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                Log.d(TAG, "Successfully authenticated");
                Log.d(TAG, "ID Token received");
                showProgressBar();
                LoggerImpl.getInstance().i(TAG, "Successfully authenticated");
                mAccount = authenticationResult.getAccount();

                /* Successfully got a token. */
                String accessToken = mAccount.getIdToken();
                Intent intent = new Intent(MainActivity.this, EnrollmentIntroActivity.class);
                intent.putExtra("ssoToken",accessToken);
                LocalDb.saveState(1);
                // The token was already copied into a local, so the asynchronous sign-out clearing
                // mAccount cannot affect the intent.
                signout();
                startActivity(intent);
                finish();
            }
            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                LoggerImpl.getInstance().w(TAG, "Authentication failed: " + exception.getMessage());

                // The message text is matched exactly, ignoring case. If an account is already
                // signed in and mAccount was loaded, that account's token is reused. If mAccount
                // is null, control falls through to the snackbar.
                if (exception instanceof MsalClientException && exception.getMessage().equalsIgnoreCase("An account is already signed in.")) {
                    if (mAccount!=null) {
                        String accessToken = mAccount.getIdToken();
                        Intent intent = new Intent(MainActivity.this, EnrollmentIntroActivity.class);
                        intent.putExtra("ssoToken",accessToken);
                        LocalDb.saveState(1);
                        signout();
                        startActivity(intent);
                        finish();
                        return;
                    }
                } else if (exception instanceof MsalServiceException) {
                    // Exception when communicating with the STS, likely config issue
                }
                // Every other error, including service exceptions, is shown as the exception
                // message.
                showSnackbar(exception.getMessage());

            }
            @Override
            public void onCancel() {
                /* User canceled the authentication */
                LoggerImpl.getInstance().i(TAG, "User cancelled login.");

            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts to the UI thread because the authentication callback may not run on it.
     */
    private void showProgressBar() {
        runOnUiThread(() -> {
            pBar.setVisibility(View.VISIBLE);
        });
    }

    private void hideProgressBar() {
        runOnUiThread(() -> {
            pBar.setVisibility(View.GONE);
        });
    }

    private void showSnackbar(String errorMsg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), errorMsg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    /**
     * Pressing start before the MSAL client is created does nothing.
     */
    void startAuth() {
        if (mSingleAccountApp == null) {
            return;
        }
        // No login hint is passed, so the user picks or enters the account.
        mSingleAccountApp.signIn(this, null, getScopes(), getAuthInteractiveCallback());
    }

    /**
     * Lowercases the string and splits it on single spaces, giving {"openid", "user.read",
     * "user.readwrite"}.
     */
    public static String[] getScopes(){
        String scope = "openid user.read user.readwrite";
        scope = scope.toLowerCase();
        String[] scopes = scope.split(" ");
        return scopes;
    }

    private void displayAuthCancelled() {
        showSnackbar("Authorization canceled");
    }

    private int getColorCompat(int id) {
        return getColor(id);
    }
    
    /**
     * Does nothing before the client exists. A successful sign-out clears mAccount; sign-out
     * errors are ignored.
     */
    private void signout() {
        if (mSingleAccountApp == null) {
            return;
        }

        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                mAccount = null;
            }

            @Override
            public void onError(@NonNull MsalException exception) {

            }
        });
    }
}
