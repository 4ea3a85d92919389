package pk.ixrerix.model;

/**
 * Every field starts as "", but the setters store arguments unchanged, so any field can become
 * null after a setter call.
 */
public class Profile2 
{
    public String firstName;
    public String middleName;
    public String lastName;
    /**
     * birthDate is kept as raw text; no date format is enforced.
     */
    public String birthDate;
    public String gender;
    public String nationality;
    public String maritalStatus;
    public String occupation;
    public String employer;
    public String spouseName; 
    /**
     * childrenCount is a string, so a value such as "two" or "" is accepted with no numeric check.
     */
    public String childrenCount; 
    /**
     * photoUrl is stored as given, with no URL check.
     */
    public String photoUrl; 

    public Profile2()
    {
    	super();
    	this.firstName = "";
    	this.middleName = "";
    	this.lastName = "";
    	this.birthDate = "";
    	this.gender = "";
    	this.nationality = "";
    	this.maritalStatus = "";
    	this.occupation = "";
    	this.employer = "";
    	this.spouseName = ""; 
    	this.childrenCount = ""; 
    	this.photoUrl = "";
    }
    
    public void setFirstName(String firstName)
    {
    	this.firstName = firstName;
    }
    
    public void setMiddleName(String middleName)
    {
    	this.middleName =   middleName;
    }
    
    public void setLastName(String lastName)
    {
    	this.lastName = lastName;
    }
    
    public void setBirthDate(String birthDate)
    {
    	this.birthDate = birthDate;
    }
    
    public void setGender(String gender)
    {
    	this.gender = gender;
    }
    
    public void setNationality(String nationality)
    {
    	this.nationality = nationality;
    }
    
    public void setMaritalStatus(String maritalStatus)
    {
    	this.maritalStatus = maritalStatus;
    }
    
    public void setOccupation(String occupation)
    {
    	this.occupation = occupation;
    }
    
    public void setEmployer(String employer)
    {
    	this.employer = employer;
    }
    
    public void setSpouseName(String spouseName)
    {
    	this.spouseName = spouseName; 
    }
    
    public void setChildrenCount(String childrenCount)
    {
    	this.childrenCount = childrenCount; 
    }
    
    public void setPhotoUrl(String photoUrl)
    {
    	this.photoUrl = photoUrl;
    }
    
    public String getFirstName()
    {
    	return this.firstName;
    }
    
    public String getLastName()
    {
    	return this.lastName;
    }
    
    public String getGender()
    {
    	return this.gender;
    }
    
    public String getOccupation()
    {
    	return this.occupation;
    }
    
    public String getPhotoUrl()
    {
    	return this.photoUrl;
    }
}
