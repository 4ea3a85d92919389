/*
 * Holds a person's profile as public text fields plus four lists of Address, Contact, Attachment
 * and Note records. The lists are created once in the constructor and emptied in place by clear,
 * so one instance can be refilled and reused while outside references to its lists stay valid.
 * Most setters lowercase their argument and turn the text "null" into an empty string, so a null
 * argument throws; setRating, setTotalExperience and setAddress follow other rules. Because the
 * fields are public, direct assignment bypasses every setter filter.
 */
package pk.ixrerix.model;

import java.util.ArrayList;

public class Form {

    public String name;
    public String pictureUrl;
    public String gender;
    public String maritalStatus;
    public String expectedSalary;
    public String rating;
    public String summary;
    public String mobile;
    public String phone;
    public String email;
    public String dateOfBirth;
    public String nationality;
    public String province;
    public String city;
    public String languageText;
    public String iqamaStatus;
    public String totalExperience;
    public String address;
    /**
     * These lists have no accessors and are used through the public fields; if one is reassigned
     * to null, clear throws on it.
     */
    public ArrayList<Address> educationItems;
    public ArrayList<Contact> experienceItems;
    public ArrayList<Attachment> skillItems;
    public ArrayList<Note> languageItems;

    /**
     * Every string starts empty and every list starts empty but non-null; rating also starts empty
     * and only becomes "0" once setRating is called.
     */
    public Form() {
        name = "";
        pictureUrl = "";
        gender = "";
        maritalStatus = "";
        expectedSalary = "";
        rating = "";
        summary = "";
        mobile = "";
        phone = "";
        email = "";
        dateOfBirth = "";
        nationality = "";
        province = "";
        city = "";
        languageText = "";
        iqamaStatus = "";
        totalExperience = "";
        address = "";
        educationItems = new ArrayList<Address>();
        experienceItems = new ArrayList<Contact>();
        skillItems = new ArrayList<Attachment>();
        languageItems = new ArrayList<Note>();
    }

    /**
     * Resets most fields and empties the four lists in place. Gender, maritalStatus,
     * expectedSalary, totalExperience and address keep their values.
     */
    public void clear() {
        name = "";
        pictureUrl = "";
        rating = "";
        summary = "";
        mobile = "";
        phone = "";
        email = "";
        dateOfBirth = "";
        nationality = "";
        province = "";
        city = "";
        languageText = "";
        iqamaStatus = "";
        // clear() on the existing lists keeps their identity, so a caller that kept a reference
        // from the public field sees the same list emptied.
        educationItems.clear();
        experienceItems.clear();
        skillItems.clear();
        languageItems.clear();
    }


    public String getTotalExperience() {
        return totalExperience;
    }

    /**
     * Stores its argument unchanged, null and the text "null" included, unlike most setters here.
     */
    public void setTotalExperience(String totalExperience) {
        this.totalExperience = totalExperience;
    }

    public void setName(String name) {
        // toLowerCase makes "Null" and "NULL" match as well; an empty name is kept empty, and a
        // null name throws before the comparison.
        if (name.toLowerCase().equals("null")) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public void setPictureUrl(String pictureUrl) {
        if (pictureUrl.toLowerCase().equals("null")) {
            this.pictureUrl = "";
        } else {
            this.pictureUrl = pictureUrl;
        }
    }

    public String getAddress() {
        return address;
    }

    /**
     * gender is kept by clear, so a value set here survives a reset unless setGender is called
     * again.
     */
    public void setGender(String gender) {
        if (gender.toLowerCase().equals("null")) {
            this.gender = "";
        } else {
            this.gender = gender;
        }
    }

    public String getName() {
        return name;
    }

    public void setMaritalStatus(String maritalStatus) {
        if (maritalStatus.toLowerCase().equals("null")) {
            this.maritalStatus = "";
        } else {
            this.maritalStatus = maritalStatus;
        }
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setExpectedSalary(String expectedSalary) {
        if (expectedSalary.toLowerCase().equals("null")) {
            this.expectedSalary = "";
        } else {
            this.expectedSalary = expectedSalary;
        }
    }

    public String getGender() {
        return gender;
    }

    /**
     * The only setter that turns both "null" and an empty string into "0", so after it runs
     * getRating never returns an empty string. summary still keeps an empty string as it is.
     */
    public void setRating(String rating) {
        if (rating.toLowerCase().equals("null") || rating.equals("")) {
            // For example "NULL" and "" both store "0", "4" reaches the else branch and is stored
            // as "4", and a null argument throws at toLowerCase.
            this.rating = "0";
        } else {
            this.rating = rating;
        }
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setSummary(String summary) {
        if (summary.toLowerCase().equals("null")) {
            this.summary = "";
        } else {
            this.summary = summary;
        }
    }

    public String getExpectedSalary() {
        return expectedSalary;
    }

    public void setMobile(String mobile) {
        if (mobile.toLowerCase().equals("null")) {
            this.mobile = "";
        } else {
            this.mobile = mobile;
        }
    }

    public String getRating() {
        return rating;
    }

    public void setPhone(String phone) {
        if (phone.toLowerCase().equals("null")) {
            this.phone = "";
        } else {
            this.phone = phone;
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setEmail(String email) {
        if (email.toLowerCase().equals("null")) {
            this.email = "";
        } else {
            this.email = email;
        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setDateOfBirth(String dateOfBirth) {
        if (dateOfBirth.toLowerCase().equals("null")) {
            this.dateOfBirth = "";
        } else {
            this.dateOfBirth = dateOfBirth;
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setNationality(String nationality) {
        if (nationality.toLowerCase().equals("null")) {
            this.nationality = "";
        } else {
            this.nationality = nationality;
        }
    }

    public String getEmail() {
        return email;
    }

    public void setProvince(String province) {
        if (province.toLowerCase().equals("null")) {
            this.province = "";
        } else {
            this.province = province;
        }
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Form.city starts empty, unlike Address, whose city starts with a default.
     */
    public void setCity(String city) {
        if (city.toLowerCase().equals("null")) {
            this.city = "";
        } else {
            this.city = city;
        }
    }

    public String getNationality() {
        return nationality;
    }

    /**
     * Like setTotalExperience, this stores the value with no check, so getAddress can return null
     * or the text "null".
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    /**
     * languageText is a single free-text field kept apart from the Note items in languageItems;
     * clear empties both.
     */
    public void setLanguageText(String languageText) {
        if (languageText.toLowerCase().equals("null")) {
            this.languageText = "";
        } else {
            this.languageText = languageText;
        }
    }

    public String getCity() {
        return city;
    }

    /**
     * Same rule as the other filtered setters: "Null" becomes empty, and any other text, blank
     * included, is stored as given.
     */
    public void setIqamaStatus(String iqamaStatus) {
        if (iqamaStatus.toLowerCase().equals("null")) {
            this.iqamaStatus = "";
        } else {
            this.iqamaStatus = iqamaStatus;
        }
    }

    public String getLanguageText() {
        return languageText;
    }

    public String getIqamaStatus() {
        return iqamaStatus;
    }
}
