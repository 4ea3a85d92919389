/*
 * Holds one job as public strings, with one setter per field plus alias setters and getters that
 * reach the same field under several names. jobPackage is written by setJobPackage and
 * setJobTypeLabel and read by getJobPackage, getType and getName. jobPackageCode is written by
 * setJobPackageCode and setJobType and read by getListingType, getPackageCode and getJobType. So
 * setJobType writes the code, while getType returns the label.
 */
package pk.meltatec.employer;

/**
 * One job of the employer's job list, as the jobs API sends it; every field starts as "".
 */
public class JobPosting {
    /**
     * Counts such as applicantCount and shortlistCount stay as the text that was sent; nothing
     * here parses them.
     */
    public String companyId = "", companyName = "", jobId = "", title = "", city = "", applicantCount = "";
    public String shortlistCount = "", approved = "", active = "", jobStatus = "", filterData = "";
    public String jobPackage = "", jobPackageCode = "", paid = "", displayDate = "", description = "", url = "";
    public String shareUrlText = "", applicantLocation = "", applicantLocationCountry = "", nationalityId = "", nationality = "";

    /**
     * companyId, companyName, shortlistCount, applicantLocation, applicantLocationCountry,
     * nationalityId and nationality have setters but no getters, so they are read through the
     * public fields.
     */
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setJobId(String jobId) { this.jobId = jobId; }
    public void setTitle(String title) { this.title = title; }
    public void setCity(String city) { this.city = city; }
    public void setApplicantCount(String applicantCount) { this.applicantCount = applicantCount; }
    public void setShortlistCount(String shortlistCount) { this.shortlistCount = shortlistCount; }
    public void setApproved(String approved) { this.approved = approved; }
    public void setActive(String active) { this.active = active; }
    public void setJobStatus(String jobStatus) { this.jobStatus = jobStatus; }
    public void setFilterData(String filterData) { this.filterData = filterData; }
    public void setJobPackage(String jobPackage) { this.jobPackage = jobPackage; }
    /**
     * Alias of setJobPackage; whichever of the two runs last sets jobPackage.
     */
    public void setJobTypeLabel(String jobPackage) { this.jobPackage = jobPackage; }
    public void setJobPackageCode(String jobPackageCode) { this.jobPackageCode = jobPackageCode; }
    /**
     * Alias of setJobPackageCode: it stores the code, not the label that getType returns.
     */
    public void setJobType(String jobPackageCode) { this.jobPackageCode = jobPackageCode; }
    public void setPaid(String paid) { this.paid = paid; }
    public void setDisplayDate(String displayDate) { this.displayDate = displayDate; }
    public void setDescription(String description) { this.description = description; }
    public void setUrl(String url) { this.url = url; }
    public void setShareUrlText(String shareUrlText) { this.shareUrlText = shareUrlText; }
    public void setApplicantLocation(String applicantLocation) { this.applicantLocation = applicantLocation; }
    public void setApplicantLocationCountry(String country) { this.applicantLocationCountry = country; }
    public void setNationalityId(String nationalityId) { this.nationalityId = nationalityId; }
    public void setNationality(String nationality) { this.nationality = nationality; }

    public String getJobId() { return jobId; }
    /**
     * getId and getJobId both return jobId.
     */
    public String getId() { return jobId; }
    public String getTitle() { return title; }
    public String getJobTitle() { return title; }
    public String getCity() { return city; }
    public String getApplicantCount() { return applicantCount; }
    public String getApproved() { return approved; }
    public String getActive() { return active; }
    public String getStatus() { return jobStatus; }
    public String getFilters() { return filterData; }
    public String getJobPackage() { return jobPackage; }
    /**
     * getType and getName return the package label, not a type code or the job title; the title
     * comes from getTitle.
     */
    public String getType() { return jobPackage; }
    public String getName() { return jobPackage; }
    public String getListingType() { return jobPackageCode; }
    public String getPackageCode() { return jobPackageCode; }
    public String getJobType() { return jobPackageCode; }
    /**
     * getPaid and getPaymentStatus both return paid as it was sent.
     */
    public String getPaid() { return paid; }
    public String getPaymentStatus() { return paid; }
    public String getPostedDate() { return displayDate; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
    public String getShareText() { return shareUrlText; }
}
