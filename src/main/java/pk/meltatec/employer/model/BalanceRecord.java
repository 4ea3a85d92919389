package pk.meltatec.employer.model;

import android.graphics.drawable.Drawable;

public class BalanceRecord {
	public int id = 0;
	public String amount = "";
	public Drawable icon;
	public String description = "";
	public int type;

	/**
	 * A new record has id 0, empty text and type 0. update never changes type.
	 */
	public BalanceRecord(){
		icon = null;
		type = 0;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Stores the given references as they are, and null values are kept.
	 */
	public void update(int id , String amount, String description, Drawable icon){
		this.id = id;
		this.amount = amount;
		this.icon = icon;
		this.description = description;
	}
	
	public String getDescription(){
		return description;
	}
	public int getId(){
		return id;
	}
	
	public String getAmount(){
		return amount;
	}
	
	public Drawable getIcon(){
		return icon;
	}
}
