/*
 * A plain holder for one checkout option. Its three strings start as "" and are set one by one,
 * and getCode reads value back.
 */
package pk.ixrerix.model;

/**
 * One payment method offered at checkout: its label, its code (value) and its icon URL.
 */
public class PaymentOption
{
    public String name = "", value = "", icon = "";

    public void setName(String name) { this.name = name; }
    public void setValue(String value) { this.value = value; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getName() { return name; }
    public String getCode() { return value; }
    public String getIconUrl() { return icon; }
}
