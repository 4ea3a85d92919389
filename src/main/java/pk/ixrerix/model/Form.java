package pk.ixrerix.model;

import java.util.ArrayList;

/**
 * Unlike JobAd, each filtered setter replaces the text "null", in any letter case, with an empty
 * string. Each one calls toLowerCase on its argument, so passing null throws NullPointerException.
 */
public class Form {

    public String title;
    public String summary;
    public String industry;
    public String function;
    public String experience;
    public String salary;
    public String salaryMax;
    public String city;
    public String country;
    public String degree;
    public String gender;
    public String age;
    public String shift;
    public String contract;
    public String status;
    public String qualification;
    public String reference;
    public String remarks;
    public ArrayList<Address> addresses;
    public ArrayList<Contact> contacts;
    public ArrayList<Attachment> attachments;
    public ArrayList<Note> notes;

    public Form() {
        title = "";
        summary = "";
        industry = "";
        function = "";
        experience = "";
        salary = "";
        salaryMax = "";
        city = "";
        country = "";
        degree = "";
        gender = "";
        age = "";
        shift = "";
        contract = "";
        status = "";
        qualification = "";
        reference = "";
        remarks = "";
        addresses = new ArrayList<Address>();
        contacts = new ArrayList<Contact>();
        attachments = new ArrayList<Attachment>();
        notes = new ArrayList<Note>();
    }

    /**
     * Resets most fields and empties the four lists in place. Industry, function, experience,
     * reference and remarks keep their values.
     */
    public void clear() {
        title = "";
        summary = "";
        salary = "";
        salaryMax = "";
        city = "";
        country = "";
        degree = "";
        gender = "";
        age = "";
        shift = "";
        contract = "";
        status = "";
        qualification = "";
        // Clears the existing lists rather than replacing them, so callers holding these lists see
        // them empty.
        addresses.clear();
        contacts.clear();
        attachments.clear();
        notes.clear();
    }


    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTitle(String title) {
        if (title.toLowerCase().equals("null")) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public void setSummary(String summary) {
        if (summary.toLowerCase().equals("null")) {
            this.summary = "";
        } else {
            this.summary = summary;
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public void setIndustry(String industry) {
        if (industry.toLowerCase().equals("null")) {
            this.industry = "";
        } else {
            this.industry = industry;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setFunction(String function) {
        if (function.toLowerCase().equals("null")) {
            this.function = "";
        } else {
            this.function = function;
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setExperience(String experience) {
        if (experience.toLowerCase().equals("null")) {
            this.experience = "";
        } else {
            this.experience = experience;
        }
    }

    public String getIndustry() {
        return industry;
    }

    /**
     * The only setter that turns both "null" and an empty string into "0", so after it runs
     * getSalary never returns an empty string. salaryMax still keeps an empty string as it is.
     */
    public void setSalary(String salary) {
        if (salary.toLowerCase().equals("null") || salary.equals("")) {
            this.salary = "0";
        } else {
            this.salary = salary;
        }
    }

    public String getFunction() {
        return function;
    }

    public void setSalaryMax(String salaryMax) {
        if (salaryMax.toLowerCase().equals("null")) {
            this.salaryMax = "";
        } else {
            this.salaryMax = salaryMax;
        }
    }

    public String getExperience() {
        return experience;
    }

    public void setCity(String city) {
        if (city.toLowerCase().equals("null")) {
            this.city = "";
        } else {
            this.city = city;
        }
    }

    public String getSalary() {
        return salary;
    }

    public void setCountry(String country) {
        if (country.toLowerCase().equals("null")) {
            this.country = "";
        } else {
            this.country = country;
        }
    }

    public String getSalaryMax() {
        return salaryMax;
    }

    public void setDegree(String degree) {
        if (degree.toLowerCase().equals("null")) {
            this.degree = "";
        } else {
            this.degree = degree;
        }
    }

    public String getCity() {
        return city;
    }

    public void setGender(String gender) {
        if (gender.toLowerCase().equals("null")) {
            this.gender = "";
        } else {
            this.gender = gender;
        }
    }

    public String getCountry() {
        return country;
    }

    public void setAge(String age) {
        if (age.toLowerCase().equals("null")) {
            this.age = "";
        } else {
            this.age = age;
        }
    }

    public String getDegree() {
        return degree;
    }

    public void setShift(String shift) {
        if (shift.toLowerCase().equals("null")) {
            this.shift = "";
        } else {
            this.shift = shift;
        }
    }

    public String getGender() {
        return gender;
    }

    public void setContract(String contract) {
        if (contract.toLowerCase().equals("null")) {
            this.contract = "";
        } else {
            this.contract = contract;
        }
    }

    public String getAge() {
        return age;
    }

    /**
     * Not filtered, so null and "null" are stored as given.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getShift() {
        return shift;
    }

    public void setStatus(String status) {
        if (status.toLowerCase().equals("null")) {
            this.status = "";
        } else {
            this.status = status;
        }
    }

    public String getContract() {
        return contract;
    }

    public void setQualification(String qualification) {
        if (qualification.toLowerCase().equals("null")) {
            this.qualification = "";
        } else {
            this.qualification = qualification;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getQualification() {
        return qualification;
    }
}
