/*
 * Holds per-job CV counts, total and new, together with the job id and title, all as text starting
 * at "".
 */
package pk.ixrerix.model;

public class Summary 
{
    public String jobId;
    public String jobTitle;
    public String totalCvs;
    /**
     * newCvs is independent of totalCvs, and nothing checks that it is not larger.
     */
    public String newCvs;
    
    public Summary()
    {
    	super();
    	this.jobId = "";
    	this.jobTitle = "";
    	this.totalCvs = "";
    	this.newCvs = "";
    }
    
    /**
     * Each setter stores its argument as given, null included.
     */
    public void setJobId(String jobId)
    {
    	this.jobId = jobId;
    }
    
    public void setJobTitle(String jobTitle)
    {
    	this.jobTitle = jobTitle;
    }
    
    /**
     * totalCvs is kept as a string, so no number check or parsing is done here.
     */
    public void setTotalCvs(String totalCvs)
    {
    	this.totalCvs = totalCvs;
    }
    
    public void setNewCvs(String newCvs)
    {
    	this.newCvs = newCvs;
    }
    
    public String getJobTitle()
    {
    	return this.jobTitle;
    }
    
    public String getTotalCvs()
    {
    	return this.totalCvs;
    }
    
    public String getNewCvs()
    {
    	return this.newCvs;
    }
}
