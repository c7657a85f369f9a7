/*
 * UAF authenticator kernel built on the native library "akuaf". The constructor fills an AkUafInfo
 * from the authenticator descriptor and from a fixed per-label table, chosen by the crypto layer's
 * label. GetInfo commands are answered in Java from that info; every other command goes through
 * the base class to native code. checkDatabase checks that a database with registrations holds a
 * stored config that can be unwrapped.
 */
package com.dorrotro.android.client.asm.authenticator;

import android.util.Base64;

import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.api.uaf.json.DisplayPNGCharacteristicsDescriptor;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;
import com.dorrotro.android.uaf.asmcore.TLVCommandEncoder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsUafAuthenticatorKernel extends KSAuthenticatorKernel
{
	private	static	final	String	AK_UAF_NATIVE_LIB 	= "akuaf";
	
	/**
	 * Filled once in the constructor and read for every GetInfo response.
	 */
	protected final AkUafInfo mAkUafInfo = new AkUafInfo();

	public static final int defaultTcDisplay = 0;

	private		long	mAKContextJni;
	
	/**
	 * Data for the GetInfo response. The final fields are fixed for every kernel; the others are
	 * set by the constructor.
	 */
	public static class AkUafInfo
	{
		public String aaid;
		public short authenticatorType = 0;
		public final String assertionScheme = "UAFV1TLV";
		public final short attestationType = 0x3E08;
		public short tcDisplay = 1;
		public String tcDisplayContentType = "text/plain";
		public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics = null;
		public final byte maxKeyHandleNum = 0x10;
		
		public short matcherProtection;
	    public short authenticationAlgorithm;
	    public short keyProtection;
	    public short pubKeyAlgAndEncoding;
	    public long userVerification;
	}
	
	/**
	 * An empty database passes. With registrations, the stored AK config is decoded as URL-safe,
	 * unpadded Base64, and the check fails only when unwrapping returns null.
	 */
	public boolean checkDatabase( AuthenticatorDatabase db )
	{
		if( db.hasRegistrations() )
		{
			byte[] javaContext = Base64.decode( db.getAKConfig(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP );
			Object javaInstance = KsUafCryptoLayer.unwrapObjectStatic( javaContext );
			
			if( null == javaInstance )
				return false;
		}
		
		return true;
	}
	
	private	static	class LabelParams
	{
	    private final short mKeyProtection;
	    private final short mAuthenticationAlgorithm;
	    private final short mPubKeyAlgAndEncoding;
	    
	    LabelParams(short keyProt, short authAlg, short pubKeyAlg )
	    {
	        mKeyProtection = keyProt;
	        mAuthenticationAlgorithm = authAlg;
	        mPubKeyAlgAndEncoding = pubKeyAlg;
	    }
	}

	/**
	 * Keyed by KsLabel constant names. The constructor requires the crypto layer's label to be one
	 * of these keys; NNL_KS_FIDO2 has no entry.
	 */
	private	static	final	Map<String,LabelParams> mLabelParams;
	
	static
	{
		mLabelParams = new HashMap<String,LabelParams>();
		
		mLabelParams.put( "NNL_KS_UAF", new LabelParams( (short)6, (short)0x0001, (short)0x0100 ) );
		mLabelParams.put( "NNL_KS_SFT_UAF",  new LabelParams( (short)1, (short)0x0001, (short)0x0100 ) );
		mLabelParams.put( "NNL_KS_SFT_RSA_UAF",  new LabelParams( (short)0x0001, (short)0x0008, (short)0x0102 ) );
		mLabelParams.put( "NNL_KS_RSA_UAF",  new LabelParams( (short)6, (short)0x0008, (short)0x0102 ) );
		mLabelParams.put( "NNL_KS_SE_UAF",  new LabelParams( (short)0x0002, (short)0x0001, (short)0x0100 ) );
		mLabelParams.put( "NNL_KS_SE_RSA_UAF",  new LabelParams( (short)0x0002, (short)0x0008, (short)0x0102 ) );
		mLabelParams.put( "NNL_KS_WATCH_UAF",  new LabelParams( (short)0x0001, (short)0x0001, (short)0x0100 ) );
	}
	
	/**
	 * super runs first, so the library is loaded and initJni called before any field is filled.
	 * The label must be present in both the descriptor's AAID map and mLabelParams, or the lookups
	 * dereference null.
	 */
	public KsUafAuthenticatorKernel( ICryptoLayer ksLayer, IAuthenticatorDescriptor descriptor )
	{
        super( ksLayer, AK_UAF_NATIVE_LIB );
        
        String lbl = mCryptoLayer.getLabel();
        String aaid = descriptor.getAAIDInfo().get( lbl ).aaid;
        
        mAkUafInfo.aaid = aaid;
        mAkUafInfo.matcherProtection = descriptor.getMatcherProtection().getUafValue();
        mAkUafInfo.userVerification = com.dorrotro.android.client.asm.api.UserVerification.getUafValue( descriptor.getUserVerification() );
        
        LabelParams lblParams = mLabelParams.get( lbl );
        
        mAkUafInfo.keyProtection = lblParams.mKeyProtection;
        mAkUafInfo.authenticationAlgorithm = lblParams.mAuthenticationAlgorithm;
        mAkUafInfo.pubKeyAlgAndEncoding = lblParams.mPubKeyAlgAndEncoding;
        
        // tcDisplay keeps its default of 1 unless the transaction UI is None.
        if( descriptor.getTransactionUIType().equals( IAuthenticatorDescriptor.TransactionUI.None ) )
        	mAkUafInfo.tcDisplay = 0;
	}
	
	@Override
	public EnumSet<AttachmentHint> getAttachmentHint()
	{
		return EnumSet.of( AttachmentHint.ATTACHMENT_HINT_INTERNAL );
	}

	@Override
	public byte[] processRequest(byte[] command, Map<AKDataKeys, Object> input) 
	{
		// GetInfo is answered from mAkUafInfo without calling native code.
		if( TLVCommandEncoder.isGetInfo( command ) )
		{
			return TLVCommandEncoder.prepareGetInfoResponse( mAkUafInfo );
		}
		
		return super.processRequest(command, input);
	}
}
