package pk.ixrerix.model;

/**
 * Every field starts empty, and active starts false, so a new record reads as inactive.
 */
public class StatusRecord extends Object
{
	public String code;
	public String name;
	public Boolean active;
	public String type;
	public String category;
	public String label;
	
    public StatusRecord()
    {
    	super();
    	this.code = "";
    	this.name = "";
    	this.active = false;
    	this.type = "";
    	this.category = "";
        this.label = "";
    }
    
    public String getLabel()
    {
    	return this.label;
    }
    
    public void setLabel(String value)
    {
    	this.label = value;
    }
    
    public void setCode(String value)
	{
		this.code = value;
	}
	
	public void setName(String value)
	{
		this.name = value;
	}
	
	/**
	 * Only the exact, case-sensitive "Y" sets active; "y", "N", "" or anything else gives false,
	 * and a null argument throws.
	 */
	public void setActive(String value)
	{
		if (value.equals("Y"))
		{
			this.active = true;	
		} 
		else
		{
			this.active = false;
		}
	}
	
	public void setType(String value)
	{
		this.type = value;
	}
	
	public void setCategory(String value)
	{
		this.category = value;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns a Boolean object, which the constructor and setActive always leave non-null.
	 */
	public Boolean isActive()
	{
		return this.active;
	}
	
	public String getCategory()
	{
		return this.category;
	}
}
