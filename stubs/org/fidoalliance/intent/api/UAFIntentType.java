// Stand-in for the FIDO Alliance UAF client API's intent types (no served package has them).
package org.fidoalliance.intent.api;

/** The kinds of UAF intents between an app and a UAF client. */
public enum UAFIntentType {
    DISCOVER, DISCOVER_RESULT, CHECK_POLICY, CHECK_POLICY_RESULT, UAF_OPERATION, UAF_OPERATION_RESULT,
    UAF_OPERATION_COMPLETION_STATUS
}
