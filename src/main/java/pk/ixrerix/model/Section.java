/*
 * Holds a section's text fields and a list of TitleInfo items. getItems returns the stored list
 * itself and setItems replaces it by reference, so a caller's edits to either list show up in this
 * Section.
 */
package pk.ixrerix.model;

import java.util.ArrayList;

public class Section {
    public String code;
    public String title;
    public String subtitle;
    public String label;
    ArrayList<TitleInfo> items;

    public Section() {
        code = "";
        title = "";
        subtitle = "";
        label = "";
        items = new ArrayList<TitleInfo>();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<TitleInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<TitleInfo> items) {
        this.items = items;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
