/*
 * Holds four public text fields that start empty; title, code and label have plain accessors that
 * store values unfiltered, while detail has none and is reached only through the field itself.
 */
package pk.ixrerix.model;

public class Item {
    public String title;
    public String code;
    public String label;
    public String detail;

    public Item() {
        title = "";
        code = "";
        label = "";
        detail = "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
