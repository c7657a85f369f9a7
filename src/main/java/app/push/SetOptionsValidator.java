/*
 * Stateless singleton that checks SetOptionsParams through the shared Validator interface.
 */
package app.push;

import com.rensatec.plugin.push.command.params.SetOptionsParams;

import text.StringUtils;
import validation.Validator;

public final class SetOptionsValidator implements Validator<SetOptionsParams> {
    public static final SetOptionsValidator INSTANCE = new SetOptionsValidator();

    // Valid only with a non-blank service id and at least one option.
    @Override
    public boolean isValid(SetOptionsParams params) {
        // Starts false and is set true only when every check passes, so null params skip straight
        // to returning false.
        boolean valid = false;
        boolean hasParams;
        boolean serviceIdBlank;
        if (params != null) {
            hasParams = true;
        } else {
            hasParams = false;
        }

        if (hasParams) {
            String serviceId = params.getServiceId();
            if (serviceId == null || StringUtils.isBlank(serviceId)) {
                serviceIdBlank = true;
            } else {
                serviceIdBlank = false;
            }

            // Options must be non-null and non-empty; for example a non-blank service id with an
            // empty options collection still returns false.
            if (!serviceIdBlank && params.getOptions() != null && !params.getOptions().isEmpty()) {
                valid = true;
            }
        }

        return valid;
    }

    private SetOptionsValidator() {
    }
}
