/*
 * Holds one company's profile as plain public String fields, from names and contact people to
 * counts, location and logo, and does nothing beyond storing and returning text. The constructor
 * sets every field to "". Most setters turn a null argument into "" so the matching getters keep
 * returning non-null text, but setJobRole, setNationality, setNationalityId and setIndustryId
 * store whatever they are given. Getters return the fields as they are. Because the fields are
 * public, code that assigns them directly skips the setters' null handling.
 */
package pk.ixrerix.model;

public class AddressForm extends Object 
{
    /**
     * Every field is public and mutable, so any caller can assign it, null included, without going
     * through a setter.
     */
    public String id;
    public String companyName;
    public String companyNameEn;
    public String companyNameAr;
    public String country;
    public String companyOrigin;
    public String state;
    public String companyAddress;
    public String companyImage;
    public String hrName;
    public String jobDesignation;
    public String jobRole;
    public String ceoName;
    public String phone;
    public String description;
    public String contactName;
    /**
     * Counts such as noOfOffices and noOfEmployees are kept as text, and nothing here parses or
     * range-checks them, so "abc" is stored just as "12" is.
     */
    public String noOfOffices;
    public String product;
    public String origin;
    /**
     * latLong is one string; the class neither splits it into two coordinates nor checks its
     * format.
     */
    public String latLong;
    public String noOfEmployees;
    public String industryName;
    public String industryId;
    /**
     * nationalityId and nationality are independent fields: setting one does not update the other,
     * and both accept null.
     */
    public String nationalityId;
    public String nationality;
    public String companyType;
    public String ownershipType;
    public String created;
    public String location;
    public String logoUrl;
    
    /**
     * Because every field starts at "", a freshly built form returns empty text, not null, from
     * each getter.
     */
    public AddressForm()
    {
    	super();
    	
    	this.id = "";
    	this.companyName = "";
    	this.companyNameEn = "";
    	this.companyNameAr = "";
    	this.country = "";
    	this.companyOrigin = "";
    	this.state = "";
    	this.companyAddress = "";
    	this.companyImage = "";
    	this.hrName = "";
    	this.jobDesignation = "";
    	this.jobRole = "";
    	this.ceoName = "";
    	this.phone = "";
    	this.description = "";
    	this.contactName = "";
    	this.noOfOffices = "";
    	this.product = "";
    	this.origin = "";
    	this.latLong = "";
    	this.noOfEmployees = "";
    	this.industryName = "";
    	this.industryId = "";
    	this.nationalityId = "";
    	this.nationality = "";
    	this.companyType = "";
    	this.ownershipType = "";
    	this.created = "";
    	this.location = "";
    	this.logoUrl = "";
    }
    
    /**
     * getJobRole can return null if setJobRole was given null, because setJobRole has no null
     * check.
     */
    public String getJobRole()
	{
		return this.jobRole;
	}
	
	/**
	 * The value is stored as given, null included, so this setter does not keep the empty-string
	 * default that most other setters keep.
	 */
	public void setJobRole(String value)
	{
		this.jobRole = value;
	}
    
    /**
     * Unlike most setters in this class, this one stores null as given, so nationality can become
     * null.
     */
    public void setNationality(String value)
	{
		this.nationality = value;
	}
	
	/**
	 * nationalityId is stored without a null check as well.
	 */
	public void setNationalityId(String value)
	{
		this.nationalityId = value;
	}
    
    public String getIndustryId()
	{
		return this.industryId;
	}
	
	/**
	 * industryId is stored without a null check too, so getIndustryId can return null.
	 */
	public void setIndustryId(String value)
	{
		this.industryId = value;
	}
    
    /**
     * A null argument becomes "", so getId never returns null after this setter runs.
     */
    public void setId(String value)
	{
		if (value != null)
		{
			this.id = value;	
		} 
		else
		{
			this.id = "";
		}
	}
	
	/**
	 * Only null is replaced; an empty or whitespace-only string such as " " is stored unchanged.
	 */
	public void setCompanyName(String value)
	{
		if (value != null)
		{
			this.companyName = value;	
		} 
		else
		{
			this.companyName = "";
		}
	}
	
	/**
	 * companyNameEn and companyNameAr are kept apart from companyName, and no setter copies one
	 * into another.
	 */
	public void setCompanyNameEn(String value)
	{
		if (value != null)
		{
			this.companyNameEn = value;	
		} 
		else
		{
			this.companyNameEn = "";
		}
	}
	
