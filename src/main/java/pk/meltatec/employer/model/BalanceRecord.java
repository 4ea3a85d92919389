/*
 * A mutable holder for one balance entry's count, key, title, icon and type; update replaces the
 * first four in one call.
 */
package pk.meltatec.employer.model;

import android.graphics.drawable.Drawable;

public class BalanceRecord {
	public int count = 0;
	public String key = "";
	public Drawable icon;
	public String title = "";
	/**
	 * There is no setter, so type changes only through a direct write to this public field.
	 */
	public int type;

	/**
	 * A new record has count 0, empty text and type 0. update never changes type.
	 */
	public BalanceRecord(){
		icon = null;
		type = 0;
	}
	
	public int getType() {
		return type;
	}

	public void update(int count , String key, String title, Drawable icon){
		this.count = count;
		this.key = key;
		this.icon = icon;
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}
	public int getCount(){
		return count;
	}
	
	public String getKey(){
		return key;
	}
	
	public Drawable getIcon(){
		return icon;
	}
}
