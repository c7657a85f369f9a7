/*
 * Builds the authenticator filter list from JSON text that names filter classes, creating each one
 * by reflection. When nothing usable is named, it falls back to a single UIAuthenticatorFilter.
 */
package com.dorrotro.android.uaf.framework.service;

import com.dorrotro.android.client.utils.AuthenticatorFilterChainFactory;
import com.dorrotro.android.client.utils.IAuthenticatorFilter;
import com.dorrotro.android.client.utils.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter chain named by the "dorrotro.AuthenticatorFilterChain" extension (a JSON array of
 * filter class names); without one, the user's choice among the sets (UIAuthenticatorFilter).
 */
public class DefaultAuthenticatorFilterChainFactory extends AuthenticatorFilterChainFactory {
    @Override
    public List<IAuthenticatorFilter> createFilterChain(String data) {
        List<IAuthenticatorFilter> chain = new ArrayList<>();
        if (data != null) {
            try {
                for (JsonElement name : JsonParser.parseString(data).getAsJsonArray()) {
                    // Each class needs an accessible no-argument constructor. For example,
                    // ["a.B","c.D"] gives two filters, in that order.
                    chain.add((IAuthenticatorFilter) Class.forName(name.getAsString()).newInstance());
                }
            } catch (Exception e) {
                Logger.e("DefaultAuthenticatorFilterChainFactory", "Bad filter chain " + data, e);
                // One bad entry drops the whole chain, not just that entry, so a partial chain is
                // never returned.
                chain.clear();
            }
        }
        // Also covers null data and an empty array "[]"; both end with the default filter alone.
        if (chain.isEmpty()) {
            chain.add(new UIAuthenticatorFilter());
        }
        return chain;
    }
}
