/*
 * Sends the licence bytes and a JSON block of init parameters to the core as command 12100 in a
 * single Process call, parses the reply and reports through InitRunnableCallback. On success the
 * callbacks run in a fixed order: first a new UniversalDataTransceiver, then the scenario list,
 * which is also handed to CoreScenarioUtil, then onComplete with the licence, the response and the
 * version. When the status is false, only onComplete runs, with the response alone. Any exception
 * during the call or the parsing leads to onComplete with all three arguments null.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializes the core with the licence: the core checks it and answers with the initialization
 * response, the licence details, the scenarios and the versions.
 */
class InitService implements Runnable {
    static final int COMMAND_INIT = 12100;

    interface InitRunnableCallback {
        void onInitUniversalDataTransceiver(UniversalDataTransceiver tempDataTransceiver);

        void onGetAvailableScenarios(List<DocumentReaderScenario> availableScenarios);

        void onComplete(License license, InitializationResponse initializationResponse, DocReaderVersion version);
    }

    private final Context context;
    private final BaseDocReaderConfig config;
    private final InitRunnableCallback callback;

    InitService(Context context, BaseDocReaderConfig config, InitRunnableCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The config must be a DocReaderConfig or a BleDeviceConfig; any other type fails on this
        // cast before the try, so no callback is reached.
        byte[] license = config instanceof DocReaderConfig ? ((DocReaderConfig) config).getLicense()
                : ((BleDeviceConfig) config).getBleWrapper().getLicense();
        DocumentReader reader = DocumentReader.Instance();
        JSONObject params = new JSONObject();
        JsonUtil.safePutObjectValue(params, "initParam", new InitParam(reader.storagePath, reader.applicationPath).toJson());
        JsonUtil.safePutObjectValue(params, "licenseUpdate", config.isLicenseUpdate());
        JsonUtil.safePutObjectValue(params, "delayedNNLoad", config.isDelayedNNLoad());
        JsonUtil.safePutObjectValue(params, "packageName", context.getPackageName());
        try {
            JSONObject answer = new JSONObject(CoreWrapper.getInstance().Process(COMMAND_INIT, license, params.toString()));
            InitializationResponse response = InitializationResponse.fromJson(answer);
            // A rejected status stops here, before any transceiver or scenarios are set, and the
            // caller reads the code and message from the response.
            if (!response.isStatus()) {
                callback.onComplete(null, response, null);
                return;
            }
            callback.onInitUniversalDataTransceiver(new UniversalDataTransceiver());
            List<DocumentReaderScenario> scenarios = new ArrayList<>();
            JSONArray list = answer.optJSONArray("scenarios");
            // A missing scenarios array leaves the list empty, and the empty list is still passed
            // to CoreScenarioUtil and to the callback.
            if (list != null)
                for (int i = 0; i < list.length(); i++)
                    scenarios.add(DocumentReaderScenario.fromJson(list.getJSONObject(i)));
            CoreScenarioUtil.setScenarios(scenarios);
            callback.onGetAvailableScenarios(scenarios);
            JSONObject licenseJson = answer.optJSONObject("license");
            JSONObject versionJson = answer.optJSONObject("version");
            callback.onComplete(licenseJson != null ? License.fromJson(licenseJson) : null, response,
                    versionJson != null ? DocReaderVersion.fromJson(versionJson) : null);
        } catch (Exception e) {
            reader.LOG.e(e);
            // All-null arguments mean no usable core response, unlike a rejected status, where the
            // response is present.
            callback.onComplete(null, null, null);
        }
    }
}
