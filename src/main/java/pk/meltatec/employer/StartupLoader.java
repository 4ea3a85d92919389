/*
 * init does nothing, so calling it has no effect and needs no call order.
 */
package pk.meltatec.employer;

/**
 * The start's own loading step, run by the splash after the lookup lists: it has nothing to load
 * beyond them, since the heartbeat brings the rest.
 */
public class StartupLoader {
    public void init() {
    }
}
