package pk.ixrerix.model;

/**
 * Both fields start empty; the setters store arguments unchanged, null included.
 */
public class Login 
{
    private String username;
    private String password;

    public Login()
    {
    	super();
    	this.username = "";
    	this.password = "";
    }
    
    public void setUsername(String username)
    {
    	this.username = username;
    }
    
    public String getPassword()
    {
    	return this.password;
    }
    
    public void setPassword(String password)
    {
    	this.password = password;
    }
}
