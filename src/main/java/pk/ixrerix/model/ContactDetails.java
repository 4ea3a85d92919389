package pk.ixrerix.model;

public class ContactDetails 
{
    private String name;
    private String phone;
    private String email;
    private String address;
    
    public void setName(String value)
    {
    	this.name = value;
    }
    
    public void setPhone(String value)
    {
    	this.phone = value;
    }
    
    public void setEmail(String value)
    {
    	this.email = value;
    }
    
    public void setAddress(String value)
    {
    	this.address = value;
    }
    
    /**
     * True when any one of the four fields is non-null and not empty; a field that was never set
     * counts as empty.
     */
    public boolean hasContactInfo()
    {
    	boolean result = false;
    	
    	// A whitespace-only value such as " " still counts as contact info, because only exact
    	// equality with "" is tested.
    	if ((this.name != null && !this.name.equals(""))
			|| (this.phone != null && !this.phone.equals(""))
			|| (this.email != null && !this.email.equals(""))
			|| (this.address != null && !this.address.equals("")))
    	{
    		result = true;
    	}
    	
    	return result;
    }
}
