package pk.ixrerix.util;

/**
 * Plain holder whose fields default to empty strings, except action which defaults to "-", so
 * getters never return null unless set so.
 */
public class ItemDetails{
    public String createDate="",subtitle="",amount="",description="",value="",image="",date="",time="", location="",action="-",extra="";

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
