package pk.ixrerix.util;

/**
 * Plain holder whose fields default to empty strings, except symbol which defaults to "-", so
 * getters never return null unless set so.
 */
public class ItemDetails{
    public String title="",subtitle="",category="",description="",value="",image="",date="",time="", location="",symbol="-",extra="";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
