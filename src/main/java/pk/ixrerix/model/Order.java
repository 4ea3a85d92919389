/*
 * Holds an order's total, net and tax amounts and tax rate as text, along with a list of
 * ItemDetail entries, and can be emptied for reuse with reset.
 */
package pk.ixrerix.model;

import java.util.ArrayList;

public class Order 
{
	public String totalAmount;
	public String netAmount;
    public String taxAmount;
    public String taxRate;
    /**
     * The list is created once in the constructor and never replaced, so it stays non-null.
     */
    public ArrayList<ItemDetail> items; 
    
    public Order()
    {
    	super();
    	this.totalAmount = "";
    	this.netAmount = "";
    	this.taxAmount = "";
    	this.taxRate = "";
    	this.items = new ArrayList<ItemDetail>();
    }
    
    /**
     * reset clears the existing list in place, so any code holding a reference to items sees it
     * emptied too.
     */
    public void reset()
    {
    	this.totalAmount = "";
    	this.netAmount = "";
    	this.taxAmount = "";
    	this.taxRate = "";
    	this.items.clear();
    }

    public void setTotalAmount(String totalAmount)
    {
    	this.totalAmount = totalAmount;
    }
    
    public void setNetAmount(String netAmount) 
    {
    	this.netAmount = netAmount;
    }
	
    public void setTaxAmount(String taxAmount) 
    {
    	this.taxAmount = taxAmount;
    }
    
    public void setTaxRate(String taxRate) 
    {
    	this.taxRate = taxRate;
    }
    
    /**
     * Items are appended in call order, and duplicates and null are accepted. The amount fields
     * are not recomputed from the items.
     */
    public void addItem(ItemDetail item)
    {
    	this.items.add(item);
    }
    
    public String getTotalAmount()
    {
    	return this.totalAmount;
    }
    
    public String getNetAmount()
    {
    	return this.netAmount;
    }
    
    public String getTaxAmount()
    {
    	return this.taxAmount;
    }
    
    public String getTaxRate()
    {
    	return this.taxRate;
    }
}
