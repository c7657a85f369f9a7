/*
 * Holds the origin, TLS data and check-policy-only flag for web transaction calls, and loads the
 * FIDO JavaScript from raw resources. setOrigin trims the given URL to scheme and authority before
 * storing it.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;

import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public class WebRequestParams {

	/**
	 * FIDO API parameters, used for web transaction calls
	 */
	private String origin = null;
	private String tlsData = null;
	private boolean checkPolicyOnly = false;  
	
	public static String getFidoJS(Context context) {
		String injectedFidoJS = null;

		// The two resources are joined with a newline between them, with the mfacsdk one first.
		String mfacSdk = readRawFile(context, "mfacsdk");
		if (mfacSdk != null) {
			injectedFidoJS = mfacSdk + "\n";
		}

		String injectedFido = readRawFile(context, "injectedfido");
		if (injectedFido != null) {
			injectedFidoJS += injectedFido;
		}

		return injectedFidoJS;
	}

	public static String readRawFile(Context context, String name) {
		InputStream fin = null;
		String rawContent = null;
		
        try {
	        	// The raw resource is found by name at run time. An unknown name gives id 0, so
	        	// openRawResource throws; that and any read error are logged, and null is
	        	// returned.
	        	int resId = context.getResources().getIdentifier(
	        			name, "raw", context.getPackageName());    		
	        	fin = context.getResources().openRawResource(resId);

	            int length = fin.available();
	            byte [] buffer = new byte[length];
	            fin.read(buffer);

	            rawContent = new String(buffer, Charsets.utf8Charset);

	        } 
	        catch (Exception e) {
	            Logger.e("WebRequestParams", "Error reading " + name + " file" , e);
	        }
			finally {
				if (fin != null) {
					try {
						fin.close();
					}
					catch (IOException e) {
			            Logger.e("WebRequestParams", "Error reading " + name + " file" , e);
			            // A failed close also discards any content already read.
			            rawContent = null;
					}
				}
			}
		
		return rawContent;
	}
	
	public boolean getCheckPolicyOnly() {
		return checkPolicyOnly;
	}
	
	public String getOrigin() {
		return origin;
	}
	
	public String getTlsData() {
		return tlsData;
	}

	public void setCheckPolicyOnly(boolean checkPolicyOnly) {
		this.checkPolicyOnly = checkPolicyOnly;
	}
	
	public void setOrigin(String origin) {
		int qPos = origin.indexOf('?');
		if (qPos != -1) {
			origin = origin.substring(0, qPos);
		}

		int schemeEnd = origin.indexOf("://");
		int btSlPos = origin.indexOf('/', schemeEnd == -1 ? 0 : schemeEnd + 3);
		if (btSlPos != -1) {
			origin = origin.substring(0, btSlPos);
		}
		
		this.origin = origin;
	}
	
	public void setTlsData(String tlsData) {
		this.tlsData = tlsData;
	}
}
