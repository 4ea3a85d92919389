/*
 * Builds a map marker's info window from the balloon layout, putting the marker's title and
 * snippet into two text views. When the snippet is empty, the details view is hidden and the title
 * gets a bottom margin taken from getListItemHeight4Density for the screen density.
 */
package pk.meltatec.employer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mihnati.employer.R;

public class BalloonInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	LayoutInflater inflater=null;
	private TextView titleView, detailsView;
	
	Context context;

	/**
	 * getInfoWindow always returns a view, so Maps uses that view as the whole window and never
	 * falls back to this one.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	public BalloonInfoWindowAdapter(LayoutInflater inflater,Context context){
		this.inflater=inflater;
		this.context=context;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		
		View v = inflater.inflate(R.layout.balloon, null);
		
		if (marker != null) {
			// These fields are overwritten on each call and always refer to the most recently
			// inflated window.
			titleView = (TextView) v.findViewById(R.id.textViewTitle);
			detailsView = (TextView) v.findViewById(R.id.textViewDetails);

			titleView.setText(marker.getTitle());
			
			
				
				
			if(marker.getSnippet().equals("")){
				
				LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                 Integer bottmMargin = getListItemHeight4Density(context.getResources().getDisplayMetrics().density);
                 // setMargins takes pixels, so the returned value is used as raw pixels without
                 // scaling.
                 lp.setMargins(0, 0, 0, bottmMargin);
                titleView.setLayoutParams(lp);
                detailsView.setVisibility(View.GONE);
				}
			else{
				detailsView.setVisibility(View.VISIBLE);
				}
			detailsView.setText(marker.getSnippet());
		}
		
		return v;
	}
	
	 private int getListItemHeight4Density(float density)
	    {
	        // The tests are not chained with else, so the last test that passes wins: density 3.0
	        // sets 11, then 9, 8 and finally 7, while 0.75 sets only 6.
	        int retVal = 0;
	        if (density >= 4)
	            retVal = 13;
	        if (density >= 3)
	            retVal = 11;
	        if (density >= 2)
	            retVal = 9;
	        if (density >= 1.5)
	            retVal = 8;
	        if (density >= 1)
	            retVal = 7;
	        if (density < 1)
	            retVal = 6;
	        return retVal; 
	    }

}
