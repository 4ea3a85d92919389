/*
 * Fields are package-private and have no setters, so only code in this package can fill them. Each
 * getter returns its field unchanged.
 */
package pk.meltatec.employer;

/**
 * The invoice shown by ShowInvoice (Navigator.jobDetails); nothing fills it yet, so every text is
 * empty and it is not saved.
 */
public class InvoiceDetails {
    String invoiceId = "", invoiceDate = "", companyName = "", amount = "", status = "";
    String description = "", period = "", couponCode = "", detailsHtml = "", shareText = "", jobId = "";
    /**
     * Starts false; no method here changes it.
     */
    boolean saved = false;

    public String getInvoiceId() { return invoiceId; }
    public String getInvoiceDate() { return invoiceDate; }
    public String getCompanyName() { return companyName; }
    public String getAmount() { return amount; }
    public String getStatus() { return status; }
    public String getDescription() { return description; }
    public String getPeriod() { return period; }
    public String getCouponCode() { return couponCode; }
    public String getDetailsHtml() { return detailsHtml; }
    public String getShareText() { return shareText; }
    public String getJobId() { return jobId; }
    public boolean isSaved() { return saved; }
}
