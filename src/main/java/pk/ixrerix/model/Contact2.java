/*
 * Holds a service entry's credits, expiry date, product code and service name as text, each
 * starting as "". Every setter replaces the exact string "null" with "" and stores anything else
 * unchanged.
 */
package pk.ixrerix.model;

public class Contact2 
{
	public String credits;
	public String expiryDate;
	public String prodCode;
	public String serviceName;
	
	public Contact2()
    {
    	super();
    	this.credits = "";
    	this.expiryDate = "";
    	this.prodCode = "";
    	this.serviceName = "";
    }
    
    public void setCredits(String value)
    {
    	// The check is case-sensitive, so "NULL" or "Null" is stored as is. A null argument throws
    	// NullPointerException from equals rather than being stored.
    	if (!value.equals("null"))
    	{
    		this.credits = value;
    	} 
    	else 
    	{
    		this.credits = "";
    	}
    }
    
    /**
     * expiryDate stays text; no date parsing or comparison happens here.
     */
    public void setExpiryDate(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.expiryDate = value;
    	} 
    	else
    	{
    		this.expiryDate = "";
    	}
    }
    
    /**
     * The same case-sensitive "null" check applies to prodCode.
     */
    public void setProdCode(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.prodCode = value;
    	} 
    	else
    	{
    		this.prodCode = "";
    	}
    }
    
    public void setServiceName(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.serviceName = value;
    	} 
    	else
    	{
    		this.serviceName = "";
    	}
    }
    
    public String getCredits()
    {
    	return this.credits;
    }
    
    public String getExpiryDate()
    {
    	return this.expiryDate;
    }
    
    public String getProdCode()
    {
    	return this.prodCode;
    }
    
    public String getServiceName()
    {
    	return this.serviceName;
    }
}
