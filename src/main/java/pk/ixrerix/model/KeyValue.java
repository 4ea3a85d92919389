/*
 * Holds a key and a value as text, both starting at "". Each setter turns the word "null", in any
 * letter case, into "".
 */
package pk.ixrerix.model;

import android.annotation.SuppressLint;

/**
 * Suppresses Android lint's warning about calling toLowerCase without an explicit locale, which
 * both setters do.
 */
@SuppressLint("DefaultLocale")
public class KeyValue 
{
    public String key;
    public String value;
    
    public KeyValue()
    {
    	super();
    	this.key = "";
    	this.value = "";
    }
    
    public String getKey()
    {
    	return this.key;
    }
    
    public void setKey(String value)
    {
    	if (value.toLowerCase().equals("null"))
    	{
    		this.key = "";
    	}
    	else
    	{
    		this.key = value;
    	}
    }
    
    public String getValue()
    {
    	return this.value;
    }
    
    public void setValue(String value)
    {
    	// If value is null, this assignment stores null before toLowerCase throws
    	// NullPointerException.
    	this.value = value;
    	
    	if (value.toLowerCase().equals("null"))
    	{
    		this.value = "";
    	}
    	else
    	{
    		this.value = value;
    	}
    }
}
