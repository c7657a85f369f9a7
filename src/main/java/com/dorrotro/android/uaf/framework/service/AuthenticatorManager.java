/*
 * Keeps one process-wide manager that finds authenticators through ASM modules, caches them by
 * module and AAID, and sends JSON requests to an ASM over a proxy of communication clients. The
 * constructor builds the map of transports, and getAuthenticators fills the cache that
 * getAuthenticator, deregisterAuthenticator and getAuthenticatorUIAdapters read. executeAsmRequest
 * is static but works through sInstance, so instance must be called first. It serializes the
 * request, sends it, blocks until the reply arrives, and then reads what the callback stored in
 * per-thread holders on the singleton.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.garletra.android.framework.service.IAuthenticatorUIAdapter;
import com.garletra.android.framework.service.Mfac;
import com.garletra.uaf.ver0100.types.DeregisterAuthenticator;
import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.GetRegistrationsOut;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.mfac.ASMCommunicationClientRequest;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.ConformanceTest;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tn.IconResources;

/**
 * Manages the authenticators available to this Relying Party
 * and calls to the ASM.
 */
public final class AuthenticatorManager {
	/**
	 * Creates the singleton on first call only, but replaces activityProxy on every call, so later
	 * requests use the most recently passed proxy.
	 */
	public static synchronized AuthenticatorManager instance( final ActivityProxy activity ) {
        if (sInstance == null) {
        	sInstance = new AuthenticatorManager( );
        }

        sInstance.activityProxy = activity;
        return sInstance;
	}

	/**
	 * If the package lookup throws NameNotFoundException, the exception is logged and
	 * commClientProxy is left null.
	 */
	private AuthenticatorManager( ) {
		try {
	        // Look up the package info of Fido
	        PackageManager pm;
	        pm = Mfac.Instance().getContext().getPackageManager();
	        pm.getPackageInfo( Mfac.Instance().getContext().getPackageName(), 0 );

	        // Maps a transport name to its client; the proxy built from this map is what
	        // getServiceModuleList, sendRequest and waitForResponse use.
	        final Map<String, ICommunicationClient> commClientMap = new ConcurrentHashMap<String, ICommunicationClient>();

	        commClientMap.put("LOCAL", new UAFLocalASMCommunicationClient());

	        // The useAidlService config key must be present and boolean, otherwise get or
	        // getAsBoolean fails before the proxy is built.
	        boolean bUseService = Mfac.Instance().getConfig().get( AppSDKConfig.Key.useAidlService ).getAsBoolean();
	        if(bUseService) {
	        	commClientMap.put("SERVICE", new UAFServiceASMCommunicationClient());
	        }
	        commClientMap.put("INTENT", new UAFIntentASMCommunicationClient());

	        this.commClientProxy = new ASMCommunicationClientProxy(commClientMap);
		}
		catch( PackageManager.NameNotFoundException e ) {
			Logger.e( "AuthenticatorManager", "Cannot find package info of Fido.", e );
		}
	}

