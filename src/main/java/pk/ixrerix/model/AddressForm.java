package pk.ixrerix.model;

/**
 * Every field starts as "", and most setters turn null into "", so those fields never become null
 * through them.
 */
public class AddressForm extends Object 
{
    public String street;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String phone;
    public String fax;
    public String mobile;
    public String email;
    public String website;
    public String company;
    public String title;
    public String department;
    public String position;
    public String manager;
    public String region;
    public String district;
    public String county;
    public String postalCode;
    public String province;
    public String address;
    public String notes;
    public String comments;
    public String description;
    public String reference;
    public String sourceCode;
    public String priority;
    public String category;
    public String level;
    public String status;
    
    public AddressForm()
    {
    	super();
    	
    	this.street = "";
    	this.city = "";
    	this.state = "";
    	this.zip = "";
    	this.country = "";
    	this.phone = "";
    	this.fax = "";
    	this.mobile = "";
    	this.email = "";
    	this.website = "";
    	this.company = "";
    	this.title = "";
    	this.department = "";
    	this.position = "";
    	this.manager = "";
    	this.region = "";
    	this.district = "";
    	this.county = "";
    	this.postalCode = "";
    	this.province = "";
    	this.address = "";
    	this.notes = "";
    	this.comments = "";
    	this.description = "";
    	this.reference = "";
    	this.sourceCode = "";
    	this.priority = "";
    	this.category = "";
    	this.level = "";
    	this.status = "";
    }
    
    /**
     * getTitle can return null if setTitle was given null, because setTitle has no null check.
     */
    public String getTitle()
	{
		return this.title;
	}
	
	public void setTitle(String value)
	{
		this.title = value;
	}
    
    /**
     * Unlike most setters in this class, this one stores null as given, so reference can become
     * null.
     */
    public void setReference(String value)
	{
		this.reference = value;
	}
	
	/**
	 * description is stored without a null check as well.
	 */
	public void setDescription(String value)
	{
		this.description = value;
	}
    
    public String getComments()
	{
		return this.comments;
	}
	
	/**
	 * comments is stored without a null check too, so getComments can return null.
	 */
	public void setComments(String value)
	{
		this.comments = value;
	}
    
    /**
     * A null argument becomes "", so getStreet never returns null after this setter runs.
     */
    public void setStreet(String value)
	{
		if (value != null)
		{
			this.street = value;	
		} 
		else
		{
			this.street = "";
		}
	}
	
	public void setCity(String value)
	{
		if (value != null)
		{
			this.city = value;	
		} 
		else
		{
			this.city = "";
		}
	}
	
	public void setState(String value)
	{
		if (value != null)
		{
			this.state = value;	
		} 
		else
		{
			this.state = "";
		}
	}
	
	public void setZip(String value)
	{
		if (value != null)
		{
			this.zip = value;	
		} 
		else
		{
			this.zip = "";
		}
	}
	
	public void setCountry(String value)
	{
		if (value != null)
		{
			this.country = value;	
		} 
		else
		{
			this.country = "";
		}
	}
	
	/**
	 * Null becomes "", so getPhone never yields null through this path.
	 */
	public void setPhone(String value)
	{
		if (value != null)
		{
			this.phone = value;	
		} 
		else
		{
			this.phone = "";
		}
	}
	
	public void setFax(String value)
	{
		if (value != null)
		{
			this.fax = value;	
		} 
		else
		{
			this.fax = "";
		}
	}
    
    public void setMobile(String value)
	{
		if (value != null)
		{
			this.mobile = value;	
		} 
		else
		{
			this.mobile = "";
		}
	}
	
	public void setEmail(String value)
	{
		if (value != null)
		{
			this.email = value;	
		} 
		else
		{
			this.email = "";
		}
	}
	
	/**
	 * The same null-to-empty rule applies to website.
	 */
	public void setWebsite(String value)
	{
		if (value != null)
		{
			this.website = value;	
		} 
		else
		{
			this.website = "";
		}
	}
    
    public void setCompany(String value)
	{
		if (value != null)
		{
			this.company = value;	
		} 
		else
		{
			this.company = "";
		}
	}
	
    
    public void setDepartment(String value)
	{
		if (value != null)
		{
			this.department = value;	
		} 
		else
		{
			this.department = "";
		}
	}
	
	public void setPosition(String value)
	{
		if (value != null)
		{
			this.position = value;	
		} 
		else
		{
			this.position = "";
		}
	}
	
	public void setManager(String value)
	{
		if (value != null)
		{
			this.manager = value;	
		} 
		else
		{
			this.manager = "";
		}
	}
    
    public void setRegion(String value)
	{
		if (value != null)
		{
			this.region = value;	
		} 
		else
		{
			this.region = "";
		}
	}
	
	public void setDistrict(String value)
	{
		if (value != null)
		{
			this.district = value;	
		} 
		else
		{
			this.district = "";
		}
	}
	
	public void setCounty(String value)
	{
		if (value != null)
		{
			this.county = value;	
		} 
		else
		{
			this.county = "";
		}
	}
	
	public void setPostalCode(String value)
	{
		if (value != null)
		{
			this.postalCode = value;	
		} 
		else
		{
			this.postalCode = "";
		}
	}
	
	public void setProvince(String value)
	{
		if (value != null)
		{
			this.province = value;	
		} 
		else
		{
			this.province = "";
		}
	}
    
    /**
     * Null becomes "", keeping getAddress non-null.
     */
    public void setAddress(String value)
	{
		if (value != null)
		{
			this.address = value;	
		} 
		else
		{
			this.address = "";
		}
	}
	
	public void setNotes(String value)
	{
		if (value != null)
		{
			this.notes = value;	
		} 
		else
		{
			this.notes = "";
		}
	}
    
    public void setSourceCode(String value)
	{
		if (value != null)
		{
			this.sourceCode = value;	
		} 
		else
		{
			this.sourceCode = "";
		}
	}
	
	public void setPriority(String value)
	{
		if (value != null)
		{
			this.priority = value;	
		} 
		else
		{
			this.priority = "";
		}
	}
	
	public void setCategory(String value)
	{
		if (value != null)
		{
			this.category = value;	
		} 
		else
		{
			this.category = "";
		}
	}
	
	public void setLevel(String value)
	{
		if (value != null)
		{
			this.level = value;	
		} 
		else
		{
			this.level = "";
		}
	}
    
    /**
     * status follows the same null-to-empty rule, although this class has no getter for it.
     */
    public void setStatus(String value)
	{
		if (value != null)
		{
			this.status = value;	
		} 
		else
		{
			this.status = "";
		}
	}
	
	public String getStreet()
	{
		return this.street;
	}
	
	public String getCity()
	{
		return this.city;
	}
	
	public String getPhone()
	{
		return this.phone;
	}
	
	public String getWebsite()
	{
		return this.website;
	}
	
	public String getCompany()
	{
		return this.company;
	}
	
	public String getDepartment()
	{
		return this.department;
	}
	
	public String getPosition()
	{
		return this.position;
	}
	
	public String getManager()
	{
		return this.manager;
	}
	
	public String getDistrict()
	{
		return this.district;
	}
	
	public String getCounty()
	{
		return this.county;
	}
	
	public String getPostalCode()
	{
		return this.postalCode;
	}
	
	public String getAddress()
	{
		return this.address;
	}
	
	public String getPriority()
	{
		return this.priority;
	}
	
	public String getLevel()
	{
		return this.level;
	}
}
