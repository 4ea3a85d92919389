/*
 * Holds one application record as public text fields covering a person, CV record ids, a rating, a
 * date, a status and a job title and company, plus a Boolean flag. The no-argument constructor
 * sets every field, and the setters store what they get, with one exception for appExistingStatus.
 * The five-argument constructor builds on the defaults and overwrites only the picture, name, job
 * and date fields. Several fields, such as id, email, gender and isPA, have setters but no getter
 * and are read through the public fields.
 */
package pk.ixrerix.model;

/**
 * hasComments is a Boolean object and starts as false, but setHasComments can store null, and
 * unboxing a null there throws.
 */
public class Vacancy {
    /**
     * Fields are public, so assigning them directly bypasses every setter, including the null
     * check in setAppExistingStatus.
     */
    public String id ;
    public String userId ;
    public String userType ;
    public String firstName ;
    public String middleName ;
    public String lastName ;
    public String fullName ;
    public String email ;
    public String gender ;
    public String cvId ;
    public String cvRecordId ;
    public String cvLogId ;
    public String rating ;
    public Boolean hasComments ;
    public String appDate ;
    public String jobTitle ;
    public String jobCompany ;
    public String picUrl ;
    public String appExistingStatus ;
    public String whereFrom ;
    public String isPA;


    /**
     * Until a setter or direct assignment stores null, every getter returns a non-null value
     * because each field is set here.
     */
    public Vacancy() {
        id = "";
        userId = "";
        userType = "";
        firstName = "";
        middleName = "";
        lastName = "";
        fullName = "";
        email = "";
        gender = "";
        cvId = "";
        cvRecordId = "";
        cvLogId = "";
        rating = "";
        hasComments = false;
        appDate = "";
        jobTitle = "";
        jobCompany = "";
        picUrl = "";
        appExistingStatus = "";
        whereFrom = "";
        isPA = "";

    }
    /**
     * Calls this() first so every field the five arguments do not cover keeps its default; for
     * example rating stays empty and hasComments stays false, while the arguments themselves are
     * stored unchecked.
     */
    public Vacancy(String picUrl, String fullName, String jobTitle, String jobCompany, String appDate) {
        this();
        this.picUrl = picUrl;
        this.fullName =fullName;
        this.jobTitle = jobTitle;
        this.jobCompany = jobCompany;
        this.appDate = appDate;
    }

    public void setIsPA(String isPA) {
        this.isPA = isPA;
    }

    public String getWhereFrom() {
        return whereFrom;
    }

    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCvId(String cvId) {
        this.cvId = cvId;
    }

    public void setCvRecordId(String cvRecordId) {
        this.cvRecordId = cvRecordId;
    }

    public void setCvLogId(String cvLogId) {
        this.cvLogId = cvLogId;
    }

    /**
     * rating is stored as any string, unlike Form.setRating, which turns an empty or "null" rating
     * into "0".
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setHasComments(Boolean hasComments) {
        this.hasComments = hasComments;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * The only setter here that checks its input: it turns null into an empty string, so
     * getAppExistingStatus never returns null. It does not filter the text "null".
     */
    public void setAppExistingStatus(String appExistingStatus) {
        if (appExistingStatus == null){
            this.appExistingStatus = "";
        }else this.appExistingStatus = appExistingStatus;
    }

    public String getCvId() {
        return cvId;
    }

    public String getCvRecordId() {
        return cvRecordId;
    }

    public String getCvLogId() {
        return cvLogId;
    }

    public String getRating() {
        return rating;
    }

    public Boolean getHasComments() {
        return hasComments;
    }

    public String getAppDate() {
        return appDate;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAppExistingStatus() {
        return appExistingStatus;
    }
}
