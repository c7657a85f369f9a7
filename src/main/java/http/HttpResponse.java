/*
 * Read-only view of an HTTP response: its body, status code, headers and success flag.
 */
package http;

import java.util.Map;

import httpbody.ResponseBody;

public interface HttpResponse {
    ResponseBody getBody();

    int getCode();

    Map<String, String> getHeaders();

    boolean isSuccessful();
}
