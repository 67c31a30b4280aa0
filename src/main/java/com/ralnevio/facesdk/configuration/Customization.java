package com.ralnevio.facesdk.configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

/**
 * The look of the face SDK's screens: colours, fonts and images (UiConfiguration) and the app's own
 * view layer. The screens observe both, so changes show at once.
 */
public class Customization {
    private final MutableLiveData<UiConfiguration> uiConfiguration = new MutableLiveData<>(new UiConfiguration.Builder().build());
    private final MutableLiveData<JSONObject> uiCustomizationLayer = new MutableLiveData<>();

    public void setUiConfiguration(UiConfiguration configuration) {
        uiConfiguration.postValue(configuration);
    }

    public LiveData<UiConfiguration> getUiConfigurationLive() {
        return uiConfiguration;
    }

    public void setUiCustomizationLayer(JSONObject layer) {
        uiCustomizationLayer.postValue(layer);
    }

    public MutableLiveData<JSONObject> getUiCustomizationLayer() {
        return uiCustomizationLayer;
    }
}
