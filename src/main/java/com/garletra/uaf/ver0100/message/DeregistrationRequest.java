/*
 * Accepts a request whose header is valid and whose authenticators list exists; an empty list
 * passes as well.
 */
package com.garletra.uaf.ver0100.message;

import com.garletra.uaf.ver0100.types.DeregisterAuthenticator;

import java.util.List;

/** A UAF deregistration request: the authenticators and keys to remove. */
public class DeregistrationRequest extends UafRequest {
    public List<DeregisterAuthenticator> authenticators;

    @Override
    public boolean isValid() {
        return super.isValid() && authenticators != null;
    }
}
