/*
 * Holds one CV comment as plain strings that start as "" and are set one field at a time. The
 * getters return name, description, dated, isPrivate and photo under other names. commentBy and
 * source have setters but no getters, so they are read through the public fields.
 */
package pk.ixrerix.model;

/**
 * One comment on a CV; isPrivate is "Y" for a comment only the company sees.
 */
public class Comment
{
    public String commentBy = "", name = "", description = "", dated = "", isPrivate = "", photo = "", source = "";

    public void setCommentBy(String commentBy) { this.commentBy = commentBy; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setDated(String dated) { this.dated = dated; }
    /**
     * Stores the flag text as given; nothing here checks that it is "Y".
     */
    public void setPrivate(String isPrivate) { this.isPrivate = isPrivate; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setSource(String source) { this.source = source; }

    public String getAuthor() { return name; }
    public String getText() { return description; }
    public String getDate() { return dated; }
    public String getPrivateFlag() { return isPrivate; }
    public String getImageUrl() { return photo; }
}
