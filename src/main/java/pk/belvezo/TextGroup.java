/*
 * Holds three text values and a list of TextPair items, all starting empty. The list is handed out
 * and replaced by reference, so edits made through getItems change this group's own list.
 */
package pk.belvezo;

import java.util.ArrayList;
import java.util.List;

public class TextGroup {

    private String first = "";
    private String second = "";
    private String third = "";

    private List<TextPair> items = new ArrayList<>();

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public List<TextPair> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, null included, so getItems then returns null.
     */
    public void setItems(List<TextPair> items) {
        this.items = items;
    }
}