	public void setCompanyNameAr(String value)
	{
		if (value != null)
		{
			this.companyNameAr = value;	
		} 
		else
		{
			this.companyNameAr = "";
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
	 * Null becomes "", so getCompanyOrigin never yields null through this path.
	 */
	public void setCompanyOrigin(String value)
	{
		if (value != null)
		{
			this.companyOrigin = value;	
		} 
		else
		{
			this.companyOrigin = "";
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
    
    public void setCompanyAddress(String value)
	{
		if (value != null)
		{
			this.companyAddress = value;	
		} 
		else
		{
			this.companyAddress = "";
		}
	}
	
	public void setCompanyImage(String value)
	{
		if (value != null)
		{
			this.companyImage = value;	
		} 
		else
		{
			this.companyImage = "";
		}
	}
	
	/**
	 * The same null-to-empty rule applies to hrName.
	 */
	public void setHrName(String value)
	{
		if (value != null)
		{
			this.hrName = value;	
		} 
		else
		{
			this.hrName = "";
		}
	}
    
    public void setJobDesignation(String value)
	{
		if (value != null)
		{
			this.jobDesignation = value;	
		} 
		else
		{
			this.jobDesignation = "";
		}
	}
	
    
    public void setCeoName(String value)
	{
		if (value != null)
		{
			this.ceoName = value;	
		} 
		else
		{
			this.ceoName = "";
		}
	}
	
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
	
	public void setDescription(String value)
	{
		if (value != null)
		{
			this.description = value;	
		} 
		else
		{
			this.description = "";
		}
	}
    
    public void setContactName(String value)
	{
		if (value != null)
		{
			this.contactName = value;	
		} 
		else
		{
			this.contactName = "";
		}
	}
	
	public void setNoOfOffices(String value)
	{
		if (value != null)
		{
			this.noOfOffices = value;	
		} 
		else
		{
			this.noOfOffices = "";
		}
	}
	
	public void setProduct(String value)
	{
		if (value != null)
		{
			this.product = value;	
		} 
		else
		{
			this.product = "";
		}
	}
	
	public void setOrigin(String value)
	{
		if (value != null)
		{
			this.origin = value;	
		} 
		else
		{
			this.origin = "";
		}
	}
	
	/**
	 * No format check is made, so an empty or malformed pair is stored as it comes; only null
	 * becomes "".
	 */
	public void setLatLong(String value)
	{
		if (value != null)
		{
			this.latLong = value;	
		} 
		else
		{
			this.latLong = "";
		}
	}
    
    /**
     * Null becomes "", keeping getNoOfEmployees non-null.
     */
    public void setNoOfEmployees(String value)
	{
		if (value != null)
		{
			this.noOfEmployees = value;	
		} 
		else
		{
			this.noOfEmployees = "";
		}
	}
	
	public void setIndustryName(String value)
	{
		if (value != null)
		{
			this.industryName = value;	
		} 
		else
		{
			this.industryName = "";
		}
	}
    
    public void setCompanyType(String value)
	{
		if (value != null)
		{
			this.companyType = value;	
		} 
		else
		{
			this.companyType = "";
		}
	}
	
	public void setOwnershipType(String value)
	{
		if (value != null)
		{
			this.ownershipType = value;	
		} 
		else
		{
			this.ownershipType = "";
		}
	}
	
	/**
	 * created is plain text and is not parsed as a date here.
	 */
	public void setCreated(String value)
	{
		if (value != null)
		{
			this.created = value;	
		} 
		else
		{
			this.created = "";
		}
	}
	
	public void setLocation(String value)
	{
		if (value != null)
		{
			this.location = value;	
		} 
		else
		{
			this.location = "";
		}
	}
    
    /**
     * logoUrl follows the same null-to-empty rule, although this class has no getter for it.
     */
    public void setLogoUrl(String value)
	{
		if (value != null)
		{
			this.logoUrl = value;	
		} 
		else
		{
			this.logoUrl = "";
		}
	}
	
	/**
	 * Returns "" for a new form or after setId(null), but can return null if the public id field
	 * was assigned null directly.
	 */
	public String getId()
	{
		return this.id;
	}
	
	public String getCompanyName()
	{
		return this.companyName;
	}
	
	public String getCompanyOrigin()
	{
		return this.companyOrigin;
	}
	
	public String getHrName()
	{
		return this.hrName;
	}
	
	public String getJobDesignation()
	{
		return this.jobDesignation;
	}
	
	public String getCeoName()
	{
		return this.ceoName;
	}
	
	public String getPhone()
	{
		return this.phone;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public String getNoOfOffices()
	{
		return this.noOfOffices;
	}
	
	public String getProduct()
	{
		return this.product;
	}
	
	public String getOrigin()
	{
		return this.origin;
	}
	
	public String getNoOfEmployees()
	{
		return this.noOfEmployees;
	}
	
	public String getOwnershipType()
	{
		return this.ownershipType;
	}
	
	/**
	 * location is separate from latLong and companyAddress, and each one is set on its own.
	 */
	public String getLocation()
	{
		return this.location;
	}
}
