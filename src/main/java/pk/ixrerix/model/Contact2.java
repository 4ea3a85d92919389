package pk.ixrerix.model;

/**
 * All four fields start as "", so the getters never return null.
 */
public class Contact2 
{
	public String firstName;
	public String lastName;
	public String phone;
	public String email;
	
	public Contact2()
    {
    	super();
    	this.firstName = "";
    	this.lastName = "";
    	this.phone = "";
    	this.email = "";
    }
    
    /**
     * Only the exact lowercase "null" becomes ""; "NULL" is kept as is, and a real null argument
     * throws NullPointerException.
     */
    public void setFirstName(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.firstName = value;
    	} 
    	else 
    	{
    		this.firstName = "";
    	}
    }
    
    public void setLastName(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.lastName = value;
    	} 
    	else
    	{
    		this.lastName = "";
    	}
    }
    
    /**
     * The same case-sensitive "null" check applies to phone.
     */
    public void setPhone(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.phone = value;
    	} 
    	else
    	{
    		this.phone = "";
    	}
    }
    
    public void setEmail(String value)
    {
    	if (!value.equals("null"))
    	{
    		this.email = value;
    	} 
    	else
    	{
    		this.email = "";
    	}
    }
    
    public String getFirstName()
    {
    	return this.firstName;
    }
    
    public String getLastName()
    {
    	return this.lastName;
    }
    
    public String getPhone()
    {
    	return this.phone;
    }
    
    public String getEmail()
    {
    	return this.email;
    }
}
