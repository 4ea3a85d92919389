/*
 * Keeps the profile as public strings that start as "" and are filled by setters. Several setters
 * come in pairs that write the same field: setCityId and setCityKey, setCountry and
 * setCountryName, setCity and setCityName, setCountryId and setCountryKey. Getters likewise read
 * some fields under two names. clear() resets every field in place, so anyone holding this same
 * object sees the emptied profile.
 */
package pk.ixrerix.model;

/**
 * The signed-in user's personal profile; every field starts as "".
 */
public class UserProfile
{
    /**
     * Nothing here builds fullName from the split name fields; getName and getContactName return
     * only fullName, so it must be set on its own.
     */
    public String id = "", userId = "", userType = "", firstName = "", middleName = "", lastName = "";
    public String gender = "", email = "", lastLogin = "", cityId = "", country = "", city = "", countryId = "";
    public String mobile = "", professionalTitle = "", professionalSummary = "", photo = "", fullName = "";
    public String designation = "", company = "", companyId = "";

    /** Empties every field, as on logout or before a new profile is read. */
    public void clear()
    {
    	// Chained assignment sets each listed field to "". These three lines cover all twenty-one
    	// declared fields, so a field added above must also be added here, or it keeps its value
    	// through clear().
    	id = userId = userType = firstName = middleName = lastName = gender = email = lastLogin = "";
    	cityId = country = city = countryId = mobile = professionalTitle = professionalSummary = "";
    	photo = fullName = designation = company = companyId = "";
    }

    public void setId(String id) { this.id = id; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserType(String userType) { this.userType = userType; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setMiddleName(String middleName) { this.middleName = middleName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setGender(String gender) { this.gender = gender; }
    public void setEmail(String email) { this.email = email; }
    public void setLastLogin(String lastLogin) { this.lastLogin = lastLogin; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    /**
     * Alias of setCityId; both write cityId, so whichever runs last wins.
     */
    public void setCityKey(String cityId) { this.cityId = cityId; }
    public void setCountry(String country) { this.country = country; }
    public void setCountryName(String country) { this.country = country; }
    public void setCity(String city) { this.city = city; }
    public void setCityName(String city) { this.city = city; }
    public void setCountryId(String countryId) { this.countryId = countryId; }
    public void setCountryKey(String countryId) { this.countryId = countryId; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setProfessionalTitle(String professionalTitle) { this.professionalTitle = professionalTitle; }
    public void setProfessionalSummary(String professionalSummary) { this.professionalSummary = professionalSummary; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public void setDesignation(String designation) { this.designation = designation; }
    public void setCompany(String company) { this.company = company; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }

    /**
     * getUserType and getAccountType both return userType.
     */
    public String getUserType() { return userType; }
    public String getAccountType() { return userType; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getName() { return fullName; }
    public String getContactName() { return fullName; }
    public String getEmail() { return email; }
    public String getCity() { return city; }
    public String getCityName() { return city; }
    public String getCityKey() { return cityId; }
    public String getCountry() { return country; }
    public String getCountryKey() { return countryId; }
    public String getMobile() { return mobile; }
    public String getPhone() { return mobile; }
    /**
     * getPictureUrl and getImageUrl return the same photo string.
     */
    public String getPictureUrl() { return photo; }
    public String getImageUrl() { return photo; }
    public String getDesignation() { return designation; }
    public String getCompanyName() { return company; }
    /** The profile itself, handed to Navigator.applyAccountData after registration. */
    public UserProfile getData() { return this; }
}
