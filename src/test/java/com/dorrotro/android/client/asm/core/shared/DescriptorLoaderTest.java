/*
 * Checks that DescriptorLoader loads one descriptor per entry of the app's nnl_asm_descriptors
 * string array, and that each loaded descriptor adds at least one AAID to the ASM's GetInfo
 * answer. The key store provider and the app signature are set first. AsmFactory's cached instance
 * is then cleared so that createAsmInstance builds the ASM within this test.
 */
package com.dorrotro.android.client.asm.core.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.uaf.asm.AsmSilentTest;
import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.AppUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import devicekeystore.AndroidKeyStoreProvider;
import resources.R;

/** Each authenticator descriptor the app names loads, with its matcher and AK selector, into the ASM. */
@RunWith(RobolectricTestRunner.class)
public class DescriptorLoaderTest {
    @Test
    public void everyNamedDescriptorLoadsAndGivesTheAsmItsAuthenticators() {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
        Context context = RuntimeEnvironment.getApplication();
        List<IAuthenticatorDescriptor> descriptors = DescriptorLoader.enumerateAndLoadRegisteredDescriptors(context);
        assertEquals(context.getResources().getStringArray(R.array.nnl_asm_descriptors).length, descriptors.size());

        // Without this reset, createAsmInstance could return an ASM made earlier in the same
        // process.
        ReflectionHelpers.setStaticField(AsmFactory.class, "asmInstance", null);
        String info = AsmFactory.createAsmInstance(context).process("{\"requestType\":\"GetInfo\"}", null, null);
        Set<String> listed = new HashSet<>();
        // Collects the aaid of every authenticator that GetInfo lists under
        // responseData.Authenticators.
        for (JsonElement a : JsonParser.parseString(info).getAsJsonObject().getAsJsonObject("responseData").getAsJsonArray("Authenticators")) {
            listed.add(a.getAsJsonObject().get("aaid").getAsString());
        }
        for (IAuthenticatorDescriptor descriptor : descriptors) {
            boolean any = false;
            // A descriptor passes if any one of its AAIDs is listed; the failure message is the
            // class name, which points to the descriptor that added none.
            for (IAuthenticatorDescriptor.AAIDInfo aaid : descriptor.getAAIDInfo().values()) {
                any |= listed.contains(aaid.aaid);
            }
            assertTrue(descriptor.getClass().getName(), any);
        }
    }
}
