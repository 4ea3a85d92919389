package pk.ixrerix.model;

/**
 * token and userId start as ""; the setters store any value, including null, so the getters can
 * return null.
 */
public class Session 
{
    private String token;
    private String userId;

    public Session()
    {
    	super();
    	this.token = "";
    	this.userId = "";
    }
    
    public void setToken(String token)
    {
    	this.token = token;
    }
    
    public void setUserId(String userId)
    {
    	this.userId = userId;
    }
    
    public String getToken()
    {
    	return this.token;
    }
    
    public String getUserId()
    {
    	return this.userId;
    }
}
