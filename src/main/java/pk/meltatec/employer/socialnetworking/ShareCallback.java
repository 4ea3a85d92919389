/*
 * Receives the outcome of a share from the Google+ and LinkedIn helpers: success or failure.
 */
package pk.meltatec.employer.socialnetworking;

public interface ShareCallback {
	public void onShareSuccess();
	public void onShareFailure();
}
