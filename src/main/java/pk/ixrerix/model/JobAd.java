/*
 * Holds one job advertisement as string fields plus an int jobIndex, and maps it to and from
 * org.json objects in five sections: basic, requirements, description, location and company. Each
 * section has a static read method that copies keys through JsonHelper into the setters and a
 * write method that puts getter values back under the same keys. readAllJson and writeAllJson run
 * all five on one object. Most setters ignore null and the exact text "null", keeping the previous
 * value, so reading a partial object leaves other fields as they were.
 */
package pk.ixrerix.model;

import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.JsonHelper;
import pk.meltatec.employer.Navigator;

public class JobAd {

    private String maxExp;
    private String voucherCode;
    private String applicantLocation;
    /**
     * Plain int, so it starts at 0 and setJobIndex stores any value, negative ones included.
     */
    private int jobIndex;
    private String jobId;
    private String title;
    private String jobDesc;
    private String salaryFrom;
    private String salaryTo;
    private String careerLevel;
    private String totalPositions;
    private String degreeLevel;
    private String city;
    private String country;
    private String minExp;
    private String specificTasks;
    private String specialSkills;
    private String company;
    private String lat;
    private String lon;
    private String locName;
    private String applicantNationality;
    private String strRejection;
    private String salaryHide;
    private String hideTemplate;


    /**
     * minExp, maxExp, specificTasks, specialSkills, company and hideTemplate are not assigned here
     * and start as null, so their getters return null until a setter stores a value, and the write
     * methods then pass null to put.
     */
    public JobAd() {
        jobId = "";
        jobIndex = 0;
        title = "";
        jobDesc = "";
        salaryHide = "";
        salaryFrom = "";
        salaryTo = "";
        careerLevel = "";
        degreeLevel = "";
        totalPositions = "";
        city = "";
        country = "";
        applicantNationality = "";
        applicantLocation = "";
        lat = "";
        lon = "";
        voucherCode = "";
        locName = "";
        strRejection = "";
    }


