/*
 * Sends one HTTP request synchronously, using the request settings held in the inherited
 * HttpClient fields, and writes the results back into them. A fresh OkHttpClient is built on every
 * call from the timeouts, the redirect flag and the optional socket factory. The request is then
 * assembled from the URL, method, optional body and headers, logged, and executed. Afterwards the
 * status code, the body text and the server's leaf certificate are stored, and the instance itself
 * is returned so the results can be read from it.
 */
package com.dorrotro.android.client.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClientOkhttp extends HttpClient
{
    private static final String TAG = "HttpClientOkhttp";

    @Override
    public HttpClient sendRequest() throws IOException, CertificateEncodingException
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(defaultConnectionTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(defaultSocketTimeout, TimeUnit.MILLISECONDS)
            .followRedirects(mFollowRedirects);

        if(mSocketFactory != null) {
            // OkHttp needs a trust manager alongside a custom socket factory; the one supplied
            // here trusts the platform's built-in certificate authorities.
            builder.sslSocketFactory(mSocketFactory, new HandshakeCertificates.Builder().addPlatformTrustedCertificates().build().trustManager());
        }
        OkHttpClient client = builder.build();

        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(mURL);

        // The body is created with no media type, so no Content-Type comes from it; any such
        // header must be in mHeaders. OkHttp rejects a body on GET or HEAD, and rejects a missing
        // body on methods such as POST.
        RequestBody message = mMessage != null ? RequestBody.create(mMessage, null) : null;
        requestBuilder.method(mHttpMethod.name(), message);

        if(mHeaders != null) {
            for(String key : mHeaders.keySet()) {
                requestBuilder.addHeader(key, mHeaders.get(key));
            }
        }

        Request request = requestBuilder.build();

        Logger.d(TAG, String.format("The request headers:\n%s %s\n%s", request.method(), request.url(), request.headers()));

        if(mMessage != null) {
            Logger.d(TAG, "The request message: " + mMessage);
        }

        Response response;
        try {
            // Any failure, including runtime exceptions, is rethrown as IOException with the cause
            // attached.
            response = client.newCall(request).execute();
        } catch(Exception e) {
            throw new IOException("Failed to execute the request", e);
        }

        mStatus = response.code();
        ResponseBody body = response.body();
        // string() reads the whole body into memory; a response with no body yields an empty
        // string.
        mResponse = body != null ? body.string() : "";

        // Over plain HTTP there is no handshake and no TLS certificate is stored; otherwise only
        // the first (leaf) certificate is kept, URL-safe Base64 with no line breaks.
        List<Certificate> certificateList = response.handshake() != null
                ? response.handshake().peerCertificates() : Collections.emptyList();
        if(certificateList.size() > 0) {
            setTlsCert(Base64.encodeToString(certificateList.get(0).getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP));
        }

        Logger.d(TAG, "The response headers:\n" + response.headers());

        if(mResponse != null) {
            Logger.d(TAG, "The response message: " + mResponse);
        }

        return this;
    }
}
