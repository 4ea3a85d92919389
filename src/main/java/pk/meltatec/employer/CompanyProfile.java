/*
 * A shared session object. profile, jobs, companies and rights are created once and emptied in
 * place by init(), while the count strings are plain fields set and read through accessors.
 * getLanguage reads the "lang" preference from Navigator.appPrefs, and only does so once a userId
 * is set.
 */
package pk.meltatec.employer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.ixrerix.model.UserProfile;
import pk.ixrerix.model.StatusRecord;

/**
 * The signed-in employer: user, profile, jobs, companies and rights; counts are kept as strings
 * and start at "0".
 */
public class CompanyProfile {
    /**
     * An empty userId means no user is in the profile; getLanguage checks this before reading the
     * preference.
     */
    String userId = "";
    public UserProfile profile = new UserProfile();
    String companyCount = "0";
    /**
     * Set by setJobsCount and read by getTotalJobs, whose name differs from the field's.
     */
    String jobsCount = "0";
    String cvCount = "0";
    public ArrayList<JobPosting> jobs = new ArrayList<JobPosting>();
    public ArrayList<StatusRecord> companies = new ArrayList<StatusRecord>();
    public Map<String, String> rights = new HashMap<String, String>();

    /**
     * jobsCount is not reset, so it keeps its last value. The other counts go back to "0", and
     * the collections and rights are emptied in place, so existing references see the change.
     */
    public void init() {
        userId = "";
        companyCount = "0";
        cvCount = "0";
        profile.clear();
        jobs.clear();
        companies.clear();
        rights.clear();
    }

    /**
     * A profile has a language once a user is in it: the one chosen in the app; "" otherwise.
     */
    public String getLanguage() {
        return userId.equals("") ? "" : Navigator.appPrefs.getString("lang", "");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyCount() {
        return companyCount;
    }

    public void setCompanyCount(String companyCount) {
        this.companyCount = companyCount;
    }

    public String getTotalJobs() {
        return jobsCount;
    }

    public void setJobsCount(String jobsCount) {
        this.jobsCount = jobsCount;
    }

    /**
     * getProfessionalCount returns cvCount.
     */
    public String getProfessionalCount() {
        return cvCount;
    }

    public void setCvCount(String cvCount) {
        this.cvCount = cvCount;
    }
}
