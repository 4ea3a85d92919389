/*
 * Holds the text of one promotional message; the getters return the stored values and the setters
 * store theirs without checks.
 */
package pk.ixrerix.model;

/**
 * Every field starts as an empty string. There is a setter for messageId but no getter for it.
 */
public class Profile {
    private String promoText;
    private String messageId;
    private String heading;
    private String subHeading;
    private String imageUrl;

    public Profile() {
        promoText = "";
        messageId = "";
        heading = "";
        subHeading = "";
        imageUrl = "";

    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * All setters here accept null and the text "null" as given, so any getter can return null
     * once its setter has been called with null.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }
}
