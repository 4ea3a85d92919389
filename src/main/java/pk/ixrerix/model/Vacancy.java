package pk.ixrerix.model;

/**
 * featured is a Boolean object and starts as false, but setFeatured can store null, and unboxing a
 * null there throws.
 */
public class Vacancy {
    public String department ;
    public String reference ;
    public String designation ;
    public String category ;
    public String subcategory ;
    public String location ;
    public String salaryRange ;
    public String experience ;
    public String gender ;
    public String age ;
    public String shift ;
    public String contract ;
    public String status ;
    public Boolean featured ;
    public String qualification ;
    public String skill ;
    public String keywords ;
    public String remarks ;
    public String notes ;
    public String deadline ;
    public String postedBy;


    public Vacancy() {
        department = "";
        reference = "";
        designation = "";
        category = "";
        subcategory = "";
        location = "";
        salaryRange = "";
        experience = "";
        gender = "";
        age = "";
        shift = "";
        contract = "";
        status = "";
        featured = false;
        qualification = "";
        skill = "";
        keywords = "";
        remarks = "";
        notes = "";
        deadline = "";
        postedBy = "";

    }
    /**
     * Runs the no-argument constructor first so every field not passed in starts empty instead of
     * null. The five values given are stored as they are, null included.
     */
    public Vacancy(String remarks, String salaryRange, String skill, String keywords, String qualification) {
        this();
        this.remarks = remarks;
        this.salaryRange =salaryRange;
        this.skill = skill;
        this.keywords = keywords;
        this.qualification = qualification;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSalaryRange() {
        return salaryRange;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSalaryRange(String salaryRange) {
        this.salaryRange = salaryRange;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    /** The rating is kept in status (ApiClient, ShowApplicantDetails). */
    public void setRating(String rating) { setStatus(rating); }

    /** Whether the applicant has comments is kept in featured (ApiClient, ShowComments). */
    public void setHasComments(boolean hasComments) { setFeatured(hasComments); }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The only setter here that checks its input: it turns null into an empty string, so getNotes
     * never returns null. It does not filter the text "null".
     */
    public void setNotes(String notes) {
        if (notes == null){
            this.notes = "";
        }else this.notes = notes;
    }

    public String getAge() {
        return age;
    }

    public String getShift() {
        return shift;
    }

    public String getContract() {
        return contract;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public String getQualification() {
        return qualification;
    }

    public String getSkill() {
        return skill;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getNotes() {
        return notes;
    }
}
