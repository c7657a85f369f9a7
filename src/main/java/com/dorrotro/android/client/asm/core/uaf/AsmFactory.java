/*
 * Lazily builds one process-wide ASM instance, shared by the activity and service paths. For each
 * registered descriptor and each of its AAIDs, it creates and initializes an authenticator core
 * and adds it. An AAID whose setup throws is logged and skipped. The method is synchronized, so
 * concurrent first calls build only one instance, and later calls ignore their context argument.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorrotro.android.client.asm.core.shared.DescriptorLoader;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.asm.ASM;

public class AsmFactory {

	/**
	 * Null until the first call, then returned unchanged for the rest of the process.
	 */
	@SuppressLint("StaticFieldLeak")
	private static ASM asmInstance;

	public static synchronized ASM createAsmInstance(Context applicationContext) {
		if (asmInstance != null) {
			return asmInstance;
		}

		Logger.i("AsmFactory", "Creating asm instance");

		asmInstance = new ASM(applicationContext);

		// Load descriptors and process each found descriptor
		for(IAuthenticatorDescriptor authenticatorDescriptor : DescriptorLoader.enumerateAndLoadRegisteredDescriptors(applicationContext)) {
			// Enumerate each AAID
			for (IAuthenticatorDescriptor.AAIDInfo aaidInfo : authenticatorDescriptor.getAAIDInfo().values()) {
				try {
					// Instantiate the authenticator
					AuthenticatorCore core = new AuthenticatorCore(authenticatorDescriptor);
					// Attempt to initialize the authenticator; on failure the AAID is skipped
					core.initialize(applicationContext, aaidInfo);
					// Reached only when initialize did not throw, so failed AAIDs are never added.
					asmInstance.addAuthenticator(core);
					Logger.i("AsmFactory", String.format("Adding %s for %s", aaidInfo.aaid, aaidInfo.label));
				} catch(Exception ex) {
					Logger.w("AsmFactory", String.format("Failed to Instantiate Authenticator for AAID: %s", aaidInfo.aaid), ex);
				}
			}
		}

		return asmInstance;
	}
}
