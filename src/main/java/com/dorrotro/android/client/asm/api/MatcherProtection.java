package com.dorrotro.android.client.asm.api;

/**
 * Maps each matcher protection kind to its UAF short code. Each constant uses a distinct single
 * bit (1, 2, 4), so codes can be combined with OR into a mask.
 */
public enum MatcherProtection {
    MATCHER_PROTECTION_SOFTWARE(Values.withValue(new Values(), (short) 0x0001)),
    MATCHER_PROTECTION_TEE(Values.withValue(new Values(), (short) 0x0002)),
    MATCHER_PROTECTION_ON_CHIP(Values.withValue(new Values(), (short) 0x0004));

    private static class Values {
        private short value;

        /**
         * Fills a fresh holder so each constant's code can be written inline in its initializer.
         */
        private static Values withValue(Values values, short value) {
            values.value = value;
            return values;
        }
    }

    private final Values values;
    MatcherProtection(Values v) {
        values = v;
    }

    public short getUafValue() {
        return values.value;
    }
}
