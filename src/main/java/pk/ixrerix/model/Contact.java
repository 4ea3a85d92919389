/*
 * Holds one work-experience record as text fields that all start empty. Each setter replaces the
 * text "null", compared after lowercasing, with an empty string and otherwise stores the value. A
 * null argument throws because toLowerCase runs on it. No setter checks dates, so startDate and
 * endDate are free text.
 */
package pk.ixrerix.model;

public class Contact {

    String company;
    String startDate;
    String endDate;
    String jobTitle;
    String city;
    String country;

    /**
     * Unlike Address, city and country here start empty instead of holding defaults.
     */
    public Contact() {
        company = "";
        startDate = "";
        endDate = "";
        jobTitle = "";
        city = "";
        country = "";

    }

    public void setJobTitle(String jobTitle) {
        // For example "NULL" is stored as an empty string, while "none" or an empty string is
        // stored unchanged.
        if (jobTitle.toLowerCase().equals("null")) {
            this.jobTitle = "";
        } else
            this.jobTitle = jobTitle;
    }

    public void setCompany(String company) {
        if (company.toLowerCase().equals("null")) {
            this.company = "";
        } else
            this.company = company;
    }

    public void setStartDate(String startDate) {
        if (startDate.toLowerCase().equals("null")) {
            this.startDate = "";
        } else
            this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        if (endDate.toLowerCase().equals("null")) {
            this.endDate = "";
        } else
            this.endDate = endDate;
    }

    public void setCity(String city) {
        if (city.toLowerCase().equals("null")) {
            this.city = "";
        } else
            this.city = city;
    }

    public void setCountry(String country) {
        if (country.toLowerCase().equals("null")) {
            this.country = "";
        } else
            this.country = country;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompany() {
        return company;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
