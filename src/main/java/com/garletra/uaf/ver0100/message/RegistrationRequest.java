/*
 * Accepts a request only with a valid header, a challenge of 1 to 64 characters, a user name of at
 * most 128 characters and a policy; an empty user name passes.
 */
package com.garletra.uaf.ver0100.message;

import com.garletra.uaf.ver0100.types.Policy;

/** A UAF registration request: challenge, user name and policy. */
public class RegistrationRequest extends UafRequest {
    public String challenge;
    public String username;
    public Policy policy;

    @Override
    public boolean isValid() {
        return super.isValid() && challenge != null && !challenge.isEmpty()
                && challenge.length() <= 64 && username != null && username.length() <= 128 && policy != null;
    }
}
