/*
 * Builds and sends one HTTP or HTTPS request through HttpURLConnection using fluent setters. The
 * status code, response headers and body text are kept on the instance, along with the server
 * certificate for HTTPS. Instances come from createInstance, which asks a replaceable static
 * Factory for a client and applies the configured request timeout. Callers set the URL, which
 * sendRequest needs, plus the method, headers, cookies and body, then call sendRequest and read
 * the results through the getters. The certificate is stored in a channel-bindings map keyed by
 * the four protected constant names.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

	protected static final String serverEndPoint = "serverEndPoint";
	protected static final String cid_pubkey = "cid_pubkey";
	protected static final String tlsServerCertificate = "tlsServerCertificate";
	protected static final String tlsUnique = "tlsUnique";

	/**
	 * Swapped by setFactory; createInstance always obtains new clients through it.
	 */
	private static Factory factory = new Factory();

	protected Map<String, String> mHeaders;
	protected String mMessage;
	protected HttpMethod mHttpMethod = HttpMethod.POST;
	protected Map<String, List<String>> mResponseHeaders;
	protected int mStatus;
	/**
	 * Empty until a request completes, and reset to empty when the status code is not one whose
	 * body is read.
	 */
	protected String mResponse = "";
	protected boolean mFollowRedirects = true;
	protected SSLSocketFactory mSocketFactory;
	protected Map<String,String> mChannelBindings = null;
	protected int defaultConnectionTimeout;
	protected int defaultSocketTimeout;
	protected URL mURL;

	/**
	 * A new cookie value is put in front of any existing Cookie header, joined with ';', so "a=1"
	 * and then "b=2" give "b=2;a=1".
	 */
	public HttpClient addCookies(String value){
		if (mHeaders == null){
			mHeaders = new HashMap<>();
		} else if (mHeaders.containsKey("Cookie")){
			value += ";" + mHeaders.get("Cookie");
		}
		mHeaders.put("Cookie", value);
		return this;
	}

	public HttpClient addHeader(String headerName, String headerValue) {
		if (mHeaders == null){
			mHeaders = new HashMap<>();
		}

		mHeaders.put(headerName, headerValue);
		return this;
	}

	public Map<String,String> createChannelBindings () {
		// Replaces any previous map with a new one holding all four keys mapped to null, so
		// earlier bindings are discarded.
		mChannelBindings = new HashMap<>();
		mChannelBindings.put(serverEndPoint, null);
		mChannelBindings.put(tlsServerCertificate, null);
		mChannelBindings.put(cid_pubkey, null);
		mChannelBindings.put(tlsUnique, null);
		return mChannelBindings;
	}

	public Map<String,String> getChannelBindings () {
		return mChannelBindings;
	}

	public String getHeader(String headerName, int index) {
		List<String> headerValue = mResponseHeaders != null ?
				mResponseHeaders.get(headerName) : null;
		// Returns null when there are no response headers, when the header is absent, or when the
		// index is past its last value.
		return headerValue != null && headerValue.size() > index ? headerValue.get(index) : null;
	}

	public List<String> getHeader(String headerName) {
		return mResponseHeaders != null ? mResponseHeaders.get(headerName) : null;
	}

	public String getResponse() {
		return mResponse;
	}

	public int getStatusCode() {
		return mStatus;
	}

	public String getTlsCert () {
		// Reads mChannelBindings directly, so it needs a prior HTTPS sendRequest or a
		// createChannelBindings call.
		return mChannelBindings.get(tlsServerCertificate);
	}

	private void logRequest(HttpURLConnection urlConnection){
		Logger.d("HttpClient", "The request headers: " + urlConnection.getRequestMethod() + " " +
				urlConnection.getURL() + " "
                + urlConnection.getRequestProperties());
        if (mMessage != null) {
            Logger.d("HttpClient", "The request message: " + mMessage);
        }
	}

	private void logResponse(HttpURLConnection urlConnection){
		Logger.d("HttpClient", "The response headers: " + urlConnection.getHeaderFields());
        if (mResponse != null) {
            Logger.d("HttpClient", "The response message: " + mResponse);
        }
	}

	public static HttpClient createInstance(Context ctx){
		synchronized (factory){
            HttpClient client = factory.createInstance();
            // The same configured value becomes both the connect timeout and the read timeout.
            int timeout = AppSDKConfig.getInstance(ctx).get(AppSDKConfig.Key.requestTimeout).getAsInt();
            return client.setTimeout(timeout, timeout);
        }
	}

	public static void setFactory(Factory factory){
		synchronized (HttpClient.factory){
			HttpClient.factory = factory;
		}
	}

	public HttpClient sendRequest() throws IOException, CertificateEncodingException {
		HttpURLConnection urlConnection = null;
		try {
            urlConnection = (HttpURLConnection) mURL.openConnection();
            // The socket factory from setAllowedSSLProtocols is applied only to HTTPS connections.
            if (urlConnection instanceof HttpsURLConnection && mSocketFactory != null) {
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(mSocketFactory);
            }

            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(defaultConnectionTimeout);
            urlConnection.setReadTimeout(defaultSocketTimeout);
            urlConnection.setRequestMethod(mHttpMethod.name());
            urlConnection.setInstanceFollowRedirects(mFollowRedirects);

            if (mHeaders != null){
                for (String headerName : mHeaders.keySet()) {
                    urlConnection.setRequestProperty(headerName, mHeaders.get(headerName));
                }
            }
            logRequest(urlConnection);
            // A body is written only for non-GET methods with a non-empty message, and getBytes
            // encodes it in the platform default charset.
            if (mMessage != null && mMessage.length() > 0  && mHttpMethod != HttpMethod.GET) {
                urlConnection.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                out.write(mMessage.getBytes());
                out.flush();
                out.close();
            }

            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            mStatus = urlConnection.getResponseCode();
            mResponseHeaders = urlConnection.getHeaderFields();

            // A body is read only for status 200, 400, 401 or 500; any other status logs an error
            // and leaves the response empty.
            if (mStatus != HttpURLConnection.HTTP_OK &&
                    mStatus != 400 &&
                    mStatus != HttpURLConnection.HTTP_INTERNAL_ERROR &&
                    mStatus != HttpURLConnection.HTTP_UNAUTHORIZED ) {
                Logger.e("HttpClient", "HTTPs request failed with error code: " + mStatus + " : " +
                        mURL.toString());
                mResponse = "";
            } else {
                // A 200 response is read from the input stream, while 400, 401 and 500 are read
                // from the error stream.
                InputStream is = mStatus == HttpURLConnection.HTTP_OK ? urlConnection.getInputStream() :
                        urlConnection.getErrorStream();
                // getErrorStream can return null, so an empty stream is used instead and yields an
                // empty body.
                if (is == null) {
                    is = new ByteArrayInputStream(new byte[0]);
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(is, Charsets.utf8Charset));
                StringBuilder result = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so a multi-line body is joined without
                // newlines.
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();
                mResponse = result.toString();
            }

            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection ucs = (HttpsURLConnection) urlConnection;
                // Only the first certificate of the server chain, which is the server's own, is
                // captured.
                Certificate cert = ucs.getServerCertificates()[0];
                byte[] encodedCert = cert.getEncoded();
                // URL-safe Base64 with padding; the regex removes the line breaks that the encoder
                // inserts without NO_WRAP.
                String certStr =  android.util.Base64.encodeToString(encodedCert,
                        android.util.Base64.URL_SAFE).replaceAll("\\r\\n|\\n\\r|\\n|\\r","");

                setTlsCert(certStr);
            }
            logResponse(urlConnection);
        } finally {
            // The connection is released even when writing or reading throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
		return this;
	}


	public HttpClient setCookies(String value){
		// Unlike addCookies, this replaces any existing Cookie header.
		return addHeader("Cookie", value);
	}

	public HttpClient setFollowRedirects(boolean value){
		mFollowRedirects = value;
		return this;
	}

	public HttpClient setMessage(String message){
		mMessage = message;
		return this;
	}

	public HttpClient setMethod(HttpMethod value){
		mHttpMethod = value;
		return this;
	}


	public HttpClient setTimeout(int connectionOut, int socketOut){
		defaultConnectionTimeout = connectionOut;
		defaultSocketTimeout = socketOut;
		return this;
	}

	public void setTlsCert(String tlsCert){
		// The map is rebuilt first, so only the certificate entry is non-null afterwards and
		// values stored earlier are lost.
		Map<String,String> channelBindings = createChannelBindings ();
		channelBindings.put(tlsServerCertificate, tlsCert);
	}

	public HttpClient setAllowedSSLProtocols(String[] protocolsAllowed) {
		// A null array leaves any previously set socket factory in place.
		if(protocolsAllowed != null){
            mSocketFactory = new TlsSocketFactory(protocolsAllowed);
        }
		return this;
	}


	public HttpClient setUrl(String value) throws MalformedURLException {
		// The URL is parsed here, so a malformed URL fails at this call rather than in
		// sendRequest.
		mURL = new URL(value);
		return this;
	}

	public enum HttpMethod {
		GET,
		POST
	}

	public static class Factory {
	    public  HttpClient createInstance(){
			return new HttpClient();
		}
	}
}
