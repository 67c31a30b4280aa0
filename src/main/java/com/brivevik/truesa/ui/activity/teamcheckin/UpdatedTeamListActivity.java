/*
 * Shows two lists of team members for the current site check-in: those currently checked in,
 * fetched from a server, and those previously checked in, read from local storage. On create it
 * starts the crypto SDK, fills the header from TeamCheckInDataHolder, shows the stored list, then
 * asks the view model for an access token. A successful token triggers the team-list fetch, whose
 * rows fill the current list, are saved to local storage and then refresh the previous list. Add
 * and delete events reach onClick and go to the view model, and each success repeats the
 * token-then-list cycle so both lists reload. The two expand flags are shared between the header
 * toggles and the result handlers, so a reload keeps the visibility the user chose.
 */
package com.brivevik.truesa.ui.activity.teamcheckin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.adapter.holder.OnClickListener;
import com.brivevik.truesa.adapter.holder.PreviouslyCheckInTeamViewAdapter;
import com.brivevik.truesa.adapter.holder.TeamViewAdapter;
import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.Team;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.model.TeamList;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.SplashScreenActivity;
import com.brivevik.truesa.utils.StateData;
import com.brivevik.truesa.utils.Utility;

import java.util.List;

import org.json.JSONObject;

/**
 * This activity is passed to both adapters when they are built, and onClick below handles Team row
 * events, where a boolean flag selects add or delete.
 */
