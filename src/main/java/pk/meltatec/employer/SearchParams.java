/*
 * Holds one set of CV filter criteria in public string fields, which callers can use directly or
 * through the matching getters and setters. Every field starts as the empty string, and reset puts
 * all thirteen back to it, so one instance can be reused between searches.
 */
package pk.meltatec.employer;

/** The CV search / applicant filter criteria (Navigator.searchParams); mode is "simple", "advance" or "" (no filter). */
public class SearchParams {

    /**
     * Numeric ranges such as ageFrom and ageTo are strings too. No check ties a From field to its
     * To field, so a range can be stored reversed.
     */
    public String keyword = "", city = "", country = "", mode = "";
    public String eduLevel = "", ageFrom = "", ageTo = "", careerLevel = "", industry = "";
    public String experienceFrom = "", experienceTo = "", gender = "", category = "";

    /**
     * Chained assignment sets each field of a group to "". A field added to the class must be
     * added here too, or it keeps its old value across resets.
     */
    public void reset() {
        keyword = city = country = mode = "";
        eduLevel = ageFrom = ageTo = careerLevel = industry = "";
        experienceFrom = experienceTo = gender = category = "";
    }

    /**
     * The accessors add no checks. A setter stores whatever it is given, null included, until the
     * next reset replaces it with "".
     */
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getEduLevel() { return eduLevel; }
    public void setEduLevel(String eduLevel) { this.eduLevel = eduLevel; }
    public String getAgeFrom() { return ageFrom; }
    public void setAgeFrom(String ageFrom) { this.ageFrom = ageFrom; }
    public String getAgeTo() { return ageTo; }
    public void setAgeTo(String ageTo) { this.ageTo = ageTo; }
    public String getCareerLevel() { return careerLevel; }
    public void setCareerLevel(String careerLevel) { this.careerLevel = careerLevel; }
    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }
    public String getExperienceFrom() { return experienceFrom; }
    public void setExperienceFrom(String experienceFrom) { this.experienceFrom = experienceFrom; }
    public String getExperienceTo() { return experienceTo; }
    public void setExperienceTo(String experienceTo) { this.experienceTo = experienceTo; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
}
