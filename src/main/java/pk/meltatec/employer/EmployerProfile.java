/*
 * Mutable holder for an employer's company, address, contact and social-link details, plus a
 * second block of job-posting fields, with every String field starting as "". Setters do not share
 * one rule. Most company and address setters turn the literal text "null" into "", setTaxId turns
 * a Java null into "", setRemarks ignores null, and the rest store whatever they get. The
 * "null"-checking setters call equals on their argument, so passing them a Java null throws
 * NullPointerException. Several job getters are named differently from the fields they read.
 */
package pk.meltatec.employer;

public class EmployerProfile {
    private String companyCode = "";
    private String companyName = "";
    private String city = "";
    private String address = "";
    private String phone = "";
    private String email = "";

    private String industry = "";
    private String size = "";

    private String logoUrl = "";
    private String contactName = "";
    private String contactTitle = "";

    private String country = "";
    private String district = "";
    private String tagline = "";
    private String zipCode = "";

    private String mobile = "";
    private String landline = "";
    private String province = "";
    private String street = "";

    private String website = "";
    private String facebook = "";
    private String twitter = "";
    private String linkedin = "";

    private String fullName = "";
    private String nationality = "";
    private String dateOfBirth = "";
    private String bannerUrl = "";
    private String registrationNumber = "";
    private String taxId = "";
    private String remarks = "";

    /**
     * Boxed Boolean, and setVerified stores null as given, so getVerified can return null and
     * unboxing that into a boolean would throw NullPointerException.
     */
    private Boolean verified = false;