	/**
	 * Returns a list of Authenticators that are part of the service
	 * @return list of authenticators
	 */
	public List<Authenticator> getAuthenticators() {
		List<Authenticator> authenticators = new ArrayList<Authenticator>();
		String[] moduleList = commClientProxy.getServiceModuleList("ASM");

		JsonElement asmFixes = Mfac.Instance().getConfig().get( AppSDKConfig.Key.asmFixes );

		// Each module name returned by the proxy is asked for its authenticator infos; a module
		// with a null or empty list adds nothing.
		for( String module : moduleList ) {
			Authenticator authenticator = null;
			String authID;

			List<AuthenticatorInfo> authInfos = authnrInfoManager.getAuthenticatorsInfo( module );
			if( authInfos == null || authInfos.size() == 0 ) {
				continue;
			}

			for( AuthenticatorInfo authInfo : authInfos ) {
				try {
					// The cache key joins the module name and AAID, e.g. module "m1" and AAID
					// "ABCD#0001" give "m1ABCD#0001", so the same AAID behind two modules gets two
					// entries.
					authID = module + authInfo.aaid;

					// Fixes run before the default-icon step, so an icon set by a fix stops the
					// default icon from being used.
					if ( asmFixes != null ) {
						applyAsmFixes( authInfo, asmFixes );
					}
				
					// The default icon is stored as a PNG data URI in Base64 with no line wraps,
					// the same format applyAsmFixes writes.
					if ( authInfo.icon == null ) {
 						// create a default icon from the app resources
 						int iconResourceId = IconResources.defaultIcon;
 						Resources res = activityProxy.getApplicationContext().getResources();
 						Bitmap bitmapFromDrawable = BitmapFactory.decodeResource(res, iconResourceId);	
						if ( bitmapFromDrawable != null ) {
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							bitmapFromDrawable.compress( CompressFormat.PNG, 100, byteArrayOutputStream );
							authInfo.icon = "data:image/png;base64," + Base64.encodeToString( byteArrayOutputStream.toByteArray(), Base64.NO_WRAP );
						}
						else {
							Logger.e( "AuthenticatorManager", "Failed to find authenticator icon resource" );
						}
					}
	
					authenticator = new Authenticator( authInfo, authID, module );
					// The cache is only added to, never cleared here, so entries from earlier
					// calls stay available to getAuthenticator.
					this.authenticators.put( authID, authenticator );
	
					authenticators.add( authenticator );
				} catch( AsmException e ) {
					Logger.e( "AuthenticatorManager", "Exception while getting authenticators", e );
				}
	
			}
		}

		return authenticators;
	}

	public static ASMResponse executeAsmRequest(final ASMRequest requestObject, final String packageName) {
		tabulator.startTimer(TAG + ":executeAsmRequest");
		try {
			final Gson gson = JsonObjectAdapter.GsonBuilder().create();

			// An empty extension list becomes null, so the serializer sees no extensions rather
			// than an empty array.
			if( requestObject.exts != null && requestObject.exts.isEmpty() ) {
				requestObject.exts = null;
			}

			final String sRequest = gson.toJson( requestObject );
			final ASMCommunicationClientRequest request = new ASMCommunicationClientRequest();

			request.sRequest = sRequest;
			request.activityProxy = sInstance.activityProxy;

			ASMCommunicationClientProxy clientProxy = sInstance.commClientProxy;

			// Holders are cleared first so a value left by an earlier call on this thread can't be
			// taken as this call's reply.
			sInstance.responseHolder.set( null );
			sInstance.errorHolder.set( null );

			// The request type's enum name is passed both as the request name and later as the
			// conformance log name.
			String commlibRequestId = clientProxy.sendRequest( packageName, requestObject.requestType.name(), request, new ASMCommunicationResponse() );

			// Blocks until the proxy reports the request finished; the callback is expected to
			// have stored the reply by then.
			clientProxy.waitForResponse( commlibRequestId );

			if ( sInstance.errorHolder.get() != null ) {
				throw new AsmException( Outcome.FAILURE, "Commlib ASM SendRequest failed: " + sInstance.errorHolder.get() );
			}

		    // The holders are thread-local, so this reads only a value set on the thread that is
		    // running this method.
		    String sResponse = (String) sInstance.responseHolder.get();
		    if ( sResponse == null ) {
		    	throw new AsmException( Outcome.FAILURE, "Commlib ASM SendRequest failed to receive response" );
		    }

		    String requestName = requestObject.requestType.name();
		    String logUniqueId = ConformanceTest.logAsmRequest( requestName, sRequest );
		    ConformanceTest.logResponse( logUniqueId, sResponse );

		    final ASMResponse responseObject  = gson.fromJson( sResponse, ASMResponse.class );

		    // Any status other than the success code becomes an AsmException whose outcome is
		    // mapped from that code and which carries the reply's extensions.
		    if ( responseObject.statusCode != Outcome.SUCCESS.getUafAsmStatusCode() ) {
				Logger.e( TAG, "executeAsmRequest failed with error code " + Integer.valueOf( responseObject.statusCode ).toString() );
				throw new AsmException( Outcome.fromAsmStatusCode( responseObject.statusCode ) ).setExtensions( responseObject.exts );
			}
			return responseObject;
		} catch( final AsmException ase ) {
			// Rethrown as is so the generic catch below does not wrap it into a plain FAILURE.
			throw ase;
		} catch( final Exception e ) {
			throw new AsmException( Outcome.FAILURE, "Failed to execute ASM request", e );
		} finally {
			// The timer is stopped on success and on every thrown path.
			tabulator.endTimer(TAG + ":executeAsmRequest");
		}
	}

