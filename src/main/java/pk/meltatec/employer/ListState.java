/*
 * A mutable mode holder, shared through Navigator.companyListState, that a list screen reads when
 * it redraws.
 */
package pk.meltatec.employer;

/** How a list screen redraws: refresh mode 0 builds its adapter anew, any other mode only notifies it. */
public class ListState {
    public int refreshMode = 0;
}
