package pk.ixrerix.model;

/**
 * Every field starts as an empty string. There is a setter for lastName but no getter for it.
 */
public class Profile {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String address;

    public Profile() {
        firstName = "";
        lastName = "";
        email = "";
        phone = "";
        address = "";

    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * No filtering: unlike the employer models, this setter stores null and "null" as given.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
