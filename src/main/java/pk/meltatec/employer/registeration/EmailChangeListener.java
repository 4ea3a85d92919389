/*
 * Callback that lets EditEmailDialog report a confirmed email to its host.
 */
package pk.meltatec.employer.registeration;

public interface EmailChangeListener {
	
	
	public void onEmailChanged(boolean refreshEmail);
}