    /**
     * Returns true only when every listed field is unset. A field counts as unset when it is null
     * or empty, and the country counts as unset when it equals Navigator.defaultCountryId. minExp,
     * maxExp, company, specificTasks, specialSkills, hideTemplate and locName are never checked.
     * Passing a null ad throws.
     */
    public static boolean isEmpty(JobAd oneDescObj) {
        // the country counts as unset while it still holds the default value
        if ((oneDescObj.title == null || oneDescObj.title.equals(""))
                && (oneDescObj.applicantNationality == null || oneDescObj.applicantNationality.equals(""))
                && (oneDescObj.applicantLocation == null || oneDescObj.applicantLocation.equals(""))
                && (oneDescObj.jobDesc == null || oneDescObj.jobDesc.equals(""))
                && (oneDescObj.salaryFrom == null || oneDescObj.salaryFrom.equals(""))
                && (oneDescObj.salaryTo == null || oneDescObj.salaryTo.equals(""))
                && (oneDescObj.careerLevel == null || oneDescObj.careerLevel.equals(""))
                && (oneDescObj.degreeLevel == null || oneDescObj.degreeLevel.equals(""))
                && (oneDescObj.totalPositions == null || oneDescObj.totalPositions.equals(""))
                && (oneDescObj.city == null || oneDescObj.city.equals(""))
                && (oneDescObj.country == null || oneDescObj.country.equals(Navigator.defaultCountryId))
                && (oneDescObj.salaryHide == null || oneDescObj.salaryHide.equals(""))
                && (oneDescObj.lat == null || oneDescObj.lat.equals(""))
                && (oneDescObj.strRejection == null || oneDescObj.strRejection.equals(""))
                && (oneDescObj.lon == null || oneDescObj.lon.equals("") || oneDescObj.voucherCode.equals(""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same keys as writeBasicJson and writeRequirementsJson for title, country, career
     * level, degree level and the experience range, so readBasicJson and readRequirementsJson
     * understand these entries.
     */
    public static void writeSearchJson(JobAd jobAd, JSONObject obj) {
        try {
            obj.put("jobTitle", jobAd.getTitle());
            obj.put("minExp", jobAd.getMinExp());
            obj.put("maxExp", jobAd.getMaxExp());
            obj.put("country", jobAd.getCountry());
            obj.put("degreeLevel", jobAd.getDegreeLevel());
            obj.put("career_level", jobAd.getCareerLevel());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * jobID and jobIndex are read here and again by every other read method from the same keys. A
     * value that comes back null or as the exact text "null" leaves its field unchanged for the
     * filtering setters, while the unfiltered ones store it.
     */
    public static void readBasicJson(JobAd jobAd, JSONObject obj) {
        jobAd.setJobId(JsonHelper.optString(obj, "jobID"));
        jobAd.setJobIndex(JsonHelper.optInt(obj, "jobIndex"));
        jobAd.setTitle(JsonHelper.optString(obj, "jobTitle"));
        jobAd.setCareerLevel(JsonHelper.optString(obj, "career_level"));
        jobAd.setTotalPositions(JsonHelper.optString(obj, "totPositions"));
        jobAd.setCountry(JsonHelper.optString(obj, "country"));
        jobAd.setCity(JsonHelper.optString(obj, "city"));
        // The key is spelled "applicantNationcality" both here and in writeBasicJson, so the two
        // stay in step; changing one without the other breaks the round trip.
        jobAd.setApplicantNationality(JsonHelper.optString(obj, "applicantNationcality"));
        jobAd.setApplicantLocation(JsonHelper.optString(obj, "applicantLocation"));
        jobAd.setStrRejection(JsonHelper.optString(obj, "strRejection"));
        // readDescriptionJson reads the same key, so in readAllJson the second read stores the
        // same value again.
        jobAd.setHideTemplate(JsonHelper.optString(obj, "hideTemplate"));
    }

    public static void writeBasicJson(JobAd jobAd, JSONObject obj) {
        try {
            obj.put("jobID", jobAd.getJobId());
            // jobIndex is put as an int, so the key holds a JSON number, not a string.
            obj.put("jobIndex", jobAd.getJobIndex());
            obj.put("jobTitle", jobAd.getTitle());
            obj.put("career_level", jobAd.getCareerLevel());
            obj.put("totPositions", jobAd.getTotalPositions());
            obj.put("country", jobAd.getCountry());
            obj.put("city", jobAd.getCity());
            obj.put("hideTemplate", jobAd.getHideTemplate());
            obj.put("applicantNationcality", jobAd.getApplicantNationality());
            obj.put("applicantLocation", jobAd.getApplicantLocation());
            obj.put("strRejection", jobAd.getStrRejection());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getApplicantNationality() {
        return applicantNationality;
    }

    /**
     * No null or "null" filter here, unlike setTitle and most others, so whatever readBasicJson
     * gets is stored as is.
     */
    public void setApplicantNationality(String applicantNationality) {
        this.applicantNationality = applicantNationality;
    }

    public String getApplicantLocation() {
        return applicantLocation;
    }

    public void setApplicantLocation(String applicantLocation) {
        this.applicantLocation = applicantLocation;
    }

    public String getStrRejection() {
        return strRejection;
    }

    /**
     * Also unfiltered; isEmpty counts a null or empty strRejection as unset, but the text "null"
     * stored here counts as set.
     */
    public void setStrRejection(String strRejection) {
        this.strRejection = strRejection;
    }

    /**
     * The salary keys differ from the field names: salaryRangeFrom fills salaryFrom and
     * salaryRangeTo fills salaryTo.
     */
    public static void readRequirementsJson(JobAd jobAd, JSONObject obj) {
        jobAd.setJobId(JsonHelper.optString(obj, "jobID"));
        jobAd.setJobIndex(JsonHelper.optInt(obj, "jobIndex"));
        jobAd.setDegreeLevel(JsonHelper.optString(obj, "degreeLevel"));
        jobAd.setMinExp(JsonHelper.optString(obj, "minExp"));
        jobAd.setMaxExp(JsonHelper.optString(obj, "maxExp"));
        jobAd.setSalaryFrom(JsonHelper.optString(obj, "salaryRangeFrom"));
        jobAd.setSalaryTo(JsonHelper.optString(obj, "salaryRangeTo"));
        jobAd.setSalaryHide(JsonHelper.optString(obj, "salaryHide"));
    }

    public static void writeRequirementsJson(JobAd jobAd, JSONObject obj) {
        try {
            obj.put("jobID", jobAd.getJobId());
            obj.put("jobIndex", jobAd.getJobIndex());
            obj.put("degreeLevel", jobAd.getDegreeLevel());
            obj.put("minExp", jobAd.getMinExp());
            obj.put("maxExp", jobAd.getMaxExp());
            obj.put("salaryRangeFrom", jobAd.getSalaryFrom());
            obj.put("salaryRangeTo", jobAd.getSalaryTo());
            obj.put("salaryHide", jobAd.getSalaryHide());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void readDescriptionJson(JobAd jobAd, JSONObject obj) {
        jobAd.setJobId(JsonHelper.optString(obj, "jobID"));
        jobAd.setJobIndex(JsonHelper.optInt(obj, "jobIndex"));
        jobAd.setJobDesc(JsonHelper.optString(obj, "jobDesc"));
        jobAd.setHideTemplate(JsonHelper.optString(obj, "hideTemplate"));
        // specificTasks and specialSkills start as null, so if the values read here are null or
        // "null" the filtering setters leave them null.
        jobAd.setSpecificTasks(JsonHelper.optString(obj, "specificTasks"));
        jobAd.setSpecialSkills(JsonHelper.optString(obj, "specialSkills"));
    }

    public static void writeDescriptionJson(JobAd jobAd, JSONObject obj) {
        try {
            obj.put("jobID", jobAd.getJobId());
            obj.put("jobIndex", jobAd.getJobIndex());
            obj.put("jobDesc", jobAd.getJobDesc());
            obj.put("hideTemplate", jobAd.getHideTemplate());
            obj.put("specificTasks", jobAd.getSpecificTasks());
            obj.put("specialSkills", jobAd.getSpecialSkills());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLocName() {
        return locName;
    }

    /**
     * Unfiltered like setVoucherCode; locName is written and read only by the location section.
     */
    public void setLocName(String locName) {
        this.locName = locName;
    }

    /**
     * Also reads country and city, the same keys readBasicJson reads; writeLocationJson does not
     * write them, so an object filled only by writeLocationJson carries no country or city.
     */
    public static void readLocationJson(JobAd jobAd, JSONObject obj) {
        jobAd.setJobId(JsonHelper.optString(obj, "jobID"));
        jobAd.setJobIndex(JsonHelper.optInt(obj, "jobIndex"));
        jobAd.setLat(JsonHelper.optString(obj, "lat"));
        jobAd.setLon(JsonHelper.optString(obj, "lon"));
        jobAd.setLocName(JsonHelper.optString(obj, "locName"));
        jobAd.setCountry(JsonHelper.optString(obj, "country"));
        jobAd.setCity(JsonHelper.optString(obj, "city"));
        // setVoucherCode has no filter, so a null or "null" read here overwrites the previous
        // voucher code.
        jobAd.setVoucherCode(JsonHelper.optString(obj, "voucherCode"));
    }

    public static void writeLocationJson(JobAd jobAd, JSONObject obj) {
        try {
            obj.put("jobID", jobAd.getJobId());
            obj.put("jobIndex", jobAd.getJobIndex());
            obj.put("lat", jobAd.getLat());
            obj.put("lon", jobAd.getLon());
            obj.put("voucherCode", jobAd.getVoucherCode());
            obj.put("locName", jobAd.getLocName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void readCompanyJson(JobAd jobAd, JSONObject obj) {
        jobAd.setJobId(JsonHelper.optString(obj, "jobID"));
        jobAd.setJobIndex(JsonHelper.optInt(obj, "jobIndex"));
        jobAd.setCompany(JsonHelper.optString(obj, "company"));
    }

    public static void writeCompanyJson(JobAd jobAd, JSONObject obj) {
        try {
            obj.put("jobID", jobAd.getJobId());
            obj.put("jobIndex", jobAd.getJobIndex());
            obj.put("company", jobAd.getCompany());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs all five readers against the same object. The repeated keys, jobID and jobIndex in
     * every reader and country, city and hideTemplate in two, come from that one object, so the
     * later reads store the same values and the call order does not change the result.
     */
    public static void readAllJson(JobAd jobAd, JSONObject obj) {
        readBasicJson(jobAd, obj);
        readRequirementsJson(jobAd, obj);
        readDescriptionJson(jobAd, obj);
        readLocationJson(jobAd, obj);
        readCompanyJson(jobAd, obj);
    }

    /**
     * put replaces the value of a key already present, so jobID, jobIndex and hideTemplate end up
     * with one entry each, holding the same value every time. Each writer catches its own
     * JSONException, so a failure in one section does not stop the later ones.
     */
    public static void writeAllJson(JobAd jobAd, JSONObject obj) {
        writeBasicJson(jobAd, obj);
        writeRequirementsJson(jobAd, obj);
        writeDescriptionJson(jobAd, obj);
        writeLocationJson(jobAd, obj);
        writeCompanyJson(jobAd, obj);
    }

    public String getSalaryHide() {
        return salaryHide;
    }

    /**
     * Like most setters below, null and the exact text "null" are ignored and the old value kept;
     * the check is case-sensitive, so "NULL" is stored, unlike Form and Address, which lowercase
     * first.
     */
    public void setSalaryHide(String salaryHide) {
        if (salaryHide != null && !salaryHide.equals("null")) {
            this.salaryHide = salaryHide;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (title != null && !title.equals("null")) {
            this.title = title;
        }
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public void setJobDesc(String jobDesc) {
        if (jobDesc != null && !jobDesc.equals("null")) {
            this.jobDesc = jobDesc;
        }
    }

    public String getSalaryFrom() {
        return salaryFrom;
    }

    public void setSalaryFrom(String salaryFrom) {
        if (salaryFrom != null && !salaryFrom.equals("null")) {
            this.salaryFrom = salaryFrom;
        }
    }

    public String getSalaryTo() {
        return salaryTo;
    }

    public void setSalaryTo(String salaryTo) {
        if (salaryTo != null && !salaryTo.equals("null")) {
            this.salaryTo = salaryTo;
        }
    }

    public String getCareerLevel() {
        return careerLevel;
    }

    public void setCareerLevel(String careerLevel) {
        if (careerLevel != null && !careerLevel.equals("null")) {
            this.careerLevel = careerLevel;
        }
    }

    public String getDegreeLevel() {
        return degreeLevel;
    }

    public void setDegreeLevel(String degreeLevel) {
        if (degreeLevel != null && !degreeLevel.equals("null")) {
            this.degreeLevel = degreeLevel;
        }
    }

    public String getTotalPositions() {
        return totalPositions;
    }

    public void setTotalPositions(String totalPositions) {
        // For example, with totalPositions "3", calling this with "null" leaves "3", while calling
        // it with "" stores "", so an empty value does clear the field.
        if (totalPositions != null && !totalPositions.equals("null")) {
            this.totalPositions = totalPositions;
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        if (city != null && !city.equals("null")) {
            this.city = city;
        }
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        // isEmpty treats a country equal to Navigator.defaultCountryId as unset, so storing that
        // id here keeps the ad empty as far as the country goes.
        if (country != null && !country.equals("null")) {
            this.country = country;
        }
    }

    public String getMinExp() {
        return minExp;
    }

    /**
     * minExp starts as null and a null argument is ignored, so the field stays null until a value
     * other than null and "null" arrives.
     */
    public void setMinExp(String minExp) {
        if (minExp != null && !minExp.equals("null")) {
            this.minExp = minExp;
        }
    }

    public String getMaxExp() {
        return maxExp;
    }

    public void setMaxExp(String maxExp) {
        if (maxExp != null && !maxExp.equals("null")) {
            this.maxExp = maxExp;
        }
    }

    public String getSpecificTasks() {
        return specificTasks;
    }

    public void setSpecificTasks(String specificTasks) {
        if (specificTasks != null && !specificTasks.equals("null")) {
            this.specificTasks = specificTasks;
        }
    }

    public String getSpecialSkills() {
        return specialSkills;
    }

    public void setSpecialSkills(String specialSkills) {
        if (specialSkills != null && !specialSkills.equals("null")) {
            this.specialSkills = specialSkills;
        }
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        if (company != null && !company.equals("null")) {
            this.company = company;
        }
    }


    public String getJobId() {
        return jobId;
    }

    /**
     * Every read method calls this first; when the object's jobID is null or "null", the ad keeps
     * its earlier id.
     */
    public void setJobId(String jobId) {
        if (jobId != null && !jobId.equals("null")) {
            this.jobId = jobId;
        }
    }

    public int getJobIndex() {
        return jobIndex;
    }

    public void setJobIndex(int jobIndex) {
        // Unlike the string setters, this has no filter; the readers pass in whatever
        // JsonHelper.optInt returns.
        this.jobIndex = jobIndex;
    }


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        if (lat != null && !lat.equals("null")) {
            this.lat = lat;
        }
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        if (lon != null && !lon.equals("null")) {
            this.lon = lon;
        }
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        // Stores its argument unchanged, null and "null" included, unlike the filtering setters.
        this.voucherCode = voucherCode;
    }

    public String getHideTemplate() {
        return hideTemplate;
    }

    public void setHideTemplate(String hideTemplate) {
        // Same as setVoucherCode: no filter, so the value from the latest read of hideTemplate
        // always replaces the old one.
        this.hideTemplate = hideTemplate;
    }
}
