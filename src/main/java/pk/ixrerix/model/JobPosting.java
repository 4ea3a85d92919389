package pk.ixrerix.model;

import java.util.ArrayList;

/**
 * Fields start empty and featured starts at "N"; both lists are created once in the constructor
 * and never replaced.
 */
public class JobPosting {
    public String id;
    public String title;
    public String currency;
    public String city;
    public String featured;
    public String description;
    public String brandDescription;
    public ArrayList<Package> requirements;
    public ArrayList<Package> questions;

    public JobPosting() {
        id = "";
        title = "";
        currency = "";
        city = "";
        featured = "N";
        description = "";
        requirements = new ArrayList<Package>();
        questions = new ArrayList<Package>();
        brandDescription = "";
    }

    public void setBrandDescription(String brandDescription) {
        this.brandDescription = brandDescription;
    }

    public ArrayList<Package> getQuestions() {
        return questions;
    }

    public void addQuestion(Package question) {
        this.questions.add(question);
    }

    /**
     * Restores the constructor defaults, but brandDescription and the questions list keep their
     * values, so a reused posting still carries the old questions.
     */
    public void reset() {
        id = "";
        title = "";
        currency = "";
        city = "";
        featured = "N";
        description = "";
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

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addRequirement(Package requirement) {
        this.requirements.add(requirement);
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Package> getRequirements() {
        return requirements;
    }


}
