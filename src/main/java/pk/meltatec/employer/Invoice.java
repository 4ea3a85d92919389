/*
 * Holds one invoice's number, amount, status, date and currency as strings that start as "". The
 * fields are public, so they can be set without the setters, and the setters store any value, null
 * included.
 */
package pk.meltatec.employer;

public class Invoice {
    public String invoiceNumber = "";
    public String amount = "";
    public String status = "";
    public String date = "";
    public String currency = "";

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String cp) {
        this.invoiceNumber = cp;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String cp) {
        this.amount = cp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String cp) {
        this.status = cp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String cp) {
        this.date = cp;
    }

    public String getCurrency() { return currency; }

    public void setCurrency(String cp) { this.currency = cp; }
}
