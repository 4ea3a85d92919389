package pk.ixrerix.model;

/**
 * All four fields start empty, and the setters store values unchanged, so null is accepted.
 */
public class Summary 
{
    public String code;
    public String label;
    public String value;
    public String unit;
    
    public Summary()
    {
    	super();
    	this.code = "";
    	this.label = "";
    	this.value = "";
    	this.unit = "";
    }
    
    public void setCode(String code)
    {
    	this.code = code;
    }
    
    public void setLabel(String label)
    {
    	this.label = label;
    }
    
    /**
     * value is kept as a string, so no number check or parsing is done here.
     */
    public void setValue(String value)
    {
    	this.value = value;
    }
    
    public void setUnit(String unit)
    {
    	this.unit = unit;
    }
    
    public String getLabel()
    {
    	return this.label;
    }
    
    public String getValue()
    {
    	return this.value;
    }
    
    public String getUnit()
    {
    	return this.unit;
    }
}
