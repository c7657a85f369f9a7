/*
 * Gson data object for the SDK entry of a message. protocols starts as an empty list, so entries
 * can be added without a null check.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's version and the protocols the device supports.
 */
public class Sdk {
    @Expose public String version;
    @Expose public List<Protocol> protocols = new ArrayList<>();
}
