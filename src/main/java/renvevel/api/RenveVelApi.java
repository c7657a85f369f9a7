/*
 * Contract for token activation. activateToken takes a token id, device id, request body and
 * access token, and returns an ApiResult wrapping the activation response. withHeaders takes a
 * header map and returns a RenveVelApi. getCompatibility exposes a RenveVelConfig.
 */
package renvevel.api;

import app.result.ApiResult;

import com.rensatec.ethermobilesdk.renvevel.RenveVelConfig;
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationRequest;
import com.rensatec.ethermobilesdk.renvevel.model.RenveVelActivationResponse;

import java.util.Map;

public interface RenveVelApi {
    RenveVelConfig getCompatibility();

    ApiResult<RenveVelActivationResponse> activateToken(String tokenId, String deviceId, RenveVelActivationRequest renveVelActivationRequest, String accessToken);

    RenveVelApi withHeaders(Map<String, String> headers);
}
