/*
 * Collects one address record's fields as strings and parsed ints. The constructor seeds latitude
 * and longitude from the shared location preferences, setters turn text ids into ints or split
 * coordinate pairs, and setting a message flags the record as an error.
 */
package pk.ixrerix.util;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.Navigator;

public class AddressInfo {

	public static String defaultStreet="No Street",defaultPhase="No Phase",defaultBlock="No Block",defaultStreetName="No Street";
	public boolean isActive=false,isError=false;
	public Integer count=0;
	public String label="",city="",message="",area="";
	private ContentValues values = new ContentValues(4);
	public int pairFirst=0, pairSecond=0;
	private int blockId=0, phaseId=0, streetId=0, plotId=0;
	private String 	cityName="", areaName="", blockName="", phaseLabel="", phaseName="", streetLabel="";
	public String amount="0",total="0",latitude="0",longitude="0",distance="0",duration="0",notes="",remarks="",reference="",comment="",extra="",detail="",status="Fault";
	public ArrayList<String> items = new ArrayList<String>();
	public String houseLatitude="0", houseLongitude="0";

	public AddressInfo(Context context) {
		// Holding this monitor is needed for notifyAll, which wakes any thread waiting on
		// locationPrefs once both coordinates are read; missing keys yield "0".
		synchronized(Navigator.locationPrefs){
			latitude=Navigator.locationPrefs.getString("Lat", "0");
			longitude=Navigator.locationPrefs.getString("Long", "0");
			Navigator.locationPrefs.notifyAll();		}
	}

	public void addListener(ApiClient apiClient) {

		Navigator.apiClients.add(apiClient);

	}

	/**
	 * Each id setter uses Integer.parseInt, so a null or non-numeric string throws
	 * NumberFormatException and the old id is kept.
	 */
	public void setPlotId(String id) {
		plotId = Integer.parseInt(id);
	}

	public void setBlockId(String id) {
		blockId = Integer.parseInt(id);
	}

	public void setCity(String cityName2) {
		this.city= cityName2;
	}

	/**
	 * Setting the message is what marks this record as an error.
	 */
	public void setMessage(String value) {
		this.message = value;
        isError=true;
	}

	public void setPhaseName(String value) {
		this.phaseName = value;
	}

	/**
	 * Expects "first:second", e.g. "12:34" gives 12 and 34; without a colon, reading index 1
	 * throws after pairFirst is already set.
	 */
	public void setCoordinates(String value) {
		String[] multiLat = value.split(":");
		pairFirst=Integer.valueOf(multiLat[0]);
		pairSecond=Integer.valueOf(multiLat[1]);
	}

	public void setStreetId(String value) {
		streetId = Integer.parseInt(value);
	}

	public void setStatus(String status) {
		this.status  = status;
	}
	public void setPhaseId(String value) {
		phaseId = Integer.parseInt(value);
	}
	public void setStreetLabel(String value) {
		// E.g. "Other Streets 5" becomes "No Street 5"; only the first match is replaced.
		streetLabel=value.replaceFirst("Other Streets", defaultStreet);
	}

}
