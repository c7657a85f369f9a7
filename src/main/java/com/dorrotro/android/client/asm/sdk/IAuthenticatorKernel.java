/*
 * Declares the authenticator kernel, which processes a raw operation request using per-call values
 * keyed by AKDataKeys and exposes its digest method, post-processing flag and attachment hints.
 * AttachmentHint pairs each hint with a UAF bit value, so a set of hints can be folded into one
 * bitmask.
 */
package com.dorrotro.android.client.asm.sdk;

import java.util.EnumSet;
import java.util.Map;

public interface IAuthenticatorKernel {

    enum AttachmentHint {
        // Internal
        ATTACHMENT_HINT_INTERNAL(Values.withValue(new Values(), 0x1)),

        // The authenticator is external to the base device.
        ATTACHMENT_HINT_EXTERNAL(Values.withValue(new Values(), 0x2)),

        // The authenticator is attached to the base device using some form of wire.
        ATTACHMENT_HINT_WIRED(Values.withValue(new Values(), 0x4)),

        // The authenticator is attached to the base device using some form of radio communication.
        ATTACHMENT_HINT_WIRELESS(Values.withValue(new Values(), 0x8)),

        // The authenticator is attached over NFC to the base device.
        ATTACHMENT_HINT_NFC(Values.withValue(new Values(), 0x10)),

        // The authenticator is attached using Bluetooth to the base device.
        ATTACHMENT_HINT_BLUETOOTH(Values.withValue(new Values(), 0x20)),

        // The authenticator uses network communication to interact with the base device.
        ATTACHMENT_HINT_NETWORK(Values.withValue(new Values(), 0x40)),

        // The authenticator is ready for user consent.
        ATTACHMENT_HINT_READY(Values.withValue(new Values(), 0x80));

        private final Values mValues;

        private AttachmentHint(Values values) {
            mValues = values;
        }

        long getUafValue() {
            return mValues.value;
        }

        /**
         * ORs together the bits of every hint in the set. For example, INTERNAL and READY give 0x1
         * | 0x80 = 0x81, and an empty set gives 0. A null set throws NullPointerException at the
         * loop.
         */
        public static long getUafValue(EnumSet<AttachmentHint> attachmentHint) {
            long value = 0;

            for (AttachmentHint e : attachmentHint) {
                value |= e.getUafValue();
            }

            return value;
        }


        // Holds the UAF bit value of a hint
        private static class Values {
            private long value;

            /**
             * Writes the value into the passed instance and returns that same instance, so each
             * enum constant can build its holder inline in its declaration.
             */
            static Values withValue(Values value, long v) {
                value.value = v;
                return value;
            }
        }
    }

    enum AKDataKeys {
        AAID, APPID, MATCHER_IN_PARAMS, DESCRIPTOR,
        KSATTESTATIONCHALLENGE, KSATTESTATIONX509, AUTH_VALIDITY_DURATION,
        AUTH_FP_SILENTLY
    }

    IAKDigestMethod getDigestMethod();

    /**
     * The desc map carries per-call inputs such as the AAID, app id and matcher parameters under
     * AKDataKeys entries; the method returns the response as bytes.
     */
    byte[] processRequest(byte[] operationRequest, Map<AKDataKeys, Object> desc);

    /**
     * @return Set of attachment characteristics for the authenticator.
     */
    EnumSet<AttachmentHint> getAttachmentHint();

    boolean postProcess();

    /**
     * @return true if the authenticator requires a key handle for dereg operations, false to pass NULL instead
     */
    boolean requiresKeyHandleForDereg();
}
