package pk.ixrerix.model;

/**
 * setLanguage turns "null", in any case, into an empty string and throws when language is null.
 */
public class Note {

    String language;

    public Note() {
        language = "";
    }
    public void setLanguage(String language){
        if (language.toLowerCase().equals("null")){
            this.language = "";
        }else {
            this.language = language;
        }
    }

    public String getLanguage() {
        return language;
    }
}
