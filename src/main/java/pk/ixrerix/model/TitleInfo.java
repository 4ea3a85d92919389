/*
 * Holds a title and a subtitle as text, both starting at "". The setters store values as given,
 * null included, so the getters can return null.
 */
package pk.ixrerix.model;

public class TitleInfo 
{
    public String title;
    public String subtitle;
    
    public TitleInfo()
    {
    	this.title = "";
    	this.subtitle = "";
    }
    
    public String getTitle()
    {
    	return this.title;
    }
    
    public void setTitle(String title)
    {
    	this.title = title;
    }
    
    public String getSubtitle()
    {
    	return this.subtitle;
    }
    
    public void setSubtitle(String subtitle)
    {
    	this.subtitle = subtitle;
    }
}
