// Stand-in for xUtils 2 (not served on Maven Central): holds the request method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
