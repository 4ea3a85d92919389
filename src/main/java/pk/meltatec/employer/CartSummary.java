package pk.meltatec.employer;

/**
 * Element type of the unused cart lists some screens declare; it has no members.
 */
public class CartSummary {
}
