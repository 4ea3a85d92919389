package pk.ixrerix.model;

/**
 * Plain holder. All four strings start empty and the fields are public.
 */
public class Entry {
    public String name;
    public String value;
    public String unit;
    public String type;

    public Entry() {
        name = "";
        value = "";
        type = "";
        unit = "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getType() {
        return type;
    }
}
