/*
 * Holds one graph row as text that is set field by field and returned unparsed. getCount returns
 * unviewed, and jobId has no getter, so it is read through the public field.
 */
package pk.ixrerix.model;

/**
 * One job's row of the dashboard's "viewed" graph: total, viewed and unviewed CVs, kept as text.
 */
public class ViewStats
{
    public String jobTitle = "", jobId = "", total = "", viewed = "", unviewed = "";

    public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }
    public void setJobId(String jobId) { this.jobId = jobId; }
    public void setTotal(String total) { this.total = total; }
    public void setViewed(String viewed) { this.viewed = viewed; }
    public void setUnviewed(String unviewed) { this.unviewed = unviewed; }

    public String getTitle() { return jobTitle; }
    public String getTotal() { return total; }
    public String getViewed() { return viewed; }
    public String getCount() { return unviewed; }
}