public class UpdatedTeamListActivity extends AppCompatActivity implements LifecycleOwner, OnClickListener {
    // Add TAG for logging
    final String TAG = "UpdatedTeamListActivity";
    /**
     * Holds the token from the last successful token response, or "" if that response has no
     * access_token key. Being static, it is shared by every instance of this class and outlives
     * the activity.
     */
    public static String accessToken = "";
    private RecyclerView rvCurrentlyCheckedIn, rvPreviouslyCheckedIn;
    private TextView tvNoCurrentlyCheckedIn, tvNoPreviouslyCheckedIn;
    private TextView remedyRefNo_tv, wfmTaskID, sarID, counter_currentlyCheckedIn,counter_PreviousCheckedIn;
    private Button btnAdd, btnComplete;
    private TeamListViewModel viewModel;
    private ImageButton backButton;
    private TeamViewAdapter currentlyCheckedInAdapter;
    private PreviouslyCheckInTeamViewAdapter previouslyCheckedInAdapter;
    /**
     * Both sections start expanded. The toggles flip these flags, and the result handlers read
     * them so that refreshing data does not reopen a section the user collapsed.
     */
    private boolean isCurrentlyCheckedInExpanded = true;
    private boolean isPreviouslyCheckedInExpanded = true;
    private UpdatedTeamListActivity context;
    private ImageView expand_indicator, expand_indicator_previous;
    private RelativeLayout headerContainer, headerContainer_previous;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);

        // Applies only on API 30 and above; older devices keep the status bar from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));

            // Clear the light status bar flag (0x00002000) to make icons white
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }

        Utility.enableEdgeToEdge(this);

        // Order matters here. Views must be found before the adapters are attached, and the
        // adapters must exist before setupViewModel fills the previous list. The view model must
        // exist before getAccessToken uses it.
        initViews();
        initSDK();
        setupRecyclerViews();
        setupViewModel();
        setupListeners();
        // Every call to getAccessToken in this class passes false for isFreshInstall.
        getAccessToken(false);

    }

    private void initViews() {
        context = this;
        backButton = findViewById(R.id.backButton);
        remedyRefNo_tv = findViewById(R.id.remedyRefNo_tv);
        wfmTaskID = findViewById(R.id.wfmTaskID);
        sarID = findViewById(R.id.sarID);

        btnAdd = findViewById(R.id.btnAdd);
        btnComplete = findViewById(R.id.btnComplete);

        tvNoCurrentlyCheckedIn = findViewById(R.id.tv_no_currently_checked_in);
        tvNoPreviouslyCheckedIn = findViewById(R.id.tv_no_previously_checked_in);

        headerContainer = findViewById(R.id.headerContainer);
        headerContainer_previous = findViewById(R.id.headerContainer_previous);
        expand_indicator = findViewById(R.id.expand_indicator);
        expand_indicator_previous = findViewById(R.id.expand_indicator_previous);

        // Tapping a section header collapses or expands that section's list.
        headerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecyclerViewCurrentCheckedInTeam();
            }
        });

        headerContainer_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecyclerViewPreviousCheckedInTeam();
            }
        });


        rvCurrentlyCheckedIn = findViewById(R.id.rv_currently_checked_in);
        rvPreviouslyCheckedIn = findViewById(R.id.rv_previously_checked_in);

        // setItemViewCacheSize keeps this many off-screen rows bound before they are recycled. The
        // previous list keeps 20 and the current list keeps 4.
        rvCurrentlyCheckedIn.setItemViewCacheSize(4);
        rvPreviouslyCheckedIn.setItemViewCacheSize(20);

        // Initialize counter TextViews
        counter_currentlyCheckedIn = findViewById(R.id.counter_currentlyCheckedIn);
        counter_PreviousCheckedIn = findViewById(R.id.counter_PreviousCheckedIn);


    }

    private void setupRecyclerViews() {
        rvCurrentlyCheckedIn.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start with no rows, and updateUserList fills them when data arrives.
        currentlyCheckedInAdapter = new TeamViewAdapter(UpdatedTeamListActivity.this);
        rvCurrentlyCheckedIn.setAdapter(currentlyCheckedInAdapter);

        rvPreviouslyCheckedIn.setLayoutManager(new LinearLayoutManager(this));
        previouslyCheckedInAdapter = new PreviouslyCheckInTeamViewAdapter(UpdatedTeamListActivity.this);
        rvPreviouslyCheckedIn.setAdapter(previouslyCheckedInAdapter);
    }

    /**
     * The site ID of the shared check-in is appended to the base list URL. The LiveData is
     * observed with this activity as lifecycle owner, so results arrive only while it is started.
     * Each call adds a new observer to whatever LiveData the view model returns.
     */
    private void getTeamList(String accessToken) {
        // Requires the holder to have a check-in set, because getSiteID is called on it directly.
        String currentTime = TeamCheckInDataHolder.getInstance().getTeamCheckIn().getSiteID();
        String url = Url.url_team_check_in_list + currentTime;
        viewModel.getTeamListLiveData(accessToken, url, this).observe(this, this::handleTeamListResult);
    }

    private void handleTeamListResult(StateData<JSONObject> result) {
        runOnUiThread(()->{

        });
        // There are four outcomes: SUCCESS fills the list, ERROR and ICryptoError show a snackbar,
        // and any other status is only logged.
        switch (result.getStatus()) {
            case SUCCESS:
                LoggerImpl.getInstance().i(TAG, "Received success response for handleTeamListResult call");
                // A SUCCESS with null data leaves the screen as it is.
                if (result.getData() != null) {
                    String jsonData = result.getData().toString();
                    TeamList teamList = deserializeTeamsData(jsonData);
                    // A null TeamList, a null team list or an empty one all show the placeholder
                    // and set the counter to "0". The adapter keeps its earlier rows but is
                    // hidden. The previous list is not refreshed in this branch.
                    if (teamList == null || teamList.getTeam() == null || teamList.getTeam().isEmpty()) {
                        rvCurrentlyCheckedIn.setVisibility(View.GONE);
                        tvNoCurrentlyCheckedIn.setVisibility(View.VISIBLE);
                        counter_currentlyCheckedIn.setText("0"); // Set count to 0
                    } else {
                        // The list is shown only if its section is expanded. For example, three
                        // teams set the counter to "3" even when the section is collapsed.
                        rvCurrentlyCheckedIn.setVisibility(isCurrentlyCheckedInExpanded ? View.VISIBLE : View.GONE);
                        tvNoCurrentlyCheckedIn.setVisibility(View.GONE);
                        currentlyCheckedInAdapter.updateUserList(teamList.getTeam());
                        currentlyCheckedInAdapter.notifyDataSetChanged();
                        counter_currentlyCheckedIn.setText(String.valueOf(teamList.getTeam().size())); // Set the count of teams

                        // Upload team members into local db
                        uploadTeamMemberToLocalDatabase(teamList.getTeam());

                        updateUIForPreviousTeamCheckInMembers();
                    }
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleTeamListResult call " + result.getError());
                showSnackbar(result.getError());
                break;
            case ICryptoError:
                // The snackbar work is posted to the UI thread, so the handler does not depend on
                // which thread delivered the result.
                runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "Get handleTeamListResult failed multiple times so bailing out ," + result.getICryptoError().toString());
                    showSnackbar(result.getICryptoError().getDescription());
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for handleTeamListResult call");
                break;
        }
    }

    /**
     * Flips the flag, then syncs visibility and the arrow. An up arrow means the section is
     * expanded and a down arrow means it is collapsed.
     */
    private void toggleRecyclerViewCurrentCheckedInTeam() {
        isCurrentlyCheckedInExpanded = !isCurrentlyCheckedInExpanded;
        rvCurrentlyCheckedIn.setVisibility(isCurrentlyCheckedInExpanded ? View.VISIBLE : View.GONE);
        expand_indicator.setImageResource(isCurrentlyCheckedInExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
    }

    private void toggleRecyclerViewPreviousCheckedInTeam() {
        isPreviouslyCheckedInExpanded = !isPreviouslyCheckedInExpanded;
        rvPreviouslyCheckedIn.setVisibility(isPreviouslyCheckedInExpanded ? View.VISIBLE : View.GONE);
        expand_indicator_previous.setImageResource(isPreviouslyCheckedInExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
    }

    private void setupViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // survives configuration changes.
        viewModel = new ViewModelProvider(this).get(TeamListViewModel.class);

        // UI components should be initialized immediately, accessToken will be fetched later
        TeamCheckIn teamCheckInDetails = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
        updateUIWithTeamCheckInData(teamCheckInDetails);
        // Fills the previous list from local storage before any network call, so stored members
        // appear right away.
        updateUIForPreviousTeamCheckInMembers();  // Ensure data binding starts immediately
    }


    /**
     * Reads every stored Team entry and replaces the adapter's rows with them. For example, five
     * stored entries give a counter of "5". An empty store shows the placeholder instead. This
     * method expects fetchAllTeamData to return a list, not null.
     */
    private void updateUIForPreviousTeamCheckInMembers() {
        // Fetch previously checked-in member list from local data store
        List<Team> teamList = LocalDb.fetchAllTeamData();

        if (!teamList.isEmpty()) {
            rvPreviouslyCheckedIn.setVisibility(isPreviouslyCheckedInExpanded ? View.VISIBLE : View.GONE);
            tvNoPreviouslyCheckedIn.setVisibility(View.GONE);

            previouslyCheckedInAdapter.updateUserList(teamList);
            previouslyCheckedInAdapter.notifyDataSetChanged();
            counter_PreviousCheckedIn.setText(String.valueOf(teamList.size()));
        }else{
            rvPreviouslyCheckedIn.setVisibility(View.GONE);
            tvNoPreviouslyCheckedIn.setVisibility(View.VISIBLE);
            counter_PreviousCheckedIn.setText("0");
        }


    }



    /**
     * With null details the header text views keep their layout defaults. A non-empty Streamline
     * task ID takes priority. If it is null or "", the WFM task ID is shown instead with the "WFM
     * Task ID: " prefix.
     */
    private void updateUIWithTeamCheckInData(TeamCheckIn teamCheckInDetails) {
        if (teamCheckInDetails != null) {
            remedyRefNo_tv.setText("Remedy Ref #: " + teamCheckInDetails.getRemedyRefNumber());
            // If streamlineTaskID is not null or empty, show it with the correct prefix
            if (teamCheckInDetails.getStreamlineTaskID() != null && !teamCheckInDetails.getStreamlineTaskID().isEmpty()) {
                wfmTaskID.setText("Streamline Task ID: " + teamCheckInDetails.getStreamlineTaskID());
            } else {
                // If streamlineTaskID is null or empty, use wfmTaskId for the WFM Task ID
                wfmTaskID.setText("WFM Task ID: " + teamCheckInDetails.getWfmTaskId());
            }

            sarID.setText("SAR ID: " + teamCheckInDetails.getSiteID());
        }
    }

    private void setupListeners() {
        // The back arrow goes through onBackPressed, so it also leads to the home screen.
        backButton.setOnClickListener(v -> onBackPressed());

        btnAdd.setOnClickListener(v -> {
            // Opens ScanIdDocument on top of this activity, which stays in the back stack.
            Intent intent = new Intent(UpdatedTeamListActivity.this, ScanIdDocument.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        });

        // Complete and back both lead to the same home navigation.
        btnComplete.setOnClickListener(v -> showHomeScreen());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to iCryptoCore after the default handling.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to the previous activity. It always starts the home screen in a fresh
        // task.
        showHomeScreen();
    }

    private void showHomeScreen() {
        // Navigate to home screen in a fresh task
        Intent homeIntent = new Intent(UpdatedTeamListActivity.this, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one included,
        // so HomeActivity becomes the only entry and back from home does not return here.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    private void getAccessToken(boolean isFreshInstall) {
        // The result is handled by handleGetAccessTokenResults, and on success that handler starts
        // the team-list fetch.
        viewModel.getAccessToken(UpdatedTeamListActivity.this, isFreshInstall)
                .observe(this, this::handleGetAccessTokenResults);

    }

    private void handleGetAccessTokenResults(StateData<JSONObject> result) {
        LoggerImpl.getInstance().i(TAG, "handleGetAccessTokenResults");

        switch (result.getStatus()) {
            case SUCCESS:
                // A missing access_token key yields "", and getTeamList is still called with that
                // empty token.
                accessToken = result.getData().optString("access_token", "");
                // Use the token to fetch additional data
                getTeamList(accessToken);
                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    iCryptoError fidoError = result.getICryptoError();
                    // A biometrics change or a store write error is reported and then resets the
                    // client with the authentication message. A store read error resets the client
                    // with the re-enrolled message. Any other SDK error only shows a snackbar, and
                    // the list is not fetched.
                    if (fidoError == iCryptoError.biometricsChange || fidoError == iCryptoError.storeWriteError) {
                        LoggerImpl.getInstance().w(TAG, "Error - Biometrics changed");
                        Utility.reportBiometricChangeEvent();
                        Utility.resetClient(this, getResources().getString(R.string.authentication_error_msg1));
                    } else if (fidoError == iCryptoError.storeReadError) {
                        Utility.resetClient(this, getResources().getString(R.string.user_reenrolled_on_other_device));
                    } else {
                        LoggerImpl.getInstance().w(TAG, "Got error while fetching the tokens so cannot proceed " + result.getICryptoError().getDescription());
                        showSnackbar("Got error while fetching the tokens so cannot proceed " + result.getICryptoError().getDescription());
                    }
                });
                break;
            default:
                // Statuses other than SUCCESS and ICryptoError, ERROR included, are only logged
                // here, so no message reaches the user.
                LoggerImpl.getInstance().w(TAG, "Received error for init sdk call");
                break;
        }
    }

    private void initSDK() {
            // The SDK client ID and secret are read from LocalDb. The callback only logs, and
            // onCreate does not wait for it before requesting the token.
            iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(),
                    LocalDb.getSharedFidoSdkClientSecret(), this,
                    "examplecorp",
                    "auth.examplecorp.example",
                    "/oxauth/restv1/fido2",
                    new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.i(TAG, "Call: initICryptoSdk: ");
                }

                @Override
                public void onFailure(iCryptoError error) {
                    Log.i(TAG, "Call: initICryptoSdk: ");
                    LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + error.getDescription());
                }
            });
    }

    // Deserialize the JSON response
    private TeamList deserializeTeamsData(String jsonData) {
        // Gson maps the whole response object onto TeamList. Text that does not fit that shape
        // makes Gson throw JsonSyntaxException, which reaches the caller.
        Gson gson = new Gson();
        return gson.fromJson(jsonData, new TypeToken<TeamList>() {
        }.getType());
    }

    /**
     * Shows the error style: white text on the primary brand color, attached to the content view.
     * The five-line limit lets long server error text wrap past the default line limit.
     */
    private void showSnackbar(String message) {
        // Create a Snackbar
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Get the TextView inside the Snackbar and set the text color to white
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(getColorCompat(R.color.white));
        snackbarTextView.setMaxLines(5);

        // Set the background color of the Snackbar
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));

        snackbar.show();
    }

    private int getColorCompat(int colorRes) {
        // Context.getColor(int) needs API 23 or above.
        return getColor(colorRes); // For devices with API level >= 23
    }


    @Override
    public void onClick(Team offer, boolean isAdd) {
        LoggerImpl.getInstance().i(TAG, "Deleting team member " + offer.getId());
        String currentTime = TeamCheckInDataHolder.getInstance().getTeamCheckIn().getSiteID();

        if (isAdd) {
            viewModel.getAddTeamMember(UpdatedTeamListActivity.this, offer.getDocumentId(),
                    currentTime).observe(this, this::handleAddTeam);
        } else {
            viewModel.getDeleteTeamMember(UpdatedTeamListActivity.this, offer.getId(),
                    currentTime).observe(this, this::handleDeleteTeam);
        }
    }

    /**
     * Entries are keyed by document ID, so a member already stored under the same ID is
     * overwritten rather than duplicated. An empty list stores nothing.
     */
    private void uploadTeamMemberToLocalDatabase(List<Team> teamList){
        for (Team team : teamList) {
            String teamID = team.getDocumentId();
            LocalDb.addOrUpdateTeamData(teamID, team);
        }
    }

    private void handleDeleteTeam(StateData<JSONObject> stateData) {
        switch (stateData.getStatus()) {
            // After a successful delete it shows a green snackbar and restarts the token-then-list
            // cycle, which reloads both lists. A null payload does neither.
            case SUCCESS:
                LoggerImpl.getInstance().i(TAG, "Received success response for handleDeleteTeam call");
                if (stateData.getData() != null) {
                    showSuccessfulSnackbarMsg("Team member deleted successfully.");
                    getAccessToken(false);
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleDeleteTeam call " + stateData.getError());
                showSnackbar(stateData.getError());
                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "Get handleDeleteTeam failed multiple times so bailing out ," + stateData.getICryptoError().toString());
                    showSnackbar(stateData.getICryptoError().getDescription());
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for handleDeleteTeam call");
                break;
        }
    }

    private void handleAddTeam(StateData<JSONObject> stateData) {
        switch (stateData.getStatus()) {
            case SUCCESS:
                LoggerImpl.getInstance().i(TAG, "Received success response for handleAddTeam call");
                // On a successful add it turns off the team check-in dialogue flag, marks the
                // current site's check-in as shown, sets the static launchedFromDeeplink flag on
                // SplashScreenActivity, then reloads through the token-then-list cycle.
                if (stateData.getData() != null) {

                    LocalDb.setShowTeamCheckInDialogue(false);

                    LocalDb.setShowTeamCheckInDialogue(false);
                    String siteName = TeamCheckInDataHolder.getInstance().getTeamCheckIn().getSiteID();
                    LocalDb.markTeamCheckInShownForSite(siteName);
                    SplashScreenActivity.launchedFromDeeplink = true;
                    showSuccessfulSnackbarMsg("Team member added successfully.");
                    getAccessToken(false);
                }
                break;
            case ERROR:
                LoggerImpl.getInstance().w(TAG, "Received error for handleAddTeam call " + stateData.getError());
                // The server's error text is shown in the error-style snackbar.
                showSnackbar(stateData.getError());
                break;
            case ICryptoError:
                runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG, "Get handleAddTeam failed multiple times so bailing out ," + stateData.getICryptoError().toString());
                    showSnackbar(stateData.getICryptoError().getDescription());
                });
                break;
            default:
                LoggerImpl.getInstance().w(TAG, "Received ICryptoError for handleAddTeam call");
                break;
        }
    }

    /**
     * Same layout as showSnackbar but with a dark green background, used only for successful add
     * and delete.
     */
    private void showSuccessfulSnackbarMsg(String message) {
        // Create a Snackbar
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Get the TextView inside the Snackbar and set the text color to white
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(getColorCompat(R.color.white));
        snackbarTextView.setMaxLines(5);

        // Set the background color of the Snackbar
        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));

        snackbar.show();
    }
}
