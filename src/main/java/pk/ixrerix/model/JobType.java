/*
 * A mutable holder of three strings. setProdCode and setServiceName fill the fields that the
 * getters read back as getCode and getName.
 */
package pk.ixrerix.model;

/**
 * One upgrade option of a job: its product code, service name and credits.
 */
public class JobType
{
    public String credits;
    public String code;
    public String name;

    /**
     * Every field starts at "", so a getter never returns null before a setter has run.
     */
    public JobType()
    {
    	this.credits = "";
    	this.code = "";
    	this.name = "";
    }

    public void setCredits(String credits)
    {
    	this.credits = credits;
    }

    public void setProdCode(String code)
    {
    	this.code = code;
    }

    public void setServiceName(String name)
    {
    	this.name = name;
    }

    public String getCredits()
    {
    	return this.credits;
    }

    public String getCode()
    {
    	return this.code;
    }

    public String getName()
    {
    	return this.name;
    }
}