	/**
	 * Finds only ids cached by getAuthenticators; an unknown id throws BAD_TOKEN with the id as
	 * its message.
	 */
	public Authenticator getAuthenticator(final String id) {
		Authenticator authenticator = null;
		authenticator = authenticators.get(id);
		if (authenticator == null) {
			throw new AsmException(Outcome.BAD_TOKEN, id);
		}
		return authenticator;
	}

	/**
	 * An empty AAID in the request matches every authenticator; otherwise an authenticator matches
	 * when its AAID ends with the requested one.
	 */
	public void deregisterAuthenticator(final DeregisterAuthenticator reqDereg,
			final List<Authenticator> auths, final String appID,
			final List<Extension> exts) {
		for (final Authenticator authenticator : auths) {
			try {
				if (reqDereg.aaid.isEmpty()
						|| authenticator.aaid.endsWith(reqDereg.aaid)) {
					// With no key ID, every key ID under the first registration for appID is
					// deregistered, each with its own ASM request.
					if (reqDereg.keyID.isEmpty()) {
						for (final GetRegistrationsOut.AppRegistration appReg : authenticator
								.getRegistrations().appRegs) {
							if (appReg.appID.equals(appID)) {
								for (final String keyID : appReg.keyIDs) {
									final DeregisterIn request = new DeregisterIn();
									request.appID = appID;
									request.keyID = keyID;
									final ASMRequest asmRequest = new ASMRequest();
									asmRequest.args = (JsonObject) JsonObjectAdapter.GsonBuilder().create()
											.toJsonTree(request);
									asmRequest.exts = exts;
									authenticator.deregister(asmRequest);
								}
								// Stops after the first registration whose appID matches, so
								// further entries for the same appID are not visited.
								break;
							}
						}
					} else {
						final DeregisterIn request = new DeregisterIn();
						request.appID = appID;
						request.keyID = reqDereg.keyID;
						final ASMRequest asmRequest = new ASMRequest();
						asmRequest.args = (JsonObject) JsonObjectAdapter.GsonBuilder().create()
								.toJsonTree(request);
						asmRequest.exts = exts;
						authenticator.deregister(asmRequest);
					}
				}
			} catch (final AsmException e) {
				// The first failure ends the whole loop as a UafException with the same error;
				// deregistrations already sent are not undone.
				throw new UafException(e.error(), "Deregistration failed");
			}
		}
	}

	/**
	 * return list of auth adapters
	 */
	
	public List<IAuthenticatorUIAdapter> getAuthenticatorUIAdapters(String package_name) {
		final List<IAuthenticatorUIAdapter> all_iauth_adapters = new ArrayList<IAuthenticatorUIAdapter>();
		// Discovery runs again on each call, refreshing the cache before the authenticators are
		// returned as UI adapters.
		final List<Authenticator> authenticators = getAuthenticators();
		all_iauth_adapters.addAll( authenticators );

		return all_iauth_adapters;
	}

