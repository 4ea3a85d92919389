package pk.ixrerix.model;

/**
 * id and title start as ""; the setters store any value, including null, so the getters can
 * return null.
 */
public class Session 
{
    private String id;
    private String title;

    public Session()
    {
    	super();
    	this.id = "";
    	this.title = "";
    }
    
    public void setId(String id)
    {
    	this.id = id;
    }
    
    public void setTitle(String title)
    {
    	this.title = title;
    }
    
    public String getId()
    {
    	return this.id;
    }
    
    public String getTitle()
    {
    	return this.title;
    }
}
