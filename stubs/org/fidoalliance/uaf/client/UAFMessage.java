// Stand-in for the FIDO Alliance UAF client API's message (no served package has it).
package org.fidoalliance.uaf.client;

/** A UAF protocol message with the client's additional data, as it travels in an intent's "message". */
public class UAFMessage {
    public String uafProtocolMessage;
    public String additionalData;

    public String getAdditionalData() {
        return additionalData;
    }
}
