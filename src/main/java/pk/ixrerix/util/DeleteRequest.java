/*
 * Makes an HTTP DELETE request that can carry a body, because it extends the entity-enclosing
 * request base.
 */
package pk.ixrerix.util;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class DeleteRequest extends HttpEntityEnclosingRequestBase {
	@Override
	public String getMethod() {
		return "DELETE";
	}
	public DeleteRequest(final String url) {
		setURI(URI.create(url));
	} public DeleteRequest() {
	}
}
