/*
 * Same rule as InboxParamParser, applied to ServiceParams: null fails first, so getServiceId is
 * never reached on null.
 */
package app.push;

import com.rensatec.plugin.push.command.params.ServiceParams;

import text.StringUtils;
import validation.Validator;

/** Valid with a non-blank service id. */
public final class ServiceParser implements Validator<ServiceParams> {
    @Override
    public boolean isValid(ServiceParams params) {
        return params != null && !StringUtils.isBlank(params.getServiceId());
    }
}
