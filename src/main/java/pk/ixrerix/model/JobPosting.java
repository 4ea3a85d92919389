package pk.ixrerix.model;

import java.util.ArrayList;

/**
 * Fields start empty and the flag starts at "N"; both lists are created once in the constructor
 * and never replaced.
 */
public class JobPosting {
    public String id;
    public String title;
    public String company;
    public String city;
    public String flag;
    public String summary;
    public String notes;
    public ArrayList<Package> requirements;
    public ArrayList<Package> questions;

    public JobPosting() {
        id = "";
        title = "";
        company = "";
        city = "";
        flag = "N";
        summary = "";
        requirements = new ArrayList<Package>();
        questions = new ArrayList<Package>();
        notes = "";
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ArrayList<Package> getQuestions() {
        return questions;
    }

    public void addQuestion(Package question) {
        this.questions.add(question);
    }

    /**
     * Restores the constructor defaults, but notes and the questions list keep their values, so a
     * reused posting still carries the old questions.
     */
    public void reset() {
        id = "";
        title = "";
        company = "";
        city = "";
        flag = "N";
        summary = "";
        // Clears the existing list in place, so any caller still holding the list from
        // getRequirements sees it empty.
        requirements.clear();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void addRequirement(Package requirement) {
        this.requirements.add(requirement);
    }

    public String getCompany() {
        return company;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<Package> getRequirements() {
        return requirements;
    }


}
