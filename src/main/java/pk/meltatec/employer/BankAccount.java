/*
 * Holds the account as private strings, each written by one setter and read by getters.
 * getAccountName and getAccountHolderName both return accountName, and getAccountType returns
 * bankType.
 */
package pk.meltatec.employer;

/**
 * The employer's own bank account for wallet payouts, as the server sends it; every field starts as "".
 */
public class BankAccount {
    /**
     * A getter returns whatever its setter last stored, null included; nothing here trims or
     * checks the numbers.
     */
    private String bankName = "", nic = "", bankCode = "", accountNumber = "", accountName = "", bankType = "", accountOwner = "";

    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setNic(String nic) { this.nic = nic; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setBankType(String bankType) { this.bankType = bankType; }
    public void setAccountOwner(String accountOwner) { this.accountOwner = accountOwner; }

    public String getBankName() { return bankName; }
    public String getNic() { return nic; }
    public String getBankCode() { return bankCode; }
    public String getAccountNumber() { return accountNumber; }
    public String getAccountName() { return accountName; }
    public String getAccountHolderName() { return accountName; }
    public String getAccountType() { return bankType; }
    public String getAccountOwner() { return accountOwner; }
}
