/*
 * Keeps a job id and a description as private text, both starting at "".
 */
package pk.ixrerix.model;

public class Login 
{
    private String jobId;
    private String description;

    public Login()
    {
    	super();
    	this.jobId = "";
    	this.description = "";
    }
    
    /**
     * jobId is stored as given, null included.
     */
    public void setJobId(String jobId)
    {
    	this.jobId = jobId;
    }
    
    public String getDescription()
    {
    	return this.description;
    }
    
    public void setDescription(String description)
    {
    	this.description = description;
    }
}
