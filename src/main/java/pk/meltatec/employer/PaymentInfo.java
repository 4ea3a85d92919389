/*
 * Holds one payment session as two strings that start empty. getPaymentToken returns the same
 * value as getTransactionId.
 */
package pk.meltatec.employer;

/**
 * The card payment session the server opens: the payment page's URL and its transaction id.
 */
public class PaymentInfo {
    /**
     * Both fields start as "", so a getter called before its setter returns an empty string, not
     * null.
     */
    private String paymentUrl = "", transactionId = "";

    public void setPaymentPortal(String paymentUrl) { this.paymentUrl = paymentUrl; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }

    public String getPaymentUrl() { return paymentUrl; }
    public String getTransactionId() { return transactionId; }
    public String getPaymentToken() { return transactionId; }
}
