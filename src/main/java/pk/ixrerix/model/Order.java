package pk.ixrerix.model;

import java.util.ArrayList;

/**
 * All string fields start empty and the item list starts non-null, so callers can append items
 * without a null check.
 */
public class Order 
{
	public String orderId;
	public String customer;
    public String status;
    public String notes;
    public ArrayList<ItemDetail> items; 
    
    public Order()
    {
    	super();
    	this.orderId = "";
    	this.customer = "";
    	this.status = "";
    	this.notes = "";
    	this.items = new ArrayList<ItemDetail>();
    }
    
    /**
     * Keeps the same list object and only clears it, so any caller holding a reference to items
     * sees it emptied too.
     */
    public void reset()
    {
    	this.orderId = "";
    	this.customer = "";
    	this.status = "";
    	this.notes = "";
    	this.items.clear();
    }

    public void setOrderId(String orderId)
    {
    	this.orderId = orderId;
    }
    
    public void setCustomer(String customer) 
    {
    	this.customer = customer;
    }
	
    public void setStatus(String status) 
    {
    	this.status = status;
    }
    
    public void setNotes(String notes) 
    {
    	this.notes = notes;
    }
    
    /**
     * Duplicates and null items are accepted; the list keeps them in insertion order.
     */
    public void addItem(ItemDetail item)
    {
    	this.items.add(item);
    }
    
    public String getOrderId()
    {
    	return this.orderId;
    }
    
    public String getCustomer()
    {
    	return this.customer;
    }
    
    public String getStatus()
    {
    	return this.status;
    }
    
    public String getNotes()
    {
    	return this.notes;
    }
}
