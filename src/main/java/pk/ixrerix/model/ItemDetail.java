/*
 * Holds one line item's name, description, currency, quantity, price and sbId as text, each
 * starting at "". Most setters map the word "null", in any letter case, to "", while setUnitPrice
 * does no mapping.
 */
package pk.ixrerix.model;

/**
 * Every field starts as an empty string; setUnitPrice stores the price unchanged.
 */
public class ItemDetail 
{
    public String name;
    public String description;
    public String currency;
    /**
     * quantity and price are strings, so no numeric parsing or range check happens here.
     */
    public String quantity;
    public String price;
    public String sbId;
    
    public ItemDetail()
    {
    	super();
    	this.name = "";
    	this.description = "";
    	this.currency = "";
    	this.quantity = "";
    	this.price = "";
    	this.sbId = "";
    }
    
    public void setName(String name)
    {
    	// Lower-casing first makes the check case-insensitive: "Null" and "NULL" both become "",
    	// while "nullable" is kept. A null argument throws NullPointerException at toLowerCase.
    	// The lowercased copy is only compared; the original text is what gets stored.
    	if (name.toLowerCase().equals("null"))
    	{
    		this.name = "";
    	}
    	else
    	{
    		this.name = name;
    	}
    }
    
    public void setDescription(String description)
    {
    	if (description.toLowerCase().equals("null"))
    	{
    		this.description = "";
    	}
    	else
    	{
    		this.description = description;
    	}
    }
    
    public void setCurrency(String currency)
    {
    	if (currency.toLowerCase().equals("null"))
    	{
    		this.currency = "";
    	}
    	else
    	{
    		this.currency = currency;
    	}
    }
    
    public void setQuantity(String quantity)
    {
    	if (quantity.toLowerCase().equals("null"))
    	{
    		this.quantity = "";
    	}
    	else
    	{
    		this.quantity = quantity;
    	}
    }
    
    public void setSbId(String sbId)
    {
    	if (sbId.toLowerCase().equals("null"))
    	{
    		this.sbId = "";
    	}
    	else
    	{
    		this.sbId = sbId;
    	}
    }
    
    /**
     * The parameter lands in the price field that getPrice reads. Both the text "null" and a null
     * argument are stored as given.
     */
    public void setUnitPrice(String price) { this.price = price; }

    public String getName()
    {
    	return this.name;
    }
    
    public String getDescription()
    {
    	return this.description;
    }
    
    public String getCurrency()
    {
    	return this.currency;
    }
    
    public String getPrice()
    {
    	return this.price;
    }
    
    public String getSbId()
    {
    	return this.sbId;
    }
 }