	/**
	 * Callback handed to the proxy; only onResponse has any effect, storing the reply on the
	 * singleton.
	 */
	private static class ASMCommunicationResponse implements ICommunicationClientResponse {

		@Override 
		public void onResponse(final String requestID, final Object response) {
			// Stores into the thread-local of whatever thread runs this callback.
			sInstance.setCommClientResponse(response);
		}

		@Override 
		public void onRemoveRequest() {

		}

		@Override 
		public void onError(final String errorMsg) {

		}
	}

	/**
	 * asmFixes must be a JSON object keyed by AAID; each entry may give title and description as
	 * string resource names, userVerification as a number, and icon as a drawable name.
	 */
	private void applyAsmFixes(AuthenticatorInfo authInfo, JsonElement asmFixes) {
		JsonObject auths = asmFixes.getAsJsonObject();
		JsonElement details = auths.get(authInfo.aaid);
		if (details != null) {
			final String packageName = activityProxy.getApplicationContext().getPackageName();
			JsonElement title = details.getAsJsonObject().get("title");
			if (title != null) {
				final String titleId = title.getAsString();
				// Resource names are looked up in the application's own package, not the package
				// of the request.
				final int titleRes = activityProxy.getApplicationContext().getResources().getIdentifier(titleId, "string", packageName);
				authInfo.title = activityProxy.getApplicationContext().getResources().getString(titleRes);
			}
			JsonElement description = details.getAsJsonObject().get("description");
			if (description != null) {
				final String descId = description.getAsString();
				final int descRes = activityProxy.getApplicationContext().getResources().getIdentifier(descId, "string", packageName);
				authInfo.description = activityProxy.getApplicationContext().getResources().getString(descRes);
			}
			JsonElement userVerification = details.getAsJsonObject().get("userVerification");
			if (userVerification != null) {
				authInfo.userVerification = userVerification.getAsLong();
			}
			JsonElement icon = details.getAsJsonObject().get("icon");
			if (icon != null) {
				final String fileName = icon.getAsString();
				final int iconRes = activityProxy.getApplicationContext().getResources().getIdentifier(fileName, "drawable", packageName);
				Resources res = activityProxy.getApplicationContext().getResources();
				Bitmap bitmapFromDrawable = BitmapFactory.decodeResource(res, iconRes);
				if (bitmapFromDrawable != null) {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					bitmapFromDrawable.compress(CompressFormat.PNG, 100, byteArrayOutputStream );
					authInfo.icon = "data:image/png;base64," + Base64.encodeToString( byteArrayOutputStream.toByteArray(), Base64.NO_WRAP );
				} else {
					Logger.e( TAG, "Failed to find authenticator icon resource" );
				}
			}
		}
	}
	
	public void setCommClientResponse(Object responseObj) {
		responseHolder.set(responseObj);
	}

	public void setCommClientError(String errorMsg) {
		errorHolder.set(errorMsg);
	}

	private static AuthenticatorManager sInstance;

	private static final String TAG = "AuthenticatorManager";
	private static final Tabulator tabulator = Tabulator.getInstance();

	/**
	 * Public constant with value 0, not read in this class.
	 */
	public static final int defaultFlags = 0;

	/**
	 * Authenticators keyed by module name plus AAID, shared across threads, so a concurrent map is
	 * used.
	 */
	private final Map<String, Authenticator> authenticators = new ConcurrentHashMap<String, Authenticator>();
	/**
	 * One slot per thread, so concurrent executeAsmRequest calls on different threads don't
	 * overwrite each other's reply or error.
	 */
	private final ThreadLocal<Object> responseHolder = new ThreadLocal<Object>();
	private final ThreadLocal<String> errorHolder = new ThreadLocal<String>();
	private ActivityProxy activityProxy;

	private final AuthnrInfoMgnr authnrInfoManager = new AuthnrInfoMgnr();
	private ASMCommunicationClientProxy commClientProxy;
}
