package pk.ixrerix.model;

import java.util.ArrayList;

/**
 * The jobTypes list is created here and never replaced, so it stays non-null.
 */
public class Group 
{
    public String jobStatus;
    public String jobPackage;
    public ArrayList<JobType> jobTypes;
    
    public Group()
    {
    	this.jobStatus = "";
    	this.jobPackage = "";
    	this.jobTypes = new ArrayList<JobType>();
    }
    
    public void setJobPackage(String value)
    {
    	this.jobPackage = value;
    }
    
    /**
     * jobPackage is left unchanged here, and the same list object is emptied, not replaced.
     */
    public void clear()
    {
    	this.jobStatus = "";
    	this.jobTypes.clear();
    }
    
    public void setJobStatus(String value)
    {
    	this.jobStatus = value;
    }
}
