package pk.meltatec.employer;

import android.content.Context;

/**
 * Search paging and sorting state; total is the result count, used with offset.
 */
public class SearchCriteria {
    public String keyword = "";
    public Integer offset = 0;
    public String location = "";
    public String sortField = "";
    public Integer total = 0;
    public String filterValue = "";
    public String sortOrder = "";

    public SearchCriteria(Context cntx) {

    }

    /**
     * Clears paging, sort field and filter. Keyword, location and sortOrder stay as they are.
     */
    public void reset() {
        offset = 0;
        sortField = "";
        total = 0;
        filterValue = "";
    }
}
