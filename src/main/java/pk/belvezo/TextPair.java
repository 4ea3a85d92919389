/*
 * Holds two text values that start as empty strings; the setters store whatever they get, null
 * included.
 */
package pk.belvezo;

public class TextPair {

    private String first = "";
    private String second = "";

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
