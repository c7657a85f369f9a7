package app.safetynet;

import response.Result;

@Deprecated
public interface AttestationResult extends Result {

    String getJws();
}
