/*
 * Holds one education record as text fields with a getter and setter each. Each setter turns the
 * text "null", in any letter case, into an empty string and stores any other value as given.
 * Because toLowerCase runs first, a setter called with null itself throws.
 */
package pk.ixrerix.model;

public class Address {


    String title;
    String level;
    String major;
    String schoolName;
    String year;
    String city;
    String country;

    /**
     * All fields start empty except city and country, which start with fixed non-empty defaults,
     * so an Address whose setters never ran still reports a place.
     */
    public Address() {
        title = "";
        level = "";
        major = "";
        schoolName = "";
        year = "";
        city = "Lahore";
        country = "Pakistan";
    }

    public void setTitle(String title) {
        // toLowerCase makes "NULL" and "Null" match too; an empty string is kept as it is, not
        // replaced.
        if (title.toLowerCase().equals("null")) {
            this.title = "";
        } else
            this.title = title;
    }

    public void setLevel(String level) {
        if (level.toLowerCase().equals("null")) {
            this.level = "";
        } else
            this.level = level;
    }

    public void setMajor(String major) {
        if (major.toLowerCase().equals("null")) {
            this.major = "";
        } else
            this.major = major;
    }

    public void setSchoolName(String schoolName) {
        if (schoolName.toLowerCase().equals("null")) {
            this.schoolName = "";
        } else
            this.schoolName = schoolName;
    }

    public void setYear(String year) {
        if (year.toLowerCase().equals("null")) {
            this.year = "";
        } else
            this.year = year;
    }

    /**
     * Calling this with "null" clears the default city to an empty string rather than restoring
     * the constructor value.
     */
    public void setCity(String city) {
        if (city.toLowerCase().equals("null")) {
            this.city = "";
        } else
            this.city = city;
    }

    public void setCountry(String country) {
        if (country.toLowerCase().equals("null")) {
            this.country = "";
        } else {
            this.country = country;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getMajor() {
        return major;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getYear() {
        return year;
    }
}
