/*
 * Read-only description of an HTTP request: URL, header map, method and body.
 */
package app.http;

import app.http2.HttpBody;

import net.jalvovia.HttpMethod;

import java.util.Map;

public interface RequestSpec {

    String getUrl();

    Map<String, String> getHeaders();

    HttpMethod getMethod();

    HttpBody getBody();
}
