/*
 * Plain Gson model: each field is filled from the JSON key named in its annotation, so the Java
 * name can differ, as defaultValue does from "default".
 */
package com.rensatec.cellscore.web.model.page.components;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a feature flag a page component declares: its id, the app flag it follows and
 * its state while that flag is unset ("Enable", "Disable" or "Hide").
 */
public class FeatureFlagDTO {
    @SerializedName("id")
    String id;

    @SerializedName("appId")
    String appId;

    @SerializedName("default")
    String defaultValue;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