    /**
     * Every call passes "", which is not the text "null", so each of these fields ends as "", the
     * value its initializer already gave it. The other fields keep their initializers.
     */
    public EmployerProfile() {

        setCompanyCode("");
        setCompanyName("");
        setIndustry("");
        setSize("");
        setDistrict("");
        setTagline("");
        setZipCode("");
        setFullName("");
        setNationality("");
        setDateOfBirth("");
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * These setters store the argument as given, with no null or "null" handling, so a null passed
     * here is kept in the field.
     */
    public void setContactName(String cp) {
        this.contactName = cp;
    }

    public void setLogoUrl(String cp) {
        this.logoUrl = cp;
    }

    public void setContactTitle(String cp) {
        this.contactTitle = cp;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String cp) {
        this.country = cp;
    }

    public void setAddress(String cp) {
        this.address = cp;
    }

    public void setPhone(String cp) {
        this.phone = cp;
    }

    public void setBannerUrl(String cp) {
        this.bannerUrl = cp;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String cp) {
        this.fullName = cp;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIndustry() {
        return industry;
    }

    public String getSize() {
        return size;
    }

    public String getTagline() {
        return tagline;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLandline() {
        return landline;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getStreet() {
        return street;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setCompanyCode(String cc) {
        this.companyCode = cc;
    }

    public void setCompanyName(String cn) {
        // The four-letter text "null" is stored as "" and anything else is kept, while a Java null
        // argument makes equals throw. The setters below, through setRegistrationNumber, follow
        // the same rule.
        if (cn.equals("null"))
            this.companyName = "";
        else
            this.companyName = cn;

    }

    public void setIndustry(String id) {
        if (id.equals("null"))
            this.industry = "";
        else
            this.industry = id;
    }

    public void setSize(String sz) {

        if (sz.equals("null"))
            this.size = "";
        else
            this.size = sz;
    }

    public void setDistrict(String x) {
        if (x.equals("null"))
            this.district = "";
        else
            this.district = x;
    }

    public void setTagline(String tl) {
        if (tl.equals("null"))
            this.tagline = "";
        else
            this.tagline = tl;
    }

    public void setMobile(String m) {
        if (m.equals("null"))
            this.mobile = "";
        else
            this.mobile = m;
    }

    public void setLandline(String l) {
        if (l.equals("null"))
            this.landline = "";
        else
            this.landline = l;
    }

    public void setProvince(String prov) {
        if (prov.equals("null"))
            this.province = "";
        else
            this.province = prov;
    }

    public void setCity(String c) {
        if (c.equals("null"))
            this.city = "";
        else
            this.city = c;
    }

    public void setEmail(String e) {
        if (e.equals("null"))
            this.email = "";
        else
            this.email = e;
    }

    public void setStreet(String s) {
        if (s.equals("null"))
            this.street = "";
        else
            this.street = s;
    }

    public void setWebsite(String w) {
        if (w.equals("null"))
            this.website = "";
        else
            this.website = w;
    }

    public void setFacebook(String f) {
        if (f.equals("null"))
            this.facebook = "";
        else
            this.facebook = f;
    }

    public void setTwitter(String t) {
        if (t.equals("null"))
            this.twitter = "";
        else
            this.twitter = t;
    }

    public void setLinkedin(String zc) {
        if (zc.equals("null"))
            this.linkedin = "";
        else
            this.linkedin = zc;
    }

    public void setRegistrationNumber(String n) {
        if (n.equals("null"))
            this.registrationNumber = "";
        else
            this.registrationNumber = n;
    }

    public void setVerified(Boolean vf) {
        this.verified = vf;
    }

    public void setTaxId(String ti) {
        // Unlike the setters above, this one turns a Java null into "" but keeps the text "null"
        // as it is.
        this.taxId = (ti == null) ? "" : ti;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String cp) {
        // A null argument leaves the current remark in place instead of clearing it, so after
        // setRemarks("x"), a call to setRemarks(null) still leaves "x".
        if (cp != null)
            this.remarks = cp;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * The zip code, nationality and date-of-birth setters store their argument as given, null and
     * the text "null" included, even though the constructor routes these fields through them.
     */
    public void setZipCode(String cp) {
        this.zipCode = cp;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String cp) {
        this.nationality = cp;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String cp) {
        this.dateOfBirth = cp;
    }

    // The job shown on the job detail screen (ApiClient "jobDetail"); these fields start as "".
    private String jobId = "", title = "", applyBy = "", displayDate = "", totalPositions = "", industryName = "";
    private String gender = "", education = "", salaryFrom = "", salaryTo = "", careerLevel = "", industryId = "";
    private String minExperience = "", maxExperience = "", description = "", url = "", shareUrlText = "", department = "";
    private String rosterName = "", salary = "", salaryHide = "", skillNiceToHave = "", specificTasks = "";
    private String applicantLocationCountry = "", applicantLocation = "", nationalityId = "";
    /**
     * Primitive boolean, so isSaved never returns null, unlike getVerified.
     */
    private boolean saved = false;

    /**
     * The job setters store values as given, with no null or "null" conversion.
     */
    public void setJobId(String jobId) { this.jobId = jobId; }
    public void setTitle(String title) { this.title = title; }
    public void setApplyBy(String applyBy) { this.applyBy = applyBy; }
    public void setDisplayDate(String displayDate) { this.displayDate = displayDate; }
    public void setTotalPositions(String totalPositions) { this.totalPositions = totalPositions; }
    public void setIndustryName(String industryName) { this.industryName = industryName; }
    public void setGender(String gender) { this.gender = gender; }
    public void setEducation(String education) { this.education = education; }
    public void setSalaryFrom(String salaryFrom) { this.salaryFrom = salaryFrom; }
    public void setSalaryTo(String salaryTo) { this.salaryTo = salaryTo; }
    public void setCareerLevel(String careerLevel) { this.careerLevel = careerLevel; }
    public void setIndustryId(String industryId) { this.industryId = industryId; }
    public void setMinExperience(String minExperience) { this.minExperience = minExperience; }
    public void setMaxExperience(String maxExperience) { this.maxExperience = maxExperience; }
    public void setDescription(String description) { this.description = description; }
    public void setSaved(boolean saved) { this.saved = saved; }
    public void setUrl(String url) { this.url = url; }
    public void setShareUrlText(String shareUrlText) { this.shareUrlText = shareUrlText; }
    public void setDepartment(String department) { this.department = department; }
    public void setRosterName(String rosterName) { this.rosterName = rosterName; }
    public void setSalary(String salary) { this.salary = salary; }
    public void setSalaryHide(String salaryHide) { this.salaryHide = salaryHide; }
    /**
     * setSkillNiceToHave and setSkills both write skillNiceToHave, so whichever runs last wins,
     * and getSkills returns that value.
     */
    public void setSkillNiceToHave(String skills) { this.skillNiceToHave = skills; }
    public void setSkills(String skills) { this.skillNiceToHave = skills; }
    public void setSpecificTasks(String specificTasks) { this.specificTasks = specificTasks; }
    public void setApplicantLocationCountry(String country) { this.applicantLocationCountry = country; }
    public void setApplicantLocation(String applicantLocation) { this.applicantLocation = applicantLocation; }
    public void setNationalityId(String nationalityId) { this.nationalityId = nationalityId; }

    /**
     * Some getters read fields under other names: getPostingDate returns displayDate,
     * getFunctionalArea returns industryName, getDegree returns education, getShareText returns
     * shareUrlText, getSalaryRange returns salary and getHideSalary returns salaryHide.
     */
    public String getTitle() { return title; }
    public String getApplyBy() { return applyBy; }
    public String getPostingDate() { return displayDate; }
    public String getTotalPositions() { return totalPositions; }
    public String getFunctionalArea() { return industryName; }
    public String getGender() { return gender; }
    public String getDegree() { return education; }
    public String getCareerLevel() { return careerLevel; }
    public String getIndustryId() { return industryId; }
    public String getMinExperience() { return minExperience; }
    public String getMaxExperience() { return maxExperience; }
    public String getDescription() { return description; }
    public boolean isSaved() { return saved; }
    public String getUrl() { return url; }
    public String getShareText() { return shareUrlText; }
    public String getDepartment() { return department; }
    public String getSalaryRange() { return salary; }
    public String getHideSalary() { return salaryHide; }
    public String getSkills() { return skillNiceToHave; }
    public String getSpecificTasks() { return specificTasks; }
}
