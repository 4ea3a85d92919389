/*
 * Holds one package as text fields that are set one by one after construction. getDetails and
 * getDescription both return description, and getJobCount returns credits unchanged, so "UL"
 * reaches callers as text, not as a number.
 */
package pk.ixrerix.model;

/**
 * One purchasable package of a service; credits is a count of jobs or "UL" for unlimited.
 */
public class Package
{
    public String id = "", name = "", price = "", currency = "", description = "", packExpiry = "", expiry = "", credits = "";

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setPrice(String price) { this.price = price; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setDescription(String description) { this.description = description; }
    /**
     * currency, packExpiry and expiry have setters only, so they are read through the public
     * fields.
     */
    public void setPackExpiry(String packExpiry) { this.packExpiry = packExpiry; }
    public void setExpiry(String expiry) { this.expiry = expiry; }
    public void setCredits(String credits) { this.credits = credits; }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getDescription() { return description; }
    public String getDetails() { return description; }
    public String getJobCount() { return credits; }
}
