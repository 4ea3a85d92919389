/*
 * Mutable string key-value pair; both parts start as empty strings rather than null.
 */
package pk.meltatec.employer;

public class KeyValueHolder {

	private String key = "", value = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
