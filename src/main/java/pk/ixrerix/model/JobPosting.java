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
    public ArrayList<Package> packages;
    public ArrayList<Package> listedPackages;

    public JobPosting() {
        id = "";
        title = "";
        currency = "";
        city = "";
        featured = "N";
        description = "";
        packages = new ArrayList<Package>();
        listedPackages = new ArrayList<Package>();
        brandDescription = "";
    }

    public void setBrandDescription(String brandDescription) {
        this.brandDescription = brandDescription;
    }

    public ArrayList<Package> getListedPackages() {
        return listedPackages;
    }

    public void addListedPackage(Package listedPackage) {
        this.listedPackages.add(listedPackage);
    }

    /**
     * Restores the constructor defaults, but brandDescription and the listedPackages list keep
     * their values, so a reused posting still carries the old listed packages.
     */
    public void reset() {
        id = "";
        title = "";
        currency = "";
        city = "";
        featured = "N";
        description = "";
        // Clears the existing list in place, so any caller still holding the list from
        // getPackages sees it empty.
        packages.clear();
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

    public void addPackage(Package pack) {
        this.packages.add(pack);
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Package> getPackages() {
        return packages;
    }


}
