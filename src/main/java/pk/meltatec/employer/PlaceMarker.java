/*
 * Holds one map place's id, title, coordinates as strings, type code, address, category, reference
 * and detail. At construction it builds the Google Maps MarkerOptions that place a pin with a
 * chosen icon at those coordinates. All values are stored exactly as passed, and options is the
 * only derived field.
 */
package pk.meltatec.employer;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mihnati.employer.R;

public class PlaceMarker {
    public String placeId = "";
    public String title = "";
    public String latitude = "";
    public String longitude = "";
    public String typeCode = "";
    public MarkerOptions options;

    public String address = "";
    public String category = "";
    public String reference = "";
    public String detail = "";

    public PlaceMarker(Context cntx, String placeId, String title, String latitude, String longitude, String typeCode, String address, String category, String reference, String detail) {

        this.placeId = placeId;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.typeCode = typeCode;
        this.address = address;
        this.category = category;
        this.reference = reference;
        this.detail = detail;

        // Type code "6" is checked first, so it gets marker_resturant whatever the category.
        // Otherwise the category, compared ignoring case, picks the bank, police, hospital, pump
        // or masjid drawable, and anything else gets marker_other. typeCode and category must be
        // non-null, since equalsIgnoreCase is called on them.
        Integer x = (this.typeCode.equalsIgnoreCase("6")) ?
                R.drawable.marker_resturant :
                (this.category.equalsIgnoreCase("bank")) ?
                        R.drawable.marker_bank :
                        (this.category.equalsIgnoreCase("police station")) ?
                                R.drawable.marker_police :
                                (this.category.equalsIgnoreCase("hospital")) ?
                                        R.drawable.marker_hospital :
                                        (this.category.equalsIgnoreCase("petrol pump")) ?
                                                R.drawable.marker_pump :
                                                (this.category.equalsIgnoreCase("masjid")) ? R.drawable.marker_masjid :
                                                        R.drawable.marker_other;

        // Latitude and longitude must be numeric strings; an empty or non-numeric value makes
        // Double.valueOf throw. Resources come from Navigator.appContext, not from cntx.
        this.options = new MarkerOptions()
                .position(new LatLng(Double.valueOf(this.latitude), Double.valueOf(this.longitude)))
                .title(this.title)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(Navigator.appContext.getResources(), x)))
                .snippet("");
    }
}
