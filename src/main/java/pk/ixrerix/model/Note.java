package pk.ixrerix.model;

/**
 * setText turns "null", in any case, into an empty string and throws when text is null.
 */
public class Note {

    String text;

    public Note() {
        text = "";
    }
    public void setText(String text){
        if (text.toLowerCase().equals("null")){
            this.text = "";
        }else {
            this.text = text;
        }
    }

    public String getText() {
        return text;
    }
}
