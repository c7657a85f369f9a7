/*
 * Checks that the key attestation extension on a Register request is answered only when the SDK
 * config's sendKSAttestation is "requested" and the request asks for it. register builds a
 * Register request for the silent authenticator with the given exts, asserts status 0, and returns
 * the response's exts as JSON text, or "[]" when there are none. A finally block sets the config
 * back to "never".
 */
package com.dorrotro.android.client.asm.extensions;

import static com.dorrotro.android.uaf.asm.AsmSilentTest.APP_ID;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.FINAL_CHALLENGE;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.indexOf;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.uaf.asm.ASM;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devicekeystore.AndroidKeyStoreProvider;

/** The key attestation extension on a registration through the ASM, as the SDK configuration sets it. */
@RunWith(RobolectricTestRunner.class)
public class KeyAttestationTest {
    private static String register(ASM asm, int index, String exts) {
        // The args reuse AsmSilentTest's APP_ID and FINAL_CHALLENGE; exts is inserted as raw JSON,
        // so the caller must pass a JSON array.
        JsonObject response = JsonParser.parseString(asm.process("{\"requestType\":\"Register\",\"asmVersion\":{\"major\":1,\"minor\":0},\"authenticatorIndex\":" + index
                + ",\"args\":{\"appID\":\"" + APP_ID + "\",\"username\":\"alice\",\"finalChallenge\":\"" + FINAL_CHALLENGE + "\",\"attestationType\":15880},\"exts\":" + exts + "}", null, null)).getAsJsonObject();
        assertEquals(response.toString(), 0, response.get("statusCode").getAsInt());
        // Returning "[]" for a missing exts field lets the test compare an absent extension list
        // with an empty one in the same way.
        return response.get("exts") == null ? "[]" : response.get("exts").toString();
    }

    @Test
    public void aRequestedAttestationIsAnsweredOnlyWhenTheConfigurationAllowsIt() {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
        Context context = RuntimeEnvironment.getApplication();
        AppSDKConfig config = AppSDKConfig.getInstance(context);
        ASM asm = AsmFactory.createAsmInstance(context);
        // Looked up by AAID through GetInfo rather than written in as a fixed index.
        int silent = indexOf(asm, "4e4e#4091");
        String asked = "[{\"id\":\"fido.uaf.android.key_attestation\",\"data\":\"\",\"fail_if_unknown\":false}]";
        try {
            config.set(AppSDKConfig.Key.sendKSAttestation, new JsonPrimitive("requested"));
            // The key store here makes no attestation chain: the answer says so ("a").
            assertEquals("[{\"id\":\"fido.uaf.android.key_attestation\",\"data\":\"a\",\"fail_if_unknown\":false}]", register(asm, silent, asked));
            // The config allows the extension but the request does not ask for it, so no extension
            // comes back.
            assertEquals("[]", register(asm, silent, "[]"));
            config.set(AppSDKConfig.Key.sendKSAttestation, new JsonPrimitive("never"));
            // The request asks for the extension but the config says "never", so no extension
            // comes back.
            assertEquals("[]", register(asm, silent, asked));
        } finally {
            config.set(AppSDKConfig.Key.sendKSAttestation, new JsonPrimitive("never"));
        }
    }
}
