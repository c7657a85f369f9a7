/*
 * Rejects null parameters first, so getServiceId is never called on null, then leaves the
 * service-id test to StringUtils.isBlank.
 */
package app.push;

import com.rensatec.plugin.push.command.inbox.params.InboxParams;

import text.StringUtils;
import validation.Validator;

/** Valid with a non-blank service id. */
public final class InboxParamParser implements Validator<InboxParams> {
    @Override
    public boolean isValid(InboxParams params) {
        return params != null && !StringUtils.isBlank(params.getServiceId());
    }
}
