/*
 * Plain holder for bank-transfer details: SMS text, title, message, account number, bank name and
 * a transfer-limit instruction. Callers fill it through the setters and read it through the
 * getters; it does no checking or conversion of its own.
 */
package pk.meltatec.employer;

public class BankInfo {

	/**
	 * All six fields start as empty strings, so a getter returns "" rather than null until its
	 * setter runs.
	 */
	String smsText = "", title = "", message = "", accountNumber = "",
			bankName = "", limitInstruction = "";

	public String getLimitInstruction() {
		return limitInstruction;
	}
	public void setLimitInstruction(String limitInstruction) {
		this.limitInstruction = limitInstruction;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
