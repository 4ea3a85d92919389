package pk.ixrerix.model;

/**
 * Each setter turns "null", in any case, into an empty string and throws on a null argument.
 */
public class Contact {

    String phone;
    String mobile;
    String fax;
    String email;
    String website;
    String skype;

    public Contact() {
        phone = "";
        mobile = "";
        fax = "";
        email = "";
        website = "";
        skype = "";

    }

    public void setEmail(String email) {
        if (email.toLowerCase().equals("null")) {
            this.email = "";
        } else
            this.email = email;
    }

    public void setPhone(String phone) {
        if (phone.toLowerCase().equals("null")) {
            this.phone = "";
        } else
            this.phone = phone;
    }

    public void setMobile(String mobile) {
        if (mobile.toLowerCase().equals("null")) {
            this.mobile = "";
        } else
            this.mobile = mobile;
    }

    public void setFax(String fax) {
        if (fax.toLowerCase().equals("null")) {
            this.fax = "";
        } else
            this.fax = fax;
    }

    public void setWebsite(String website) {
        if (website.toLowerCase().equals("null")) {
            this.website = "";
        } else
            this.website = website;
    }

    public void setSkype(String skype) {
        if (skype.toLowerCase().equals("null")) {
            this.skype = "";
        } else
            this.skype = skype;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public String getSkype() {
        return skype;
    }
}
