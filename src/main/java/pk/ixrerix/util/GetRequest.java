/*
 * Makes an HTTP GET request that can carry a body; URI.create throws IllegalArgumentException on a
 * malformed url.
 */
package pk.ixrerix.util;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class GetRequest extends HttpEntityEnclosingRequestBase {
	@Override
	public String getMethod() {
		return "GET";
	}
	public GetRequest(final String url) {
		setURI(URI.create(url));
	} public GetRequest() {
	}
}
