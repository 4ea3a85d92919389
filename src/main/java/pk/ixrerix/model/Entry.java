/*
 * Holds one service entry as four public text fields that start empty. The setters store values
 * unfiltered, null and the text "null" included, and since the fields are public, callers can also
 * read or overwrite them without the accessors.
 */
package pk.ixrerix.model;

public class Entry {
    public String serviceCode;
    public String serviceName;
    public String description;
    public String iconUrl;

    public Entry() {
        serviceCode = "";
        serviceName = "";
        iconUrl = "";
        description = "";
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
