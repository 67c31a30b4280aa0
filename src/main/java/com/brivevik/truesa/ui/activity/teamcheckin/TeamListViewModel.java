/*
 * Runs the network and storage calls behind a team check-in list and hands each result back as a
 * StateLiveData. It fetches the team list with a bearer-token GET, loads access tokens through
 * LocalDb, and adds or removes a team member through an authenticate request. Each public getter
 * first stores a new StateLiveData in its field, then starts the request, then returns that
 * LiveData before any reply arrives. Later, a callback posts either a success or an error state to
 * it. Add and delete replies pass through a status check that turns only "ok" into success.
 */
package com.brivevik.truesa.ui.activity.teamcheckin;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.Team;
import com.brivevik.truesa.utils.ErrorHandlerService;
import com.brivevik.truesa.utils.StateLiveData;
import com.brivevik.truesa.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeamListViewModel extends ViewModel {

    /**
     * Tag for every log line written here, so timings and failures from all five calls share one
     * name.
     */
    private final String TAG = TeamListViewModel.class.getSimpleName();

    /**
     * Each field is replaced on every getter call. The team list and access token callbacks post to
     * the field, not to a captured instance, so such a request still in flight delivers into
     * whichever LiveData the latest call created. Add and delete replies post to the LiveData that
     * was current when their request started.
     */
    private StateLiveData<JSONObject> deleteTeamMemberResult;
    private StateLiveData<JSONObject> addTeamMemberResult;
    private StateLiveData<JSONObject> teamListLiveData;
    private StateLiveData<JSONObject> accessTokenResult;

    private StateLiveData<ArrayList<Team>> userLiveData;

    /**
     * Observers must attach to the returned object, because the reply is only posted after this
     * method has returned.
     */
    public StateLiveData<JSONObject> getTeamListLiveData(String token, String url, AppCompatActivity activity) {
        teamListLiveData = new StateLiveData<>();
        getTeamCheckInList(token, url, activity);
        return teamListLiveData;
    }

    private void getTeamCheckInList(String token, String url, AppCompatActivity activity) {
        Map<String, String> headers = new HashMap<>();
        // The token is concatenated as given, so a null token produces the header value "Bearer
        // null" rather than failing here.
        headers.put("Authorization", "Bearer " + token);

        // Elapsed time is measured from just before the request and logged in both callbacks; a
        // start of 1000 ms and a callback at 1350 ms logs 350.
        Long startTime = System.currentTimeMillis();
        iCryptoCore.getHTTPReq(url, headers, activity, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "Call: getTeamCheckInList: " + (System.currentTimeMillis() - startTime));
                teamListLiveData.postSuccess(result);
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                LoggerImpl.getInstance().i(TAG, "Call: getTeamCheckInList: " + (System.currentTimeMillis() - startTime));
                // Unlike the token and member calls, the failure is posted together with the token
                // used, so the error state receives that token as well.
                teamListLiveData.postiCryptoError(iCryptoError, token);
            }
        });
    }


    /**
     * The retry flag is passed unchanged to LocalDb.getAccessTokens, which decides what it means;
     * this method only wraps the outcome.
     */
    public StateLiveData<JSONObject> getAccessToken(AppCompatActivity activity, boolean retry) {
        LoggerImpl.getInstance().i(TAG, "getAccessToken");
        accessTokenResult = new StateLiveData<>();
        accessToken(activity, retry);
        return accessTokenResult;
    }

    private void accessToken(AppCompatActivity activity, boolean retry) {
        LoggerImpl.getInstance().i(TAG, "Inside accessToken");
        Long startTime = System.currentTimeMillis();
        LocalDb.getAccessTokens(activity, retry, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "Call: accessToken: " + (System.currentTimeMillis() - startTime));
                // The stored result is posted unchanged; nothing here checks its content.
                accessTokenResult.postSuccess(result);
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                LoggerImpl.getInstance().i(TAG, "Call: accessToken: " + (System.currentTimeMillis() - startTime));
                // The error is posted without any token attached.
                accessTokenResult.postiCryptoError(iCryptoError);
            }
        });
    }


    /**
     * The field must be assigned before deleteTeamMember runs, because that method copies the
     * current field into a local variable for its callback.
     */
    public StateLiveData<JSONObject> getDeleteTeamMember(FragmentActivity activity, String safId, String employeeCode) {
        LoggerImpl.getInstance().i(TAG, "getProfileInformation");
        deleteTeamMemberResult = new StateLiveData<>();
        deleteTeamMember(activity, safId, employeeCode);
        return deleteTeamMemberResult;
    }


    /**
     * Same order as the delete getter: the new LiveData is stored first so that addTeamMember
     * captures this instance and not an earlier one.
     */
    public StateLiveData<JSONObject> getAddTeamMember(FragmentActivity activity, String safId, String employeeCode) {
        LoggerImpl.getInstance().i(TAG, "getProfileInformation");
        addTeamMemberResult = new StateLiveData<>();
        addTeamMember(activity, safId, employeeCode);
        return addTeamMemberResult;
    }


    /**
     * The caller's safId arrives here as hrPartyId, and together with employeeCode it builds the
     * request parameters. The user id is read from LocalDb at call time and is later added to the
     * reply.
     */
    private void deleteTeamMember(Context context, String hrPartyId, String employeeCode) {
        Map<String, Object> parameters = Utility.getDeleteTeamMemberParameter(hrPartyId, employeeCode);
        Long startTimeForVerification = System.currentTimeMillis();
        LoggerImpl.getInstance().i(TAG, "profileInformation with params: " + parameters);

        // Two timestamps are taken. startTime is logged when the callback fires, and
        // startTimeForVerification is logged only on an "ok" reply inside the handler.
        Long startTime = System.currentTimeMillis();
        String userId = LocalDb.getUid();
        // Keeping a local reference ties this reply to the LiveData of this request, even if the
        // getter is called again before it returns.
        StateLiveData<JSONObject> liveData = deleteTeamMemberResult;
        iCryptoCore.authenticate(userId, parameters, true, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LoggerImpl.getInstance().i(TAG, "Call: deleteTeamMember: " + (System.currentTimeMillis() - startTime));
                // onSuccess only means a JSON body came back; whether the operation worked is
                // decided by the status check in the handler.
                handleDeleteTeamMemberApiSuccessCall(jsonObject, context, startTimeForVerification, userId, hrPartyId, liveData);
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                LoggerImpl.getInstance().w(TAG, "deleteTeamMember onFailure: " + iCryptoError.getDescription());
                // A transport or library failure skips the status check and is posted as is.
                liveData.postiCryptoError(iCryptoError);
            }
        }, true);
    }

    private void addTeamMember(Context context, String hrPartyId, String employeeCode) {
        Map<String, Object> parameters = Utility.getAddTeamMemberParameter(hrPartyId, employeeCode);
        Long startTimeForVerification = System.currentTimeMillis();
        LoggerImpl.getInstance().i(TAG, "addTeamMember with params: " + parameters);
        Long startTime = System.currentTimeMillis();
        String userId = LocalDb.getUid();
        // Captured for the same reason as in deleteTeamMember: a later getAddTeamMember call must
        // not redirect this reply.
        StateLiveData<JSONObject> liveData = addTeamMemberResult;
        iCryptoCore.authenticate(userId, parameters, true, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LoggerImpl.getInstance().i(TAG, "Call: addTeamMember: " + (System.currentTimeMillis() - startTime));
                // As with delete, success still depends on the status field checked in the
                // handler.
                handleAddTeamMemberApiSuccessCall(jsonObject, context, startTimeForVerification, userId, hrPartyId, liveData);
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                LoggerImpl.getInstance().w(TAG, "addTeamMember onFailure: " + iCryptoError.getDescription());
                liveData.postiCryptoError(iCryptoError);
            }
        }, true);
    }

    /**
     * The userId is written into the reply before any branch, so both the success object and the
     * errorMessage object carry it. Branches are tried in order: a status of "ok" in any letter
     * case gives success; "in-progress" gives the generic error; a non-empty errorMessage gives a
     * resolved message; anything else gives the generic error. For example,
     * {"status":"OK","errorMessage":"x"} succeeds, {"status":"failed","errorMessage":"x"} takes
     * the third branch, and {} takes the last.
     */
    private void handleDeleteTeamMemberApiSuccessCall(JSONObject jsonObject, Context context, Long startTimeForVerification, String userId, String safId, StateLiveData<JSONObject> liveData) {
        String errorMessage = "Unknown server error. Please try again.";
        try {
            jsonObject.put("userId", userId);
            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                LoggerImpl.getInstance().i(TAG, "Time required to get response for handleDeleteTeamMemberApiSuccessCall " + (System.currentTimeMillis() - startTimeForVerification));

                // The success state carries the safId along with the response.
                liveData.postSuccess(jsonObject, safId);
            } else if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("in-progress")) {
                liveData.postError("Unknown server error. Please try again.", false);
            } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                errorMessage = ErrorHandlerService.getInstance(context).getErrorMessage(jsonObject);
                LoggerImpl.getInstance().w(TAG, "Received error message for handleDeleteTeamMemberApiSuccessCall: " + errorMessage);
                // The true flag and the full JSON go with the resolved message, while both generic
                // branches pass false and no JSON.
                liveData.postError(errorMessage, true, jsonObject);
            } else {
                liveData.postError("Unknown server error. Please try again.", false);
            }
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Exception in handleProfileInfoApiSuccessCall: " + errorMessage);
            errorMessage = e.getMessage();
            liveData.postError(errorMessage);
        }
    }

    private void handleAddTeamMemberApiSuccessCall(JSONObject jsonObject, Context context, Long startTimeForVerification, String userId, String safId, StateLiveData<JSONObject> liveData) {
        String errorMessage = "Unknown server error. Please try again.";
        try {
            // Same handling as handleDeleteTeamMemberApiSuccessCall, posting to the add
            // request's LiveData instead.
            jsonObject.put("userId", userId);
            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                LoggerImpl.getInstance().i(TAG, "Time required to get response for handleDeleteTeamMemberApiSuccessCall " + (System.currentTimeMillis() - startTimeForVerification));

                // On success the safId is passed along with the response, exactly as in the delete
                // handler.
                liveData.postSuccess(jsonObject, safId);
            } else if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("in-progress")) {
                liveData.postError("Unknown server error. Please try again.", false);
            } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                errorMessage = ErrorHandlerService.getInstance(context).getErrorMessage(jsonObject);
                LoggerImpl.getInstance().w(TAG, "Received error message for handleDeleteTeamMemberApiSuccessCall: " + errorMessage);
                liveData.postError(errorMessage, true, jsonObject);
            } else {
                liveData.postError("Unknown server error. Please try again.", false);
            }
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Exception in handleProfileInfoApiSuccessCall: " + errorMessage);
            errorMessage = e.getMessage();
            liveData.postError(errorMessage);
        }
    }
}
