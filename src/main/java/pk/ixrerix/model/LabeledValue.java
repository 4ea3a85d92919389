/*
 * Holds a label, a value and a unit as text, each starting at "".
 */
package pk.ixrerix.model;

public class LabeledValue
{
	public String label;
	public String value;
	public String unit;
	
	public LabeledValue()
	{
		this.label = "";
		this.value = "";
		this.unit = "";
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	/**
	 * Setters store their argument as given, null included, so the getters can return null.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String getUnit()
	{
		return this.unit;
	}
	
	public void setUnit(String unit)
	{
		this.unit = unit;
	}
}
