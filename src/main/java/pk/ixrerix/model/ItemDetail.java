package pk.ixrerix.model;

/**
 * Every field starts as an empty string; setUnitPrice stores the price unchanged.
 */
public class ItemDetail 
{
    public String code;
    public String description;
    public String unit;
    public String quantity;
    public String price;
    public String total;
    
    public ItemDetail()
    {
    	super();
    	this.code = "";
    	this.description = "";
    	this.unit = "";
    	this.quantity = "";
    	this.price = "";
    	this.total = "";
    }
    
    /**
     * The literal text "null" in any letter case, such as "NULL" or "Null", is stored as ""; a
     * real null argument throws NullPointerException.
     */
    public void setCode(String code)
    {
    	if (code.toLowerCase().equals("null"))
    	{
    		this.code = "";
    	}
    	else
    	{
    		this.code = code;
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
    
    public void setUnit(String unit)
    {
    	if (unit.toLowerCase().equals("null"))
    	{
    		this.unit = "";
    	}
    	else
    	{
    		this.unit = unit;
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
    
    /**
     * Same rule as the other setters: "null" in any case becomes "", and other text is stored
     * unchanged.
     */
    public void setTotal(String total)
    {
    	if (total.toLowerCase().equals("null"))
    	{
    		this.total = "";
    	}
    	else
    	{
    		this.total = total;
    	}
    }
    
    public void setUnitPrice(String price) { this.price = price; }

    public String getCode()
    {
    	return this.code;
    }
    
    public String getDescription()
    {
    	return this.description;
    }
    
    public String getUnit()
    {
    	return this.unit;
    }
    
    public String getPrice()
    {
    	return this.price;
    }
    
    public String getTotal()
    {
    	return this.total;
    }
 }
