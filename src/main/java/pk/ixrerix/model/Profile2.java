/*
 * Holds one payment transaction as text fields: amount, method, date, discount details,
 * transaction and item ids, invoice file, and payment and transaction status. The constructor
 * starts every field at "". Each setter stores its argument as given, null included, so a field
 * can later read as null. Getters exist for amount, date, discount type, discount availed and
 * currency; the other fields are read through their public declarations.
 */
package pk.ixrerix.model;

public class Profile2 
{
    /**
     * amount is text, so no number parsing or sign check is made when it is set.
     */
    public String amount;
    public String transMethod;
    public String transDate;
    /**
     * postalCode is kept as raw text; no format is enforced.
     */
    public String postalCode;
    public String discountType;
    public String transId;
    /**
     * itemIds is one string; the class does not split it into separate ids or check their count.
     */
    public String itemIds;
    public String discountAvailed;
    public String invoiceFile;
    /**
     * paymentStatus and transStatus are independent, and setting one does not change the other.
     */
    public String paymentStatus; 
    /**
     * transStatus is a string, so any value, "" included, is accepted with no check.
     */
    public String transStatus; 
    /**
     * currency is stored as given, with no check.
     */
    public String currency; 

    public Profile2()
    {
    	super();
    	this.amount = "";
    	this.transMethod = "";
    	this.transDate = "";
    	this.postalCode = "";
    	this.discountType = "";
    	this.transId = "";
    	this.itemIds = "";
    	this.discountAvailed = "";
    	this.invoiceFile = "";
    	this.paymentStatus = ""; 
    	this.transStatus = ""; 
    	this.currency = "";
    }
    
    public void setAmount(String amount)
    {
    	this.amount = amount;
    }
    
    public void setTransMethod(String transMethod)
    {
    	this.transMethod =   transMethod;
    }
    
    public void setTransDate(String transDate)
    {
    	this.transDate = transDate;
    }
    
    public void setPostalCode(String postalCode)
    {
    	this.postalCode = postalCode;
    }
    
    public void setDiscountType(String discountType)
    {
    	this.discountType = discountType;
    }
    
    public void setTransId(String transId)
    {
    	this.transId = transId;
    }
    
    public void setItemIds(String itemIds)
    {
    	this.itemIds = itemIds;
    }
    
    public void setDiscountAvailed(String discountAvailed)
    {
    	this.discountAvailed = discountAvailed;
    }
    
    public void setInvoiceFile(String invoiceFile)
    {
    	this.invoiceFile = invoiceFile;
    }
    
    public void setPaymentStatus(String paymentStatus)
    {
    	this.paymentStatus = paymentStatus; 
    }
    
    public void setTransStatus(String transStatus)
    {
    	this.transStatus = transStatus; 
    }
    
    public void setCurrency(String currency)
    {
    	this.currency = currency;
    }
    
    public String getAmount()
    {
    	return this.amount;
    }
    
    public String getTransDate()
    {
    	return this.transDate;
    }
    
    public String getDiscountType()
    {
    	return this.discountType;
    }
    
    public String getDiscountAvailed()
    {
    	return this.discountAvailed;
    }
    
    public String getCurrency()
    {
    	return this.currency;
    }
}
