package pk.ixrerix.model;

/**
 * code, remarks, extra and backup are stored as given; only the name setter filters the text
 * "null".
 */
public class ExtraDetail
{
    public String code;
    public String name;
    public String remarks;
    public String extra;
    public String backup;
    
    public ExtraDetail()
    {
    	super();
    	this.code = "";
    	this.name = "";
    	this.remarks = "";
    	this.extra = "";
    	this.backup = "";
    }
    
    public void setCode(String code)
    {
    	this.code = code;
    }
    
    /**
     * The exact lowercase "null" becomes ""; a null argument throws NullPointerException.
     */
    public void setName(String name)
    {
    	if (!name.equals("null"))
    	{
    		this.name = name;
    	}
    	else
    	{
    		this.name = "";
    	}
    }
    
    public void setRemarks(String remarks)
    {
    	this.remarks = remarks;
    }
    
    public void setExtra(String value)
    {
    	this.extra = value;
    }
    
    public void setBackup(String value)
    {
    	this.backup = value;
    }
}
