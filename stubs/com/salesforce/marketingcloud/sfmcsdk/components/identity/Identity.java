// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.sfmcsdk.components.identity;

import java.util.HashMap;
import java.util.Map;

/** The contact (profile id, the contact key) and its attributes, kept in memory. */
public final class Identity {
    private String profileId;
    private final Map<String, String> attributes = new HashMap<>();

    /**
     * Unlike the SDK, the id reaches no push registration here.
     */
    public void setProfileId(String profileId) { this.profileId = profileId; }

    public void setProfileAttributes(Map<String, String> attributes) { this.attributes.putAll(attributes); }
}
