/*
 * Lists the KeyStore key labels, each pairing a key algorithm with a storage kind, and decides
 * whether the device supports a label. isSupported keeps each answer per label name in private
 * SharedPreferences and tests only labels with no stored answer. Software and hardware labels rely
 * on isHardwareBacked, which makes a temporary key to see if the algorithm lives in secure
 * hardware and caches that per algorithm in a static map. Secure element labels test by generating
 * a key. Each test is timed through the shared Tabulator.
 */
package com.dorrotro.android.client.asm.authenticator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyChain;
import android.security.keystore.KeyInfo;
import android.security.keystore.StrongBoxUnavailableException;

import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.Logger;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.util.HashMap;
import java.util.Map;

public enum KsLabel
{
    /**
     * Each constant builds its own Descriptor through the chained setters. NNL_KS_FIDO2 gets the
     * same values as NNL_KS_UAF, and NNL_KS_WATCH_UAF the same as NNL_KS_SFT_UAF; isSupported
     * treats the watch label specially by name.
     */
    NNL_KS_SFT_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.EC), KSUtils.Storage.Software)),
    NNL_KS_SFT_RSA_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.RSA), KSUtils.Storage.Software)),
    NNL_KS_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.EC), KSUtils.Storage.Hardware)),
    NNL_KS_RSA_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.RSA), KSUtils.Storage.Hardware)),
    NNL_KS_SE_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.EC), KSUtils.Storage.SecureElement)),
    NNL_KS_SE_RSA_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.RSA), KSUtils.Storage.SecureElement)),
    NNL_KS_FIDO2(setStorage(setAlg(new Descriptor(), KSUtils.Alg.EC), KSUtils.Storage.Hardware)),
    NNL_KS_WATCH_UAF(setStorage(setAlg(new Descriptor(), KSUtils.Alg.EC), KSUtils.Storage.Software));

    /**
     * Mutable holder that is written only while the enum constants are built and is read
     * afterwards through getAlg2 and getStorage2.
     */
    private static class Descriptor
    {
        private KSUtils.Alg alg;
        private KSUtils.Storage storage;
    }

    private static KSUtils.Alg getAlg2(Descriptor el) { return el.alg; }
    private static Descriptor setAlg(Descriptor el, KSUtils.Alg set) { el.alg = set; return el; }
    private static KSUtils.Storage getStorage2(Descriptor el) { return el.storage; }
    private static Descriptor setStorage(Descriptor el, KSUtils.Storage set) { el.storage = set; return el; }

	/**
	 * Exact, case-sensitive name match by linear scan; returns null for an unknown name or for
	 * null.
	 */
	public static KsLabel byName(String name) {
		for (KsLabel value : values())
		{
			if (value.name().equals(name))
				return value;
		}

		return null;
	}

	private static final String TAG = KsLabel.class.getSimpleName();

	private final Tabulator tabulator;

	/**
	 * Keyed by the key algorithm string, not the label, so all labels with the same algorithm
	 * share one answer. It lives in memory only, for the life of the process.
	 */
	private static final Map<String, Boolean> supportCache = new HashMap<String, Boolean>();

	private final Descriptor descriptor;

	KsLabel(Descriptor descriptor)
	{
		this.descriptor = descriptor;
		tabulator = Tabulator.getInstance();
	}

	public KSUtils.Alg getAlg()
	{
		return KsLabel.getAlg2(descriptor);
	}

	public KSUtils.Storage getStorage()
	{
		return KsLabel.getStorage2(descriptor);
	}

	/**
	 * Below API 23 it asks KeyChain whether the algorithm is bound to the device. From API 23 it
	 * generates a temporary key and reads its KeyInfo. If key generation returns null or any
	 * lookup step throws, the result is false.
	 */
	private boolean isHardwareBacked(Context context)
	{
		String alg = getAlg().getKeyAlg();

		if(!supportCache.containsKey(alg))
		{
			boolean supported = false;

			if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
				supported = KeyChain.isBoundKeyAlgorithm(alg);
			else
			{
				String temporaryKeyAlias = KSUtils.generateKeyStoreKeyPair(context, this, KSUtils.AkMode.KS, null);

				if(temporaryKeyAlias != null)
				{
					try
					{
						KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
						ks.load(null);
			            KeyInfo keyInfo;
			            PrivateKey privateKey = (PrivateKey)ks.getKey(temporaryKeyAlias, null);
			            KeyFactory factory = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore");
			            keyInfo = factory.getKeySpec(privateKey, KeyInfo.class);
			            supported = keyInfo.isInsideSecureHardware();
					}
					catch (Exception e)
					{
						Logger.e(KsLabel.class.getSimpleName(), "Could not retrieve temporary key from KeyStore", e);
					}

					// The temporary key is removed whether or not its KeyInfo could be read.
					KSUtils.removeKey(temporaryKeyAlias);
				}
			}

			// False answers from failures are cached too, so they are not retried in this process.
			supportCache.put(alg, supported);
		}

		return supportCache.get(alg);
	}

	@TargetApi(Build.VERSION_CODES.P)
	public boolean isSupported(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		// Stored answers are wiped when the marker is missing or algorithmVersion is not 1. Only
		// the presence of apiLevel is checked, not its value.
		if (!preferences.contains("apiLevel") || preferences.getInt("algorithmVersion", -1) != 1)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.putInt("apiLevel", android.os.Build.VERSION.SDK_INT);
			editor.putInt("algorithmVersion", 1);
			editor.apply();
		}

		// A stored answer is returned at once, with no test and no timer.
		if (preferences.contains(name()))
			return preferences.getBoolean(name(), false);

		else
		{
			tabulator.startTimer(TAG + ":Test support for " + name());

			// The finally block ends the timer even when a test throws.
			try
			{
				boolean value = false;

				switch( KsLabel.getStorage2(descriptor) )
				{
				case Software:
					// The watch label is always supported. Other software labels are supported
					// only when the algorithm is not hardware-backed. For example, on a device
					// with hardware EC keys, NNL_KS_SFT_UAF is false and NNL_KS_UAF is true.
					value = name().equals("NNL_KS_WATCH_UAF") || !isHardwareBacked(context);
					break;

				case Hardware:
					value = isHardwareBacked(context);
					break;

				case SecureElement:
					{
						if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
						{
							value = false;
						}
						else
						{
							try {
								// True means key generation did not throw a ProviderException,
								// even if it returned a null alias. StrongBoxUnavailableException
								// is a ProviderException subclass, so it is logged as a warning
								// and leaves value false. Other exception types escape without a
								// stored answer.
								String temporaryKeyAlias = KSUtils.generateKeyStoreKeyPair(context, this, KSUtils.AkMode.KS, null);
								if(temporaryKeyAlias != null)
					                KSUtils.removeKey(temporaryKeyAlias);

								value = true;
							} catch (ProviderException e) {
								if (e instanceof StrongBoxUnavailableException)
								{
									Logger.w(KsLabel.TAG, "StrongBox KeyMaster is not available", e);
								}
								else
								{
									Logger.e(KsLabel.TAG, "Problem during key generation", e);
								}
							}
						}

						break;
					}
				}

				// Stored even when false, so a failed test is not repeated until the preferences
				// are reset.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(this.name(), value);
				editor.apply();

				return value;
			}
			finally
			{
				tabulator.endTimer(TAG + ":Test support for " + name());
			}
		}
	}
}
