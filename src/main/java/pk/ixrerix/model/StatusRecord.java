package pk.ixrerix.model;

/**
 * Every field starts empty, and isDefault starts false, so a new record is not the default company.
 */
public class StatusRecord extends Object
{
	public String code;
	public String name;
	public Boolean isDefault;
	public String groupType;
	public String created;
	public String supportApprove;
	
    public StatusRecord()
    {
    	super();
    	this.code = "";
    	this.name = "";
    	this.isDefault = false;
    	this.groupType = "";
    	this.created = "";
        this.supportApprove = "";
    }
    
    public String getSupportApprove()
    {
    	return this.supportApprove;
    }
    
    public void setSupportApprove(String value)
    {
    	this.supportApprove = value;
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
	 * Only the exact, case-sensitive "Y" sets isDefault; "y", "N", "" or anything else gives false,
	 * and a null argument throws.
	 */
	public void setIsDefault(String value)
	{
		if (value.equals("Y"))
		{
			this.isDefault = true;	
		} 
		else
		{
			this.isDefault = false;
		}
	}
	
	public void setGroupType(String value)
	{
		this.groupType = value;
	}
	
	public void setCreated(String value)
	{
		this.created = value;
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
	 * Returns a Boolean object, which the constructor and setIsDefault always leave non-null.
	 */
	public Boolean isDefault()
	{
		return this.isDefault;
	}
	
	public String getCreated()
	{
		return this.created;
	}
}
