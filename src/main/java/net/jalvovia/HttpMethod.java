package net.jalvovia;

/**
 * The acceptable HTTP methods when consuming web services.
 */
public enum HttpMethod {

	/**
	 * Fixed set of methods, so a request can never carry a verb outside this list.
	 */
	GET,
	POST,
	PUT,
	PATCH,
	HEAD,
	DELETE
}
