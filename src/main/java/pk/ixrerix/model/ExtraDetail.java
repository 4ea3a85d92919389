/*
 * Holds a titled detail record with an id, a title, detail text, an active flag and a creation
 * date, all as strings that start at "".
 */
package pk.ixrerix.model;

/**
 * id, detail, active and dateCreated are stored as given; only the title setter filters the
 * text "null".
 */
public class ExtraDetail
{
    public String id;
    public String title;
    public String detail;
    public String active;
    public String dateCreated;
    
    public ExtraDetail()
    {
    	super();
    	this.id = "";
    	this.title = "";
    	this.detail = "";
    	this.active = "";
    	this.dateCreated = "";
    }
    
    public void setId(String id)
    {
    	this.id = id;
    }
    
    public void setTitle(String title)
    {
    	// The comparison is case-sensitive, so "NULL" is kept. A null title throws
    	// NullPointerException instead of being stored.
    	if (!title.equals("null"))
    	{
    		this.title = title;
    	}
    	else
    	{
    		this.title = "";
    	}
    }
    
    public void setDetail(String detail)
    {
    	this.detail = detail;
    }
    
    /**
     * active is a string, so any value is accepted with no check.
     */
    public void setActive(String value)
    {
    	this.active = value;
    }
    
    public void setDateCreated(String value)
    {
    	this.dateCreated = value;
    }
}
