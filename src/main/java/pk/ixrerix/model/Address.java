package pk.ixrerix.model;

/**
 * Defaults city to "Lahore" and country to "Pakistan", so a fresh Address is never blank there.
 * Every setter throws on null.
 */
public class Address {


    String street;
    String area;
    String block;
    String postalCode;
    String province;
    String city;
    String country;

    public Address() {
        street = "";
        area = "";
        block = "";
        postalCode = "";
        province = "";
        city = "Lahore";
        country = "Pakistan";
    }

    public void setStreet(String street) {
        if (street.toLowerCase().equals("null")) {
            this.street = "";
        } else
            this.street = street;
    }

    public void setArea(String area) {
        if (area.toLowerCase().equals("null")) {
            this.area = "";
        } else
            this.area = area;
    }

    public void setBlock(String block) {
        if (block.toLowerCase().equals("null")) {
            this.block = "";
        } else
            this.block = block;
    }

    public void setPostalCode(String postalCode) {
        if (postalCode.toLowerCase().equals("null")) {
            this.postalCode = "";
        } else
            this.postalCode = postalCode;
    }

    public void setProvince(String province) {
        if (province.toLowerCase().equals("null")) {
            this.province = "";
        } else
            this.province = province;
    }

    /**
     * A "null" value in any case clears the default city to an empty string; it does not restore
     * "Lahore".
     */
    public void setCity(String city) {
        if (city.toLowerCase().equals("null")) {
            this.city = "";
        } else
            this.city = city;
    }

    public void setCountry(String country) {
        if (country.toLowerCase().equals("null")) {
            this.country = "";
        } else {
            this.country = country;
        }
    }

    public String getStreet() {
        return street;
    }

    public String getArea() {
        return area;
    }

    public String getBlock() {
        return block;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }
}
