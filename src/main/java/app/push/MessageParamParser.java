/*
 * Reuses InboxParamParser for the null and service-id checks, passing the message params as
 * InboxParams; the message id is tested only after those pass.
 */
package app.push;

import com.rensatec.plugin.push.command.inbox.params.InboxMessageParam;

import text.StringUtils;
import validation.Validator;

/** Valid with a non-blank service id and message id. */
public final class MessageParamParser implements Validator<InboxMessageParam> {
    @Override
    public boolean isValid(InboxMessageParam params) {
        return new InboxParamParser().isValid(params) && !StringUtils.isBlank(params.getMessageId());
    }
}
