/*
 * Collects four optional job text fields and reports whether any of them carries text.
 */
package pk.ixrerix.model;

public class ContactDetails 
{
    /**
     * There is no constructor, so all four fields start as null until their setters run, and the
     * setters store null as given.
     */
    private String jobTitle;
    private String jobDesc;
    private String skillNiceToHave;
    private String specificTasks;
    
    public void setJobTitle(String value)
    {
    	this.jobTitle = value;
    }
    
    public void setJobDesc(String value)
    {
    	this.jobDesc = value;
    }
    
    public void setSkillNiceToHave(String value)
    {
    	this.skillNiceToHave = value;
    }
    
    public void setSpecificTasks(String value)
    {
    	this.specificTasks = value;
    }
    
    public boolean hasContactInfo()
    {
    	boolean result = false;
    	
    	// A field counts only if it is non-null and not exactly "", so a single space counts as
    	// info. For example, all fields null except jobDesc = " " gives true.
    	if ((this.jobTitle != null && !this.jobTitle.equals(""))
			|| (this.jobDesc != null && !this.jobDesc.equals(""))
			|| (this.skillNiceToHave != null && !this.skillNiceToHave.equals(""))
			|| (this.specificTasks != null && !this.specificTasks.equals("")))
    	{
    		result = true;
    	}
    	
    	return result;
    }
}
