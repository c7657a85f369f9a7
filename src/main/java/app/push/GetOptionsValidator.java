/*
 * Stateless singleton that checks GetOptionsParams before use, through the shared Validator
 * interface.
 */
package app.push;

import com.rensatec.plugin.push.command.params.GetOptionsParams;

import text.StringUtils;
import validation.Validator;

public final class GetOptionsValidator implements Validator<GetOptionsParams> {
    public static final GetOptionsValidator INSTANCE = new GetOptionsValidator();

    // Valid only when a non-blank service id is present.
    @Override
    public boolean isValid(GetOptionsParams params) {
        // Null params and a null or blank service id all reach the final return false; only the
        // non-blank branch returns valid, which is never changed from true.
        boolean valid = true;
        if (params != null) {
            String serviceId = params.getServiceId();
            boolean serviceIdBlank;
            if (serviceId == null || StringUtils.isBlank(serviceId)) {
                serviceIdBlank = true;
            } else {
                serviceIdBlank = false;
            }

            if (!serviceIdBlank) {
                return valid;
            }
        }

        return false;
    }

    private GetOptionsValidator() {
    }
}
