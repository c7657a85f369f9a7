/*
 * Validates an incoming authentication request. The header must pass, the challenge must hold 1 to
 * 64 characters and a policy must be present, while the transaction list may be absent.
 */
package com.garletra.uaf.ver0100.message;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.garletra.uaf.ver0100.types.Policy;

import java.util.List;

/** A UAF authentication request: challenge, optional transaction texts and policy. */
public class AuthenticationRequest extends UafRequest {
    public String challenge;
    public List<AuthenticateIn.Transaction> transaction;
    public Policy policy;

    @Override
    public boolean isValid() {
        return super.isValid() && challenge != null && !challenge.isEmpty()
                && challenge.length() <= 64 && policy != null;
    }
}
