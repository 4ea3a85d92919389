package pk.ixrerix.model;

import java.util.ArrayList;

/**
 * The entries list is created here and never replaced, so it stays non-null.
 */
public class Group 
{
    public String title;
    public String description;
    public ArrayList<JobType> entries;
    public ArrayList<JobType> jobTypes;
    
    public Group()
    {
    	this.title = "";
    	this.description = "";
    	this.entries = new ArrayList<JobType>();
    	this.jobTypes = this.entries;
    }
    
    public void setDescription(String value)
    {
    	this.description = value;
    }
    
    /**
     * description is left unchanged here, and the same list object is emptied, not replaced.
     */
    public void clear()
    {
    	this.title = "";
    	this.entries.clear();
    }
    
    public void setTitle(String value)
    {
    	this.title = value;
    }
}
