/*
 * Base kernel that hands authenticator commands to native code. The constructor loads the named
 * native library once, keeps the crypto layer and then calls initJni; processRequest passes that
 * same crypto layer with each command to processJni. The load flag is static and shared by every
 * subclass, so once any library loads, later constructors skip loading whatever name they pass.
 */
package com.dorrotro.android.client.asm.authenticator;

import com.dorrotro.android.client.asm.core.AKDigestMethod;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.IAKDigestMethod;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.utils.Logger;

import java.util.Map;

public abstract class KSAuthenticatorKernel implements IAuthenticatorKernel
{
	protected final ICryptoLayer mCryptoLayer;

	protected native String initJni();
	public native byte[] processJni( ICryptoLayer cryptoLayer, byte[] command, Map<AKDataKeys, Object> input );

	private static boolean libraryLoaded = false;
	protected KSAuthenticatorKernel(ICryptoLayer cryptoLayer, String nativeLib )
	{
		// If loading fails, only a warning is logged and the flag stays false, so the next
		// construction tries again.
		if (!libraryLoaded) {
			try {
				System.loadLibrary(nativeLib);
				libraryLoaded = true;
				Logger.i("KSAuthenticatorKernel", "Library Loaded : " + nativeLib);
			} catch (UnsatisfiedLinkError e) {
				Logger.w("KSAuthenticatorKernel", "Unable to load " + nativeLib, e);
			}
		}

		mCryptoLayer = cryptoLayer;
		initJni();
	}

	@Override
	public IAKDigestMethod getDigestMethod() {
		return new AKDigestMethod();
	}

	@Override
	public byte[] processRequest( byte[] command, Map<AKDataKeys, Object> input )
	{
		return processJni( mCryptoLayer, command, input );
	}

	@Override
	public boolean postProcess()
	{
		return true;
	}

	@Override
	public boolean requiresKeyHandleForDereg() {
		return true;
	}
}
