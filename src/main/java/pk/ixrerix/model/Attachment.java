package pk.ixrerix.model;

/**
 * Every field starts as an empty string, and the setters store their values unfiltered. Only
 * name has a getter.
 */
public class Attachment {

    String name;
    String type;
    String status;
    String rate;
    String skillId;
    String autoId;

    public Attachment() {
        name = "";
        type = "";
        status = "";
        rate = "";
        skillId = "";
        autoId = "";
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }


    public String getName() {
        return name;
    }

}
