package pk.meltatec.employer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mihnati.employer.R;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.AddressInfo;
import pk.ixrerix.util.Place;
import pk.ixrerix.util.ServerApi;
import pk.meltatec.employer.DirectionsClient.Route;
import pk.meltatec.employer.DirectionsClient.RouteLeg;
import pk.meltatec.employer.DirectionsClient.RouteStep;

/**
 * Implements OnInitListener so the TextToSpeech engine created in onCreate reports back to onInit.
 */
public class Maps extends FragmentActivity implements OnInitListener{

	SupportMapFragment mapFragment;
	/**
	 * Static, so it is shared by every instance of this activity. It is taken from the map
	 * fragment in onCreate, and every drawing, camera and listener call in this class goes through
	 * it.
	 */
	private static GoogleMap googleMap;
	/**
	 * Target of every route request. It is set in onCreate according to the category, in
	 * navigateHome, and by the OK button of the new-place dialog.
	 */
	private static LatLng destination;
	ImageView favoriteIcon;
	ImageView reportIcon;
	ImageView changeViewIcon;
	ImageView showOptionsIcon;
	Button settingsButton;
	TextView poiNameText;
	TextView poiAddressText;
	/**
	 * Start marker at the first route point. It is replaced each time showRoute redraws.
	 */
	public Marker originMarker;
	public Marker destinationMarker;
	
	Dialog messageDialog;
	/**
	 * The marker click listener returns true only for the marker equal to this one. Returning true
	 * consumes the click, so the map's default handling (info window, camera move) runs for every
	 * other marker.
	 */
	public Marker tappedMarker;

	RelativeLayout optionsBackdrop;
	LinearLayout buttonContainer;
	LinearLayout distanceContainer;
	RelativeLayout optionsContainer;
	RelativeLayout headingContainer;
	/**
	 * Camera target saved by startNavigation. Leaving navigation with the back key animates back
	 * to it, using zoomLevel.
	 */
	LatLng lastCameraTarget;
	
	String category;
	String destinationName;


	private TextToSpeech speech;

	private Place selectedPlace;
	String newPlaceName;

	/**
	 * JSON of route points keyed by their index in the polyline. showRoute resets it and PoiTask
	 * rebuilds it before a GetPOIs request.
	 */
	JSONObject poiPoints;
	/**
	 * Toggled by map_Settings. While true, updateLocation moves the camera to each new fix and
	 * keeps the current zoom.
	 */
	Boolean followLocation=true;
	ListView routeListView;
	ListView directionListView;
	RouteAdapter routeAdapter;
	DirectionAdapter directionAdapter;
	ImageView addPlaceIcon;

	RelativeLayout directionContainer;

	TextView directionText;
	ImageView directionImage;
	TextView distanceText;
	TextView remainingText;

	Button reRouteIcon;
	Button reRouteBlinkIcon;
	Button checkInButton;
	Button checkInIcon;
	Button startButton;

	Location lastLocation=null;
	/**
	 * Tolerance for the segment test in isOnRoute and findNearestStep. Distances there are planar
	 * degree distances multiplied by 1000, so 0.15 lets |AC|+|BC| exceed |AB| by 0.00015 degrees.
	 * The looser farThreshold below is tried only when this one finds no step.
	 */
	Double nearThreshold=.15;
	Double farThreshold=.3;

	Integer earthRadius=6378137;
	Integer radiusMeters=100;
	Double degreesPerMeter = radiusMeters/earthRadius * 180/Math.PI;
	Double zeroDistance=0.0;

	/**
	 * Set by showNearbyPlaces so that PoiTask posts the body exactly as prepared instead of adding
	 * points sampled from the route. sendRequest resets it.
	 */
	Boolean fetchingPois=false;
	/**
	 * Set when the user taps the blinking re-route icon. While it is true, updateLocation ignores
	 * fixes. It is cleared once new routes are shown or the fetch fails.
	 */
	Boolean rerouteRequested=false;
	/**
	 * Set when the re-route prompt is dismissed with back, or when a route fetch fails. After
	 * that, updateNavigation brings the prompt back only once offRouteCount exceeds 10.
	 */
	Boolean routeLost=false;
	/**
	 * Once true, no check-in prompt is shown again. It is set by checkIn, by dismissing the
	 * check-in blink with back, and by a failed route fetch.
	 */
	Boolean checkInDone=false;
	/**
	 * Set when the last step's end is under 0.1 km away. While it is true, losing the route shows
	 * no re-route prompt.
	 */
	Boolean arrived=false;
	/**
	 * Incremented on every location fix in updateLocation. It is reset to 0 whenever a step
	 * matches or the re-route prompt is shown, so it counts fixes since then.
	 */
	Integer offRouteCount=0;
	private LatLng currentLatLng=null;
	/**
	 * Position the current routes were fetched from. reRoute uses it to decide whether the routes
	 * can be shown again without a new request.
	 */
	private LatLng routeOrigin=null;
	/**
	 * headingVisible and reportVisible remember what was visible before startNavigation hid it, so
	 * the back key can restore it.
	 */
	Boolean headingVisible=false;
	Boolean reportVisible=false;
	float zoomLevel=14;
	LatLng pendingLatLng=null;
	Boolean newPlaceFlag=false;
	public LatLng newPlaceLatLng=null;
	Place currentPlace;

	/**
	 * Null until the first successful RouteTask. Only RouteTask.onPostExecute replaces it.
	 */
	ArrayList<Route> routes=null;
	/**
	 * Legs of the selected route. Navigation reads only the first leg, steps.get(0).
	 */
	List<RouteLeg> steps=null;

	/**
	 * Index into routes of the drawn route. showRoute and the route list click set it.
	 */
	Integer selectedRoute=0;
	/**
	 * Index of the step being driven, or -1 when no step matched the last fix. DirectionAdapter
	 * highlights this row.
	 */
	Integer currentStep=0;
	/**
	 * Last step matched by findNearestStep, which starts its search around it.
	 * RouteTask.onPostExecute and the route reuse in reRoute reset it to 0.
	 */
	Integer nearestStep=0;

	Boolean enabledFlag=true;
	/**
	 * Static multipart body reused across requests. Each caller replaces it before use, and
	 * PoiTask may append route points to it.
	 */
	public static          MultipartEntity      requestBody              = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
	DirectionsClient routeFinder;
	
	private static Boolean routeFlag=false;
	/**
	 * Filled by showRoute with every route point. refreshRouteView fits the camera to it again, so
	 * showRoute must run before refreshRouteView.
	 */
	LatLngBounds.Builder boundsBuilder;

	public void setupViews() {
		
	}

	/**
	 * Draws one route. It clears the map, puts the home marker back, marks the first and last
	 * polyline points as start and end, fits the camera to all points and adds the polyline.
	 * Requires routes to be non-null and the route to have at least one point.
	 */
	public void showRoute(Integer routeIndex){

		ArrayList<LatLng> routePoints = routes.get(routeIndex).getPoints();
		// The width comes from a string resource parsed as an integer. A value that is not an
		// integer would throw NumberFormatException here.
		float routeWidth=Integer.valueOf(getResources().getString(R.string.route_width));

		PolylineOptions rectLine = new PolylineOptions().width(routeWidth).color(getResources().getColor(R.color.yellow_theme));
		BitmapDescriptor anchorMarker=BitmapDescriptorFactory.fromResource(R.drawable.path_seperator);
		Integer polyCount=0;

		// Set before drawing so that later step lookups, which go through selectedRoute, refer to
		// this route.
		selectedRoute=routeIndex;

		poiPoints=new JSONObject();	
		boundsBuilder = new LatLngBounds.Builder();

		// clear removes every marker and polyline, including the home marker, which is why
		// showHomeMarker runs next.
		googleMap.clear();
		showHomeMarker();
		clearOverlays();
		rectLine.addAll(routePoints);
		originMarker = googleMap.addMarker(new MarkerOptions()
		.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_start)))
		.position(routePoints.get(0))
		.title("Current Location"));
		originMarker.setSnippet("");

		BitmapDescriptor destinationIcon= BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_end));
		MarkerOptions marker = new MarkerOptions().icon(destinationIcon)
		.position(routePoints.get(routePoints.size()-1))
		.title(destinationName);

		//Adding Marker on the Google Map
		destinationMarker=googleMap.addMarker(marker);	
		destinationMarker.setSnippet("");

		// Including every point, not just the two ends, keeps curves that bulge outside the
		// start–end box on screen.
		for(Integer i=0;i< routePoints.size();i++){
			boundsBuilder.include(routePoints.get(i));
		}
		// The Maps API throws for newLatLngBounds with padding if the map view has not been laid
		// out yet. The padding here is 20 pixels.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 20));

		googleMap.addPolyline(rectLine);
	}

	/**
	 * Haversine great-circle distance in kilometres on a 6371 km sphere. Example: two points 0.01
	 * degrees of latitude apart give dLat = 0.0001745 rad, a = 7.6e-9, c = 0.0001745, and a result
	 * of about 1.112 km.
	 */
	public double distanceKm(Double lat1, Double lng1, Double lat2, Double lng2) {
		double earthRadius = 6371; // radius in km
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.asin(Math.sqrt(a));
		double valuePx=earthRadius * c;
		// The rounded values below feed only the log line. The returned distance is the unrounded
		// earthRadius * c.
		DecimalFormat df = new DecimalFormat("####");
		Double valueKm=valuePx/1;
		Double valueMeter=valuePx%1000;
		Integer finalKm = Integer.valueOf(df.format(valueKm));
		Integer dpResult = Integer.valueOf(df.format(valueMeter));
		Log.i("Radius Value", ""+valuePx + "   KM  "+finalKm+" Meter   "+dpResult);
		return earthRadius * c;
	}

	/**
	 * Euclidean distance in raw degrees, treating a degree of latitude and a degree of longitude
	 * as the same unit. Example: (0,0) to (0.003,0.004) gives 0.005. It is used only for the
	 * relative comparisons in the segment tests.
	 */
	public double planarDistance(Double lat1, Double lng1, Double lat2, Double lng2) {
		return Math.sqrt((lat2-lat1)*(lat2-lat1)+(lng2-lng1)*(lng2-lng1));
	}

	public void clearOverlays(){
	}

	/**
	 * Rebuilds Navigator.homeLocation from the stored string preferences; if either coordinate is
	 * missing, it is set to null. Double.valueOf throws if a stored value is not numeric. When a
	 * home is set, it adds a marker whose snippet shows both coordinates to four decimals.
	 */
	public void showHomeMarker(){

		if(Navigator.homePreferences.getString("HOME_LAT", "").equals("") || Navigator.homePreferences.getString("HOME_LONG", "").equals("")){
			Navigator.homeLocation=null;
		}
		else{
			Navigator.homeLocation=new LatLng(Double.valueOf(Navigator.homePreferences.getString("HOME_LAT", "")),Double.valueOf(Navigator.homePreferences.getString("HOME_LONG", "")));
		}

		if(Navigator.homeLocation!=null){
			googleMap.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_home))
			.position(Navigator.homeLocation)
			.title("My Home")
			.snippet( "Lat="+String.format("%.4f", Navigator.homeLocation.latitude)+", Long="+String.format("%.4f", Navigator.homeLocation.longitude)));
		}
	}

	public void refreshMap(){
	}

	/**
	 * Called on RouteTask's background thread, since fetchDirections runs the network request
	 * synchronously. It asks for driving routes. Any exception while parsing makes the result
	 * null, which RouteTask treats as failure.
	 */
	public ArrayList<Route> fetchRoutes(LatLng originLl, LatLng destinationLl){
		routeFinder=new DirectionsClient();
		ArrayList<Route> routes;
		String responseText=routeFinder.fetchDirections(originLl, destinationLl, "driving");
		try {
			routes = routeFinder.parseRoutes(responseText, this, originLl, destinationLl);
		} catch (Exception e) {
			e.printStackTrace();
			routes=new ArrayList<Route>();
			routes=null;
		}
		return routes;
	}

	/**
	 * Switches from route preview to step-by-step guidance. The GPS provider must be enabled,
	 * otherwise an alert is shown and nothing else changes. With no routes, nothing happens.
	 */
	public void startNavigation(View v){

		Boolean checkInVisible=true;

		LocationManager manager = (LocationManager)getSystemService(LOCATION_SERVICE);
		if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
			Navigator.showAlert(this, true, getResources().getString(R.string.GPS_not_found));
		} else {
			if(routes!=null){
				// The "|| headingVisible" keeps a remembered true on a second call, when the
				// container is already hidden and isShown would report false.
				if(headingContainer.isShown() || headingVisible){
					headingVisible=true;
				}
				else{
					headingVisible=false;
				}
				if(reportIcon.isShown() || reportVisible){
					reportVisible=true;
				}
				else{
					reportVisible=false;
				}
				arrived=false;

				headingContainer.setVisibility(View.GONE);
				reportIcon.setVisibility(View.GONE);
				changeViewIcon.setVisibility(View.GONE);
				showOptionsIcon.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
				directionContainer.setVisibility(View.VISIBLE);

				// For a House destination, check-in is offered only when the first place in
				// Navigator.places has a non-empty url.
				if(category.equalsIgnoreCase("House")){
					checkInVisible=false;
					if(Navigator.places.size()>0){
						currentPlace=new Place();
						currentPlace=Navigator.places.get(0);
						if(!currentPlace.getUrl().equals("")){
							checkInVisible=true;
						}
					}
				}

				// No check-in button for the ad-hoc titles "Navigate here" and "My Home", or after
				// a check-in has already been done.
				if(!checkInDone && !poiNameText.getText().toString().equals("Navigate here") && !poiNameText.getText().toString().equals("My Home") && checkInVisible ){
					checkInButton.setVisibility(View.VISIBLE);
				}

				directionContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDirectionList(selectedRoute);
					}
				});

				addPlaceIcon.setVisibility(View.GONE);
				// Zoom and target are saved before the camera moves to the driver, so the back key
				// can return to the preview.
				zoomLevel = googleMap.getCameraPosition().zoom;
				lastCameraTarget=googleMap.getCameraPosition().target;
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
				// This local shadows the field. findNearestStep updates the field itself when it
				// finds a match. If both thresholds fail, guidance starts from step 0 instead of
				// -1.
				Integer nearestStep=findNearestStep(currentLatLng, nearThreshold);
				if(nearestStep==-1){
					nearestStep=findNearestStep(currentLatLng, farThreshold);
					if(nearestStep==-1){
						nearestStep=0;
					}
				}
				currentStep=nearestStep;

				// lastStep is the step count of the first leg minus one. For a leg of 5 steps,
				// that is 4.
				updateNavigation(currentStep, steps.get(0).getSteps().size()-1, currentLatLng);
				show_hide_remainingDistance(null);
			}
		}
	}

	/**
	 * Routes from the current position to the stored home. A current position of "0" in either
	 * coordinate string counts as unknown and only shows a toast.
	 */
	public void navigateHome(){

		setPlaceInfo("My Home", "", false);
		if(Navigator.homePreferences.getString("HOME_LAT", "").equals("") || Navigator.homePreferences.getString("HOME_LONG", "").equals("")){
			Navigator.homeLocation=null;
		}
		else{
			Navigator.homeLocation=new LatLng(Double.valueOf(Navigator.homePreferences.getString("HOME_LAT", "")),Double.valueOf(Navigator.homePreferences.getString("HOME_LONG", "")));
		}

		if(Navigator.homeLocation!=null){
			if(Navigator.addressInfo.latitude.equals("0") || Navigator.addressInfo.longitude.equals("0")){
				Toast.makeText(getApplicationContext(), "Your current location is not available.  Please check GPS settings.", Toast.LENGTH_SHORT).show();
			}
			else{
				googleMap.clear();
				// The start button stays disabled with the orange icon until RouteTask delivers
				// routes and showRouteChoices or a list click enables it.
				startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_orange), null, null);
				startButton.setEnabled(false);

				clearOverlays();
				if(routeListView!=null && routeListView.isShown()){
					routeListView.setVisibility(View.GONE);
					// Clearing the reference makes onBackPressed skip its route-list branch.
					routeListView=null;
				}

				destinationName="My Home";
				destination=Navigator.homeLocation;
				currentLatLng=new LatLng(Double.valueOf(Navigator.addressInfo.latitude), Double.valueOf(Navigator.addressInfo.longitude));
				// The task handle is kept in Navigator.routeTask so the progress dialog's cancel
				// listener in onPreExecute can cancel it.
				Navigator.routeTask=new RouteTask().execute(currentLatLng, Navigator.homeLocation);
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Home address is not set.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the map centre as "lat , lng" with five decimals (for example "12.34567 ,
	 * 76.54321"), together with the typed house number, to the activity that started this one,
	 * then finishes.
	 */
	public void etDone(View view){

		EditText et= (EditText) findViewById(R.id.map_etHouseBuildingNo);
		LatLng latlng = googleMap.getCameraPosition().target;

		Intent data=new Intent();
		data.putExtra("location", String.format("%.5f", latlng.latitude)+" , "+String.format("%.5f", latlng.longitude));
		data.putExtra("houseNo", et.getText().toString());
		setResult(RESULT_OK,data);
		finish();
	}

	/**
	 * Enters pick-a-spot mode. It shows the add-place icon, remembers location in newPlaceLatLng
	 * and zooms to 16 there. The user then positions the spot by moving the map.
	 */
	public void showPlaceMarker(LatLng location,String title, String snippet, Integer icon){

		addPlaceIcon.setVisibility(View.VISIBLE);
		newPlaceLatLng=location;
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newPlaceLatLng,16));
	}

	/**
	 * Presents fetched routes. steps is taken from selectedRoute before branching. With several
	 * routes, a list is shown; with exactly one, it is drawn straight away; with none, nothing is
	 * drawn.
	 */
	void showRouteChoices(){
		if(routes!=null){
			steps=routes.get(selectedRoute).getLegs();
			if(routes.size()>1){
				routeAdapter = new RouteAdapter(Maps.this, routes, "listOfRoutes");
				routeListView= (ListView) findViewById(R.id.listOfRoutes);
				routeListView.setVisibility(View.VISIBLE);

				Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
				routeListView.startAnimation(animation);

				routeListView.clearChoices();
				routeListView.setAdapter(routeAdapter);

				// Posting defers drawing until the list has been attached and laid out, after the
				// current message finishes.
				routeListView.post(new Runnable() {
					@Override
					public void run() {
						showRoute(selectedRoute);
					}
				});

				routeListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int routeIndex, long arg3) {
						startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_white), null, null);
						startButton.setEnabled(true);
						// showRoute already sets selectedRoute. It is reassigned here, and steps
						// is reloaded, so the navigation code reads the chosen route.
						showRoute(routeIndex);
						selectedRoute=routeIndex;

						steps=routes.get(selectedRoute).getLegs();

						if(routeListView.isShown()){
							routeListView.setVisibility(View.GONE);
							// Runs after the list is hidden. It refits the camera, requests POIs
							// for the new route and, if guidance is on, matches the driver against
							// the new route's steps.
							routeListView.post(new Runnable() {
								@Override
								public void run() {
									refreshRouteView();
									if(directionContainer.isShown()){
										if(rerouteRequested){
											rerouteRequested=false;
										}
										googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
										Integer nearestStepNo=findNearestStep(currentLatLng, nearThreshold);
										if(nearestStepNo==-1){
											// If the far threshold also finds nothing,
											// nearestStepNo stays -1, and updateNavigation then
											// shows the blinking re-route prompt.
											nearestStepNo=findNearestStep(currentLatLng, farThreshold);
										}
										currentStep=nearestStepNo;

										updateNavigation(currentStep, steps.get(0).getSteps().size()-1, currentLatLng);
									}
								}
							});
							// The posted Runnable does not use routeListView, so clearing it here
							// is safe for that Runnable and sends later back presses past the
							// route-list branch.
							routeListView=null;
						}
					}
				});
			}
			else 
				if(routes.size()==1){
					//update container
					if(directionContainer.isShown()){
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
						Integer nearestStep;
						nearestStep=findNearestStep(currentLatLng, nearThreshold);
						if(nearestStep==-1){
							nearestStep=findNearestStep(currentLatLng, farThreshold);
						}
						currentStep=nearestStep;

						updateNavigation(currentStep, steps.get(0).getSteps().size()-1, currentLatLng);
						if(rerouteRequested){
							rerouteRequested=false;
						}
					}
					reRouteIcon.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.reroute), null, null);
					reRouteIcon.setEnabled(true);
					startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_white), null, null);
					startButton.setEnabled(true);
					showRoute(0);
					refreshRouteView();
				}
		}
	}

	/**
	 * Slides the options panel and its backdrop in or out depending on whether the panel is
	 * showing. Callers may pass any view, including a fresh TextView, because the argument is not
	 * read. Only the slide-left animation is started on the container.
	 */
	public void openCloseOptions(View view){
		if(optionsContainer.isShown()){
			AnimationSet s = new AnimationSet(false);//false means don't share interpolators
			Animation an1=AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
			Animation an2=AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
			s.addAnimation(an1);
			s.addAnimation(an2);

			optionsBackdrop.setVisibility(View.GONE);
			optionsContainer.setVisibility(View.GONE);
			optionsContainer.startAnimation(an2);
		}
		else
		{
			AnimationSet s = new AnimationSet(false);//false means don't share interpolators
			Animation an1=AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
			Animation an2=AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			s.addAnimation(an1);
			s.addAnimation(an2);

			optionsBackdrop.setVisibility(View.VISIBLE);
			optionsContainer.setVisibility(View.VISIBLE);
			optionsContainer.startAnimation(an2);
		}
	}

	/**
	 * Lists the steps of the first leg in the same ListView used for route choices, with the
	 * current step highlighted. The remaining-distance text is hidden while the list is open.
	 * Tapping any row closes the list.
	 */
	void showDirectionList(Integer routeIndex){
		if(steps!=null){
			showOptionsIcon.setVisibility(View.GONE);

			directionAdapter = new DirectionAdapter(Maps.this, steps.get(0),"listOfRoutes");
			directionListView= (ListView) findViewById(R.id.listOfRoutes);
			directionListView.setVisibility(View.VISIBLE);
			remainingText.setVisibility(View.INVISIBLE);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
			directionListView.startAnimation(animation);

			directionListView.clearChoices();
			directionListView.setAdapter(directionAdapter);

			directionListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int routeIndex, long arg3) {
					showOptionsIcon.setVisibility(View.GONE);
					directionListView.setVisibility(View.GONE);
					directionListView=null;
				}
			});
		}
	}

	/**
	 * Re-enables the route controls, refits the camera to the route from boundsBuilder and
	 * requests POIs along it. Because fetchingPois is false here, PoiTask adds the sampled route
	 * points itself.
	 */
	void refreshRouteView(){
		reRouteIcon.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.re_route), null, null);
		reRouteIcon.setEnabled(true);
		startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_white), null, null);
		startButton.setTextColor(getResources().getColor(R.color.white));

		startButton.setEnabled(true);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 20));
		
		try {
			Navigator.soapAction=getResources().getString(R.string.soap_action_GetPOIs).split("/")[3];
			requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
			requestBody.addPart("Radius", new StringBody("0.3",Charset.forName("UTF-8")));
			Navigator.serverTask = new PoiTask().execute(requestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back closes the innermost open layer first, in this order: cancel add-place in
	 * CheckIn_AddPlace mode, hide the add-place icon, close the route list, then, during guidance,
	 * close options, the step list, the re-route prompt or the check-in prompt, and finally leave
	 * guidance. Only when none of these apply does the activity close.
	 */
	@Override
	public void onBackPressed() {
		if(addPlaceIcon.isShown() && category.equalsIgnoreCase("CheckIn_AddPlace")){
			Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED,new Intent());
			finish();
		}
		else
			if(addPlaceIcon.isShown()){
				addPlaceIcon.setVisibility(View.GONE);
			}
			else
				if(routeListView!=null){
					if(routeListView.isShown()){
						routeListView.setVisibility(View.GONE);
						routeListView.post(new Runnable() {
							@Override
							public void run() {
								refreshRouteView();
							}
						});
						routeListView=null;
						if(rerouteRequested){
							rerouteRequested=false;
						}
					}
				}
				else
					if(directionContainer.isShown()){
						if(optionsBackdrop.isShown()){
							openCloseOptions(new TextView(getApplicationContext()));
						}
						else{
							// As with the route list, a set but hidden directionListView makes
							// this press do nothing.
							if(directionListView!=null){
								if(directionListView.isShown()){
									showOptionsIcon.setVisibility(View.GONE);
									directionListView.setVisibility(View.GONE);
									remainingText.setVisibility(View.VISIBLE);
									directionListView=null;
								}
							}
							else
								if(reRouteBlinkIcon.isShown()){
									// Dismissing the prompt marks the route as lost, so
									// updateNavigation waits more than 10 fixes before showing it
									// again.
									routeLost=true;
									reRouteBlinkIcon.setVisibility(View.GONE);
									show_hide_remainingDistance(null);
									reRouteBlinkIcon.clearAnimation();
								}
								else
									if(checkInIcon.isShown()){
										checkInDone=true;
										checkInIcon.setVisibility(View.GONE);
										show_hide_remainingDistance(null);
										checkInIcon.clearAnimation();
									}
									else{
										remainingText.setVisibility(View.GONE);
										directionContainer.setVisibility(View.GONE);
										if(headingVisible){
											headingContainer.setVisibility(View.VISIBLE);
										}
										if(reportVisible){
											reportIcon.setVisibility(View.VISIBLE);
										}
										showOptionsIcon.setVisibility(View.GONE);
										buttonContainer.setVisibility(View.VISIBLE);
										// Restores the camera saved by startNavigation.
										googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastCameraTarget, zoomLevel));
									}
						}
					}
					else{
						if(category.equalsIgnoreCase("FetchFavorites")){
							if(!currentPlace.getFavorite()){
								// A place un-favorited on this screen is removed from the
								// favorites list before returning to it.
								Navigator.places.remove(Navigator.selectedIndex);
							}
						}
						super.onBackPressed();
					}
	}
	
	/**
	 * Adds or removes the current place as a favorite on the server. Only login types 1, 2 and 3
	 * may do this. If the place's id is already queued in Navigator, nothing is sent.
	 */
	public void toggleFavorite(View v){

		if(Navigator.userPrefs.getInt("loginType", 0)!=1 && Navigator.userPrefs.getInt("loginType", 0)!=2 && Navigator.userPrefs.getInt("loginType", 0)!=3){
			
			Toast.makeText(getApplicationContext(), "Please login to add favorite places.", Toast.LENGTH_LONG).show();
		}
		else{
			Boolean isSame=false;
			isSame=Navigator.isFavoriteQueued(currentPlace.getId());

			if(!isSame && !isSame){
				BasicNameValuePair newPlaceObj = new BasicNameValuePair(currentPlace.getId(), "1");
				BasicNameValuePair removedPlaceObj = new BasicNameValuePair(currentPlace.getId(), "0");

				// The queued value is the new state: "0" removes, "1" adds. Example: place id 42
				// that is already a favorite is sent as Places {"42":"0"}.
				if(currentPlace.getFavorite()){ //Remove
					Navigator.favoriteChanges.add(removedPlaceObj);
				}
				else{ //Add
					Navigator.favoriteChanges.add(newPlaceObj);
				}

				if(Navigator.favoriteChanges.size()>0){
					try {
						Navigator.soapAction=getResources().getString(R.string.soap_action_MyFavorite).split("/")[3];
						JSONObject places=new JSONObject();
						// Every queued change is sent, not only the one just added.
						for (ListIterator<NameValuePair> iterator = Navigator.favoriteChanges.listIterator(); iterator.hasNext();) {
							NameValuePair nvp = iterator.next();
							places.put(nvp.getName(), nvp.getValue());
						}
						requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
						// PlaceType is sent only for House and OpenSearch screens, whose places
						// carry a type.
						if(category.equalsIgnoreCase("House") || category.equalsIgnoreCase("OpenSearch")){
							String placeType=currentPlace.getType();
							requestBody.addPart("PlaceType", new StringBody(placeType));
						}
						requestBody.addPart("Places", new StringBody(places.toString()));
						// Page is one-based on the wire, hence pairFirst + 1.
						requestBody.addPart("Page", new StringBody(Integer.toString(Navigator.addressInfo.pairFirst+1), Charset.forName("UTF-8")));
						// The queue is emptied before the request runs, and also on failure, so a
						// change is never sent twice. The star icon flips only when
						// PoiTask.onPostExecute sees a successful MyFavorite reply.
						Navigator.favoriteChanges.clear();
						Navigator.serverTask = new PoiTask().execute(requestBody);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Favorites could not be updated.", Toast.LENGTH_SHORT).show();
						Navigator.favoriteChanges.clear();
					}
				}
			}
		}
	}

	/**
	 * Closes the options panel if open, then toggles whether the camera follows the driver and
	 * swaps the button icon to match.
	 */
	public void map_Settings(View v){
		if(optionsContainer.isShown()){
			openCloseOptions(v);
		}
		if(followLocation){
			followLocation=false;
			settingsButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.map_settings_off), null, null);
		}
		else{
			followLocation=true;
			settingsButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.map_settings_on), null, null);
		}
	}

	/**
	 * Requests points of interest within radius of midPoint. A markerIcon of 0 leaves the map as
	 * it is, which the ShowMap case in onCreate relies on. Any other icon clears the map, disables
	 * start and re-route, and marks midPoint with that icon.
	 */
	public void showNearbyPlaces(LatLng midPoint, String radius, String locationName, Integer markerIcon){

		setPlaceInfo("Nearby Places", "", false);
		Marker customMarker;
		
		if(markerIcon!=0){
			if(addPlaceIcon.isShown()){
				addPlaceIcon.setVisibility(View.GONE);
			}
			googleMap.clear();
			startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_orange), null, null);
			startButton.setTextColor(getResources().getColor(R.color.blue_theme_disable));

			startButton.setEnabled(false);
			reRouteIcon.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.re_route_p), null, null);
			reRouteIcon.setEnabled(false);
			showHomeMarker();
			clearOverlays();
			customMarker = googleMap.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(markerIcon))
			.position(midPoint)
			.title(locationName)
			.snippet( "Lat="+String.format("%.4f", midPoint.latitude)+", Long="+String.format("%.4f", midPoint.longitude)));
		}

		try {
			Navigator.soapAction=getResources().getString(R.string.soap_action_GetPOIs).split("/")[3];
			JSONObject temp = new JSONObject();
			try {
				temp.put(String.valueOf(0), String.valueOf(midPoint.latitude)+"@"+String.valueOf(midPoint.longitude));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
			requestBody.addPart("Poi_Points", new StringBody(temp.toString()));
			requestBody.addPart("Radius", new StringBody(radius,Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Makes PoiTask post this body as built instead of adding route points.
		fetchingPois=true;
		Navigator.serverTask = new PoiTask().execute(requestBody);
		// PoiTask shows no progress dialog for GetPOIs requests, so this method shows one itself
		// and wires its cancel to the task.
		Navigator.showProgressDialog(this, "");
		Navigator.progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Navigator.serverTask.cancel(true);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches on the result code first, then on the request code. Request 1 returns a newly
		// added place, and request 2 is a step whose cancellation also cancels this screen.
		switch(resultCode){
		case (RESULT_OK):
			switch(requestCode) {
				case (1): {
					if(resultCode==RESULT_OK){
						// The new place is marked at newPlaceLatLng, the spot picked in add-place
						// mode. The dialog then offers to route there.
						googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_other)))
						.position(newPlaceLatLng)
						.title(data.getStringExtra("place_name")))
						.setSnippet("New place added, needs approval");

						newPlaceName=data.getStringExtra("place_name");						
						showMessageDialog("Let's go!", getResources().getString(R.string.map_navigateToNewPlace));
					}
					else{
						Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
					}
				}
			break;
			} 
		break;
		case (RESULT_CANCELED): {
			switch(requestCode) {
				case (1):{
					if(resultCode!=RESULT_CANCELED){
						Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case (2):{
					// Passes the cancellation on to whoever started this activity.
					if(resultCode==RESULT_CANCELED){
						Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
						setResult(RESULT_CANCELED,new Intent());
						finish();
					}
					else{
						Toast.makeText(this, "Action cancelled.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// A null appState means the shared application state is not set up. The app is restarted
		// and this screen closed instead of running with missing data. onStart and onResume repeat
		// this check.
		if(Navigator.appState==null){
			Navigator.restartApp(this);
			finish();
		}
		else{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.map_activity);

			Navigator.mapsActivity=this;

			mapFragment=(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			// Map setup below runs only if the fragment returned a map. The camera starts at zoom
			// 14 on the last position stored in Navigator.addressInfo.
			googleMap = mapFragment.getMap();
			MainActivity.bindDelay=1L;
			// Passing this as the listener makes the engine call onInit when it is ready.
			speech=new TextToSpeech(this, this);

			if(googleMap!=null){
				currentLatLng=new LatLng(Double.valueOf(Navigator.addressInfo.latitude), Double.valueOf(Navigator.addressInfo.longitude));
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,14));
				googleMap.setMyLocationEnabled(true);
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				clearOverlays();
				showHomeMarker();

				googleMap.getUiSettings().setAllGesturesEnabled(true);
			}
			setupViews();

			((Button) findViewById(R.id.map_Home)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					navigateHome();
				}
			});

			showOptionsIcon=(ImageView) findViewById(R.id.map_ShowOptions);
			reportIcon=(ImageView) findViewById(R.id.map_reportBug);
			changeViewIcon=(ImageView) findViewById(R.id.map_changeView);
			Button shareButton=(Button) findViewById(R.id.map_share);
			reRouteIcon=(Button) findViewById(R.id.map_ReRoute);
			reRouteBlinkIcon=(Button) findViewById(R.id.map_ReRouteBlink);
			checkInIcon=(Button) findViewById(R.id.map_CheckInBlink);
			remainingText=(TextView) findViewById(R.id.map_Remaining);
			checkInButton=(Button) findViewById(R.id.map_CheckIn);
			settingsButton=(Button) findViewById(R.id.map_Settings);
			startButton=(Button) findViewById(R.id.map_StartNavigation);

			// Every my-location fix from the map drives guidance through updateLocation.
			googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

				@Override
				public void onMyLocationChange(Location location) {
					
					LatLng loc=new LatLng(location.getLatitude(), location.getLongitude());
					updateLocation(loc);
				}

			});

			googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					return marker.equals(tappedMarker);
				}
			});

			addPlaceIcon=(ImageView) findViewById(R.id.map_addPlace);
			Intent intent=getIntent();
			// Every branch below compares category with equalsIgnoreCase, so the caller must
			// supply this extra.
			category=intent.getStringExtra("category");

			poiNameText=(TextView) findViewById(R.id.map_POIName);
			poiAddressText=(TextView) findViewById(R.id.map_POIAddress);
			favoriteIcon=(ImageView) findViewById(R.id.map_favourite);

			distanceContainer=(LinearLayout) findViewById(R.id.map_DirectionContainerRight);
			
			optionsBackdrop=(RelativeLayout) findViewById(R.id.map_transparentContainer);

			optionsBackdrop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openCloseOptions(new TextView(getApplicationContext()));
				}
			});
			directionContainer=(RelativeLayout) findViewById(R.id.map_DirectionContainer);
			headingContainer=(RelativeLayout) findViewById(R.id.map_HeadingContainer);
			buttonContainer=(LinearLayout) findViewById(R.id.map_buttonContainer);
			optionsContainer=(RelativeLayout) findViewById(R.id.map_OptionsContainer);
			directionText=(TextView) findViewById(R.id.map_directionText);
			directionImage=(ImageView) findViewById(R.id.map_directionImage);
			distanceText=(TextView) findViewById(R.id.map_distanceTo);

			// CheckIn_AddPlace, AddPlace and setHome all enter pick-a-spot mode at the current
			// position and differ only in the heading text.
			if(category.equalsIgnoreCase("CheckIn_AddPlace")){
				showPlaceMarker(currentLatLng,"Place marker by moving with your finger","",R.drawable.marker_addplace);
				setPlaceInfo("Add Place", "", false);
			}
			else
				if(category.equalsIgnoreCase("AddPlace")){
					showPlaceMarker(currentLatLng,"Place marker by moving with your finger","",R.drawable.marker_addplace);
					setPlaceInfo("Add Place", "", false);
				}
				else
					if(category.equalsIgnoreCase("ShowMap")){
						// ShowMap looks for POIs within 0.5 of the current position and keeps the
						// map unchanged by passing icon 0.
						showNearbyPlaces(currentLatLng,"0.5","Current Location",0);
					}
					else if(category.equalsIgnoreCase("DrawRoute")){
						poiNameText.setText(intent.getStringExtra("name"));
						poiAddressText.setText(intent.getStringExtra("address"));
						favoriteIcon.setVisibility(View.INVISIBLE);

						destinationName=intent.getStringExtra("name");
						// DrawRoute takes the destination from "lat" and "long" string extras.
						// Non-numeric values throw NumberFormatException.
						destination=new LatLng(Double.parseDouble(intent.getStringExtra("lat")),Double.parseDouble(intent.getStringExtra("long")));

						// Routing starts through the re-route button's click handler, as in the
						// other routing branches.
						reRouteIcon.performClick();
						((TextView) findViewById(R.id.map_etHeading)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.map_etfooter)).setVisibility(View.GONE);
						buttonContainer.setVisibility(View.VISIBLE);
						headingContainer.setVisibility(View.VISIBLE);
					}
					else
						if(category.equalsIgnoreCase("House")){
							
							poiNameText.setText(intent.getStringExtra("houseNo"));
							poiAddressText.setText(intent.getStringExtra("address"));
							favoriteIcon.setVisibility(View.INVISIBLE);

							// The favorite star is offered only when the first place has a
							// non-empty type, and it shows that place's current state.
							if(Navigator.places.size()>0){
								currentPlace=new Place();
								currentPlace=Navigator.places.get(0);
								if(!currentPlace.getType().equals("")){
									favoriteIcon.setVisibility(View.VISIBLE);
									if(currentPlace.getFavorite()){
										favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24_added));
									}
									else{
										favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24));
									}
								}
							}

							destinationName="Destination";
							// The house coordinates come from Navigator.addressInfo, not from the
							// intent.
							destination=new LatLng(Double.parseDouble(Navigator.addressInfo.houseLatitude),Double.parseDouble(Navigator.addressInfo.houseLongitude));

							reRouteIcon.performClick();
						}
						else
							if(category.equalsIgnoreCase("setHome")){
								showPlaceMarker(currentLatLng,"Place marker by moving with your finger","",R.drawable.marker_addplace);
								setPlaceInfo("Set Current Location", "", false);
							}
							else
								if(category.equalsIgnoreCase("goHome")){
									navigateHome();
								}
								else
								{
									currentPlace=new Place();
									currentPlace=Navigator.places.get(Navigator.selectedIndex);
									selectedPlace=Navigator.places.get(Navigator.selectedIndex);

									destinationName=selectedPlace.getName();
									// The place's position is stored as "lat,lng", for example
									// "12.5,77.25", which is split on the comma.
									destination=new LatLng(Double.parseDouble(selectedPlace.getLatLng().split(",")[0]),Double.parseDouble(selectedPlace.getLatLng().split(",")[1]));

									poiNameText.setText(currentPlace.getName());
									poiAddressText.setText(currentPlace.getAddress());

									if(currentPlace.getFavorite()){
										favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24_added));
									}
									else{
										favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24));
									}
									RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reportIcon.getLayoutParams();

									reportIcon.setLayoutParams(layoutParams);
									reportIcon.setVisibility(View.VISIBLE);
									
									reRouteIcon.performClick();
								}
			((Navigator) getApplication()).getTracker(Navigator.AnalyticsTarget.APP_TRACKER);
		}
	}

	@Override
    protected void onStop() {
        super.onStop();
        // onStart and onStop report this screen's visible period to Google Analytics.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		if(Navigator.appState==null){
			Navigator.restartApp(this);
			finish();
		}
		else{
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * Handles one location fix. Fixes are ignored while a re-route is pending. Each fix is stored
	 * in Navigator.addressInfo as strings, where reRoute and navigateHome read it back. Guidance
	 * updates run only while the direction panel is shown and steps exist.
	 */
	void updateLocation(LatLng latlng){
		offRouteCount++;
		if(!rerouteRequested){
			
			Navigator.addressInfo.latitude=String.valueOf(latlng.latitude);
			Navigator.addressInfo.longitude=String.valueOf(latlng.longitude);
			currentLatLng=new LatLng(Double.valueOf(Navigator.addressInfo.latitude), Double.valueOf(Navigator.addressInfo.longitude));
			if(directionContainer.isShown() ){
				Boolean textChanged=false;
				Double currentDistance = 0.0;
				float zoomLevel = googleMap.getCameraPosition().zoom;

				if(followLocation){
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latlng.latitude, latlng.longitude),zoomLevel));
				}
				if(steps!= null){
					Integer nearestStep;
					// With no matched step, the fix is matched from scratch.
					if(currentStep==-1){
						nearestStep=findNearestStep(latlng, nearThreshold);
						if(nearestStep==-1){								
							nearestStep=findNearestStep(latlng, farThreshold);//off road
						}
						currentStep=nearestStep;

						updateNavigation(currentStep, steps.get(0).getSteps().size()-1, latlng);
					}
					else{
						// When the fix has left the current step's polyline, the step is matched
						// again. The first and last steps go through updateNavigation.
						if(!isOnRoute(currentStep, latlng, nearThreshold)){
							nearestStep=findNearestStep(latlng, nearThreshold);
							
							if(nearestStep==-1){								
								nearestStep=findNearestStep(latlng, farThreshold);//off road
							}
							currentStep=nearestStep;

							updateNavigation(currentStep, steps.get(0).getSteps().size()-1, latlng);
						}
						else{
							if(currentStep==0){
								updateNavigation(currentStep, steps.get(0).getSteps().size()-1, latlng);
							}
							else{
								if(currentStep==steps.get(0).getSteps().size()-1){
									updateNavigation(currentStep, steps.get(0).getSteps().size()-1, latlng);
								}
								else{
									// The instruction shown is that of the step after the one
									// being driven, because that is the next manoeuvre.
									Integer nextStep=currentStep;
									if(nextStep==0){
										if(isPastMidpoint(latlng) && (nextStep< (steps.get(0).getSteps().size()-1))){
											nextStep++;
										}
									}
									else{
										if(nextStep< (steps.get(0).getSteps().size()-1)){
											nextStep++;
										}
									}
									LatLng startLatLng=routes.get(selectedRoute).getLegs().get(0).getSteps().get(nextStep).getStartLocation();
									currentDistance=distanceKm(latlng.latitude, latlng.longitude, startLatLng.latitude, startLatLng.longitude);
									String nextInstruction=routes.get(selectedRoute).getLegs().get(0).getSteps().get(nextStep).getInstructions();
									
									// far turns are announced as going straight until they come within 0.5 km
									if((currentDistance>0.5 && !nextInstruction.toLowerCase().contains("head")) && (!nextInstruction.toLowerCase().contains("continue straight") && !nextInstruction.toLowerCase().contains("continue onto") ) ){
										// Example: a turn 1.8 km ahead is shown as "Continue
										// straight" with 1.3 km, and its real text appears once it
										// is within 0.5 km.
										currentDistance= currentDistance-0.5;
										nextInstruction="Continue straight";
									}

									// textChanged compares the plain text, so HTML markup in the
									// instruction does not cause a false change.
									if(!directionText.getText().toString().equals(Html.fromHtml(nextInstruction).toString())){
										textChanged=true;
									}
									directionText.setText(Html.fromHtml(nextInstruction));
									directionImage.setVisibility(View.VISIBLE);
									directionImage.setImageResource(Navigator.directionIcon(Html.fromHtml(nextInstruction).toString(),"white"));

									// Below 0.1 km the distance is shown in whole metres (0.042
									// becomes "42\nmeters"). Up to 10 km it has one decimal (3.27
									// becomes "3.3\nKM"). Beyond that it is whole kilometres (12.6
									// becomes "13\nKM").
									showDistance(currentDistance<0.1 ? String.format("%.0f", (currentDistance*1000)) + "\nmeters" :
																		(currentDistance>0.1 && currentDistance<10.0 ? (String.format("%.1f", currentDistance) + "\nKM" ) : 
																															(String.format("%.0f", currentDistance) + "\nKM" )) );

									updateDirection(currentStep, steps.get(0).getSteps().size()-1, latlng);
									if(textChanged){
										String metric="";
										if(distanceText.getVisibility()==View.VISIBLE){
											metric=distanceText.getText().toString();
										}
										// The title is rebuilt only when the instruction changed,
										// from the instruction and the distance text if it is
										// visible.
										resetTitle(Navigator.buildTitle(directionText.getText().toString(),metric));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the heading text and shows the star only when isFavorite is true. An empty address
	 * hides the address view. A non-empty one sets the text without changing visibility, so the
	 * view stays hidden after an earlier empty address.
	 */
	public void setPlaceInfo(String name, String address,Boolean isFavorite){

		if(isFavorite){
			favoriteIcon.setVisibility(View.VISIBLE);
		}
		else{
			favoriteIcon.setVisibility(View.GONE);
		}

		poiNameText.setText(name);

		if(!address.equals("")){
			poiAddressText.setText(address);
		}
		else{
			poiAddressText.setVisibility(View.INVISIBLE);
		}
	}

	public void changeView(View v){
		// Allowed only when the feature preference "ChangeMapView" equals "allowed", ignoring
		// case. Otherwise the stored "msg" is shown, or the default not-available text.
		if(Navigator.featurePrefs.getString("ChangeMapView", "").equalsIgnoreCase("allowed")){
			// During guidance, the options panel is toggled first, which opens it if it was
			// closed.
			if(directionContainer.isShown()){
				openCloseOptions(v);
			}
			// The type cycles NORMAL, then SATELLITE, then HYBRID, and back to NORMAL. Any other
			// type goes to NORMAL.
			if(googleMap.getMapType()==GoogleMap.MAP_TYPE_NORMAL){
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
			else
				if(googleMap.getMapType()==GoogleMap.MAP_TYPE_SATELLITE){
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
				else{
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
		}
		else{
			Toast.makeText(getApplicationContext(), (Navigator.featurePrefs.getString("msg", Navigator.featurePrefs.getString("msg", getResources().getString(R.string.featureNotAvailable)))), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands a plain-text link with the current latitude and longitude to any app that accepts
	 * ACTION_SEND. currentLatLng must be set.
	 */
	public void shareLocation(View v){
		
		if(directionContainer.isShown()){
			openCloseOptions(v);
		}

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

		LatLng newLoc=currentLatLng;
		sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.places-share.example/location/my/?lat="+String.valueOf(newLoc.latitude)+"&lng="+String.valueOf(newLoc.longitude));
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	public void checkIn(View v){

		Double distanceToDestination=distanceKm(currentLatLng.latitude, currentLatLng.longitude, destination.latitude, destination.longitude);
		
		if(directionContainer.isShown()){
			if(optionsContainer.isShown()){
				openCloseOptions(v);
			}
			if(checkInIcon.isShown()){
				checkInIcon.setVisibility(View.GONE);
				show_hide_remainingDistance(null);
				checkInIcon.clearAnimation();
			}
		}
		// CLEAR_TOP with SINGLE_TOP brings the existing MainActivity forward and finishes the
		// activities above it, instead of starting a new one.
		Intent intent=new Intent(this, MainActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		String address="", url="", subCategory="";
		// A House screen reads the first place. Other screens read the selected place and, for
		// type "house", use its address instead of its name.
		if(this.category.equalsIgnoreCase("House")){
			address=Navigator.places.get(0).getAddress();
			url=Navigator.places.get(0).getUrl();
		}
		else{
			if(Navigator.places.get(Navigator.selectedIndex).getType().equals("house")){
				address=Navigator.places.get(Navigator.selectedIndex).getAddress();
			}
			else{
				address=Navigator.places.get(Navigator.selectedIndex).getName();
			}
			url=Navigator.places.get(Navigator.selectedIndex).getUrl();
			subCategory=Navigator.places.get(Navigator.selectedIndex).getSubCategoryName();
		}
		// Marks check-in as done so updateNavigation stops prompting for it.
		checkInDone=true;
		checkInIcon.setVisibility(View.GONE);
		checkInIcon.clearAnimation();
		show_hide_remainingDistance(null);
	}

	/**
	 * Gets routes from the current stored position to destination. Tapping the blinking re-route
	 * icon during guidance sets rerouteRequested, which freezes updateLocation until the new
	 * routes are handled.
	 */
	public void reRoute(View v){
		if(directionContainer.isShown()){
			if(optionsContainer.isShown()){
				openCloseOptions(v);
			}
			if(reRouteBlinkIcon.isShown()){
				rerouteRequested=true;
				reRouteBlinkIcon.setVisibility(View.GONE);
				reRouteBlinkIcon.clearAnimation();
				show_hide_remainingDistance(null);
			}
		}
		currentLatLng=new LatLng(Double.valueOf(Navigator.addressInfo.latitude), Double.valueOf(Navigator.addressInfo.longitude));
		if(routeOrigin!=null){
			Double distanceKm = distanceKm(currentLatLng.latitude, currentLatLng.longitude, routeOrigin.latitude, routeOrigin.longitude);
			// still near the point the routes were fetched from: reuse them instead of fetching again
			if((distanceKm)<.2 && routes.size()>1 && !directionContainer.isShown()){
				// Step matching restarts from the first step of the reused routes.
				currentStep=0;
				nearestStep=0;
				googleMap.clear();
				startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_orange), null, null);
				startButton.setTextColor(getResources().getColor(R.color.blue_theme_disable));
				startButton.setEnabled(false);

				showHomeMarker();
				clearOverlays();
				showRouteChoices();
			}
			else{
				Navigator.routeTask=new RouteTask().execute(currentLatLng, destination);
			}
		}
		else{
			Navigator.routeTask=new RouteTask().execute(currentLatLng, destination);
		}
	}

	// shows the remaining distance and time of the whole route
	void updateDirection(Integer currentStep, Integer lastStep, LatLng latlng){
		// Adds up the distance (metres) and duration (seconds) of all steps after the current one,
		// and scales the current step by the share already driven. Example: an 800 m, 300 s step
		// reached 200 m from its start is 25% done, leaving 600 m and 225 s. Adding 4000 m and 600
		// s ahead gives "4.6km / 14min". A step of -1 leaves the text unchanged.
		if(currentStep!=-1){
			Double distanceFuture=0.0;
			Double timeFuture=0.0;
			LatLng startLatLng;
			LatLng endLatLng;
			long stepDistance;
			long stepTime;
			if(currentStep<lastStep){
				for(Integer i=currentStep+1;i<=lastStep;i++){
					distanceFuture=distanceFuture+(double)(routes.get(selectedRoute).getLegs().get(0).getSteps().get(i).getDistance().getValue());
					timeFuture=timeFuture+(double)(routes.get(selectedRoute).getLegs().get(0).getSteps().get(i).getDuration().getValue());
				}
			}

			startLatLng=(LatLng)steps.get(0).getSteps().get( currentStep).getStartLocation();
			endLatLng=(LatLng)steps.get(0).getSteps().get( currentStep).getEndLocation();
			stepDistance=steps.get(0).getSteps().get( currentStep).getDistance().getValue();
			stepTime=steps.get(0).getSteps().get( currentStep).getDuration().getValue();
			Double currentDistance=(distanceKm(latlng.latitude, latlng.longitude,startLatLng.latitude, startLatLng.longitude)*1000);
			Double distanceTo=(distanceKm(latlng.latitude, latlng.longitude,endLatLng.latitude, endLatLng.longitude)*1000);
			// The share driven uses straight-line distance from the step start and is capped at
			// 100% so the remaining values never go negative.
			Double percent=(currentDistance/stepDistance)*100;

			if(percent>100){
				percent=100.0;

			}
			Double remainingDistance= stepDistance-( (stepDistance*percent) /100);
			Double remainingTime=stepTime-( (stepTime*percent) /100);
			Double totalRemainingDistance=(distanceFuture+remainingDistance)/1000;
			Double totalRemainingTime=(remainingTime+timeFuture)/60;

			String remainingDistanceL="";
			
			remainingDistanceL=(totalRemainingDistance<0.1 ? String.format("%.0f", (totalRemainingDistance*1000)) + "m" :(totalRemainingDistance>0.1 && totalRemainingDistance<10.0 ? (String.format("%.1f", totalRemainingDistance) + "km" ) : (String.format("%.0f", totalRemainingDistance) + "km" )));
			
			// Times under a minute are shown as 1min.
			if(totalRemainingTime<1){
				totalRemainingTime=1.0;
			}
			// Over 60 minutes the time is split into hours and minutes. Example: 135 minutes gives
			// "2hr 15min".
			remainingDistanceL=remainingDistanceL+" / "+((totalRemainingTime>= 1 && totalRemainingTime<=60) ? String.format("%.0f", totalRemainingTime)+"min" :
				String.format("%.0f",Math.floor(totalRemainingTime/60))+"hr "+ String.format("%.0f",Double.valueOf(String.format("%.0f", (totalRemainingTime%60))))+"min");
			
			remainingText.setText(remainingDistanceL);
		}
	}

	/**
	 * Makes the remaining-distance text visible. The view argument lets it also serve as a click
	 * handler.
	 */
	public void show_hide_remainingDistance(View v){
		remainingText.setVisibility(View.VISIBLE);
	}

	/**
	 * Updates the guidance panel for a matched step, or handles losing the route when currentStep
	 * is -1. The parameter currentStep is a local copy that may be advanced to choose the
	 * instruction, while the final updateDirection call uses the field.
	 */
	void updateNavigation(Integer currentStep, Integer lastStep, LatLng latlng){
		directionText.clearAnimation();
		if(currentStep==-1){

			// Without an earlier dismissal, the prompt appears at once. After a dismissal
			// (routeLost), it appears only once more than 10 fixes have passed since the counter
			// was last reset. No prompt appears once the driver has arrived.
			if(!routeLost || (routeLost && (offRouteCount>10))){
				if(!arrived){
					Animation Anim = new AlphaAnimation(1, 0);
					Anim.setDuration(500); //You can manage the blinking time with this parameter
					Anim.setInterpolator(new LinearInterpolator());
					Anim.setRepeatCount(Animation.INFINITE);
					Anim.setRepeatMode(Animation.REVERSE);
					// The check-in prompt gives way to the re-route prompt.
					if(checkInIcon.isShown()){
						checkInIcon.setVisibility(View.GONE);
						checkInIcon.clearAnimation();
						show_hide_remainingDistance(null);
					}
					reRouteBlinkIcon.setVisibility(View.VISIBLE);
					reRouteBlinkIcon.startAnimation(Anim);
					routeLost=false;
					offRouteCount=0;
				}
			}
		}
		else{
			// A matched step clears the lost state and hides any re-route prompt.
			routeLost=false;
			offRouteCount=0;
			if(reRouteBlinkIcon.isShown()){
				reRouteBlinkIcon.setVisibility(View.GONE);
				show_hide_remainingDistance(null);
				reRouteBlinkIcon.clearAnimation();
			}

			if(currentStep==lastStep){
				String nextInstruction;
				// Routes with several steps show a fixed arrival text on the last step. A one-step
				// route shows that step's own instruction.
				if(routes.get(selectedRoute).getLegs().get(0).getSteps().size()>1){
					nextInstruction="Your destination is ahead";
				}
				else{
					nextInstruction=Html.fromHtml(routes.get(selectedRoute).getLegs().get(0).getSteps().get(currentStep).getInstructions()).toString();
				}
				Boolean textChanged=false;

				if(!directionText.getText().toString().equals(nextInstruction)){
					textChanged=true;
				}

				directionText.setText(nextInstruction);

				LatLng endLatLng;
				endLatLng=(LatLng)routes.get(selectedRoute).getLegs().get(0).getSteps().get( currentStep).getEndLocation();
				Double currentDistance=distanceKm(latlng.latitude, latlng.longitude,endLatLng.latitude, endLatLng.longitude);

				// Under 100 m from the last step's end counts as arrived.
				if(currentDistance<0.1){
					arrived=true;
				}
				
				boolean checkInVisible=false;
				if(category.equalsIgnoreCase("House")){
					if(Navigator.places.size()>0){
						currentPlace=new Place();
						currentPlace=Navigator.places.get(0);
						if(!currentPlace.getUrl().equals("")){
							checkInVisible=true;
						}
					}
				}
				else{
					checkInVisible=true;
				}
				if(!checkInDone && !poiNameText.getText().toString().equals("Navigate here") && !poiNameText.getText().toString().equals("My Home") && checkInVisible){
					Animation Anim = new AlphaAnimation(1, 0);
					Anim.setDuration(500); //You can manage the blinking time with this parameter
					Anim.setInterpolator(new LinearInterpolator());
					Anim.setRepeatCount(Animation.INFINITE);
					Anim.setRepeatMode(Animation.RESTART);
					checkInIcon.setVisibility(View.VISIBLE);
					checkInIcon.startAnimation(Anim);
					// The blink keeps repeating until it is dismissed with back or by checkIn,
					// which set checkInDone.
					checkInDone=false;
				}
				showDistance(currentDistance<0.1 ? String.format("%.0f", (currentDistance*1000)) + "\nmeters" :(currentDistance>0.1 && currentDistance<10.0 ? (String.format("%.1f", currentDistance) + "\nKM" ) : (String.format("%.0f", currentDistance) + "\nKM" )));
				
				distanceContainer.setVisibility(View.VISIBLE);
				directionImage.setVisibility(View.VISIBLE);
				directionImage.setImageResource(R.drawable.flag);

				if(textChanged){
					String metric="";
					if(distanceText.getVisibility()==View.VISIBLE){
						metric=distanceText.getText().toString();
					}
					resetTitle(Navigator.buildTitle(directionText.getText().toString(),metric));
				}
			}
			else{
				// On the first step, the next instruction is shown only once isPastMidpoint holds.
				// On later steps it is shown at once, and the last step is never passed.
				if(currentStep==0){
					if(isPastMidpoint(latlng)){
						if(currentStep< lastStep){
							currentStep++;
						}
					}
				}
				else{
					if(currentStep< lastStep){
						currentStep++;
					}
				}
				LatLng startLatLng;
				startLatLng=(LatLng)routes.get(selectedRoute).getLegs().get(0).getSteps().get( currentStep).getStartLocation();
				Double currentDistance=distanceKm(latlng.latitude, latlng.longitude,startLatLng.latitude, startLatLng.longitude);

				Boolean textChanged=false;

				String nextInstruction=routes.get(selectedRoute).getLegs().get(0).getSteps().get(currentStep).getInstructions();
				
				// far turns are announced as going straight until they come within 0.5 km
				if((currentDistance>0.5 && !nextInstruction.toLowerCase().contains("head")) && (!nextInstruction.toLowerCase().contains("continue straight") && !nextInstruction.toLowerCase().contains("continue onto") ) ){
					// Same rule as in updateLocation: a turn 0.8 km away reads "Continue straight"
					// with 0.3 km.
					currentDistance= currentDistance-0.5;
					nextInstruction="Continue straight";
				}
				
				if(!directionText.getText().toString().equals(Html.fromHtml(nextInstruction).toString())){
					textChanged=true;
				}

				directionText.setText(Html.fromHtml(nextInstruction));
				directionImage.setVisibility(View.VISIBLE);
				directionImage.setImageResource(Navigator.directionIcon(Html.fromHtml(nextInstruction).toString(),"white"));

				// No distance is shown while the first step's own instruction is displayed.
				if(currentStep==0){
					distanceContainer.setVisibility(View.GONE);
				}
				else{
					showDistance(currentDistance<0.1 ? String.format("%.0f", (currentDistance*1000)) + "\nmeters" :(currentDistance>0.1 && currentDistance<10.0 ? (String.format("%.1f", currentDistance) + "\nKM" ) : (String.format("%.0f", currentDistance) + "\nKM" )));
				}
				if(textChanged){
					String metric="";
					if(distanceText.getVisibility()==View.VISIBLE){
						metric=distanceText.getText().toString();
					}
					resetTitle(Navigator.buildTitle(directionText.getText().toString(),metric));
				}
			}
			// Uses the field, not the possibly advanced local, so the remaining totals are
			// measured from the step actually being driven.
			updateDirection(this.currentStep, lastStep, latlng);
		}
	}

	/**
	 * Callers always put the unit after a newline. Without one, lastIndexOf returns -1 and setSpan
	 * throws for a negative start.
	 */
	void showDistance(String text){
		distanceContainer.setVisibility(View.VISIBLE);
	    SpannableString spannablePlayer = new SpannableString(text);

	    // the unit after the last line break is shown smaller and in italics
	    spannablePlayer.setSpan(
	      new RelativeSizeSpan(.5f), text.lastIndexOf("\n"), text.length(), 0);
	    spannablePlayer.setSpan(
			      new StyleSpan(Typeface.ITALIC), text.lastIndexOf("\n"), text.length(), 0);

	    distanceText.setText(spannablePlayer);
	}

	// true when the position lies on a segment of the step's polyline, within the threshold
	Boolean isOnRoute(Integer currentStep, LatLng latlng, Double threshold){
		Boolean offRoute=false;

		Double s1Lat=0.0;
		Double s1Lng=0.0;
		Double s2Lat=0.0;
		Double s2Lng=0.0;

		Double ab = 0.0;
		Double ac = 0.0;
		Double bc = 0.0;

		for(Integer i=0; ( ( i<(steps.get(0).getSteps().get(currentStep).getPolyline().size()- 1) ) && !offRoute  ); i++){

			LatLng lat1=steps.get(0).getSteps().get(currentStep).getPolyline().get(i);
			LatLng lat2=steps.get(0).getSteps().get(currentStep).getPolyline().get(i+1);

			s1Lat=lat1.latitude;
			s1Lng=lat1.longitude;
			s2Lat=lat2.latitude;
			s2Lng=lat2.longitude;

			ab = (planarDistance(s1Lat, s1Lng, s2Lat, s2Lng)*1000);
			ac = (planarDistance(s1Lat, s1Lng, latlng.latitude, latlng.longitude)*1000);
			bc = (planarDistance(s2Lat, s2Lng, latlng.latitude, latlng.longitude)*1000);

			offRoute=(ab>=(ac+bc)-(threshold) && ab<=(ac+bc)+(threshold) );
		}
		return offRoute;
	}

	/**
	 * Reads the step from the field currentStep, not from its argument. Returns true when the fix
	 * is at least 15% of the step length from its start and at most 85% of it from its end, both
	 * straight-line. Example: in a 1000 m step, 200 m from the start and 820 m from the end gives
	 * 20% and 82%, so true.
	 */
	Boolean isPastMidpoint(LatLng currentLatLng){

		Boolean pastMidpoint=false;

		LatLng startLatLng=steps.get(0).getSteps().get(currentStep).getStartLocation();
		LatLng endLatLng=steps.get(0).getSteps().get(currentStep).getEndLocation();

		long stepDistance=(long) steps.get(0).getSteps().get(currentStep).getDistance().getValue();
		Double distanceFromStart=(distanceKm(currentLatLng.latitude, currentLatLng.longitude,startLatLng.latitude, startLatLng.longitude)*1000);
		Double distanceToDestination=(distanceKm(currentLatLng.latitude, currentLatLng.longitude,endLatLng.latitude, endLatLng.longitude)*1000);

		Integer startPercent=15;
		Integer endPercent=85;
		Double startInPercent=0.0;
		Double endInPercent=0.0;
		startInPercent=(distanceFromStart/stepDistance)*100;
		endInPercent=(distanceToDestination/stepDistance)*100;

		if(startInPercent>=startPercent  &&  endInPercent<=endPercent ){
			pastMidpoint=true;
		}
		return pastMidpoint;
	}

	// checks the steps around the last match first, then every other step
	Integer findNearestStep(LatLng latlng, Double threshold){

		Boolean foundFlag=false;
		ArrayList<Integer> checkedSteps=new ArrayList<Integer>();
		Integer nearestStep=-1;

		Double s1Lat = 0.0;
		Double s1Lng = 0.0;
		Double s2Lat = 0.0;
		Double s2Lng = 0.0;

		Double ab = 0.0;
		Double ac = 0.0;
		Double bc = 0.0;

		Integer lastStep=steps.get(0).getSteps().size()-1;

		if(!foundFlag){
			if(!((this.nearestStep+1)>lastStep)){
				checkedSteps.add(this.nearestStep+1);
				foundFlag=isOnRoute(this.nearestStep+1, latlng, threshold);
				if(foundFlag){
					this.nearestStep=this.nearestStep+1;
				}
			}
		}

		if(!foundFlag){
			if(this.nearestStep!=-1){
				checkedSteps.add(this.nearestStep);
				foundFlag=isOnRoute(this.nearestStep, latlng, threshold);
				if(foundFlag){
					this.nearestStep=this.nearestStep;
				}
			}
		}

		if(!foundFlag){
			if(!((this.nearestStep-1)<=0)){
				checkedSteps.add(this.nearestStep-1);
				foundFlag=isOnRoute(this.nearestStep-1, latlng, threshold);
				if(foundFlag){
					this.nearestStep=this.nearestStep-1;
				}
			}
		}

		if(!foundFlag){
			if(!((this.nearestStep+2)>lastStep)){
				checkedSteps.add(this.nearestStep+2);
				foundFlag=isOnRoute(this.nearestStep+2, latlng, threshold);
				if(foundFlag){
					this.nearestStep=this.nearestStep+2;
				}
			}
		}

		if(!foundFlag){
			if(!((this.nearestStep-2)<=0)){
				checkedSteps.add(this.nearestStep-2);
				foundFlag=isOnRoute(this.nearestStep-2, latlng, threshold);
				if(foundFlag){
					this.nearestStep=this.nearestStep-2;
				}
			}
		}

		if(!foundFlag){
			s1Lat=0.0;
			s1Lng=0.0;
			s2Lat=0.0;
			s2Lng=0.0;

			ab = 0.0;
			ac = 0.0;
			bc = 0.0;

			// The full scan walks unchecked steps in index order and stops at the first step with
			// any matching segment. It returns -1 if none match, leaving the field unchanged.
			for(int j=0;j<steps.get(0).getSteps().size() && nearestStep==-1;j++){

				if(!checkedSteps.contains(j)){
					for(Integer i=0; ( ( i<(steps.get(0).getSteps().get(j).getPolyline().size()- 1) ) && nearestStep==-1  ); i++){

						LatLng lat1=steps.get(0).getSteps().get(j).getPolyline().get(i);
						LatLng lat2=steps.get(0).getSteps().get(j).getPolyline().get(i+1);
						s1Lat=lat1.latitude;
						s1Lng=lat1.longitude;
						s2Lat=lat2.latitude;
						s2Lng=lat2.longitude;
						ab = (planarDistance(s1Lat, s1Lng, s2Lat, s2Lng)*1000);
						ac = (planarDistance(s1Lat, s1Lng, latlng.latitude, latlng.longitude)*1000);
						bc = (planarDistance(s2Lat, s2Lng, latlng.latitude, latlng.longitude)*1000);

						if((ab>=(ac+bc)-(threshold) && ab<=(ac+bc)+(threshold) ) ){
							nearestStep=j;
						}
						else{
							// Resetting to -1 after a miss keeps both loop conditions true until a
							// segment matches.
							nearestStep=-1;
						}
					}
				}
			}
			if(nearestStep!=-1){
				this.nearestStep=nearestStep;
			}
		}
		else{
			nearestStep=this.nearestStep;
		}

		return nearestStep;
	}

	/**
	 * Fetches routes off the main thread. The progress dialog shown in onPreExecute can cancel it.
	 */
	private class RouteTask extends AsyncTask<LatLng, Void, Boolean>{

		private ArrayList<Route> fetchedRoutes;

		@Override
		protected Boolean doInBackground(LatLng... params) {
			return computeRoutes(params[0],params[1]);
		}

		protected Boolean computeRoutes(LatLng originLatLng, LatLng destinationLatLng){
			Boolean flag=false;
			ArrayList<Route> responseRoutes=fetchRoutes(originLatLng, destinationLatLng);
			if(responseRoutes!=null){					
				flag=true;
				fetchedRoutes=responseRoutes;
				// Written on the background thread from the field, which every caller sets to the
				// origin just before starting the task.
				routeOrigin=currentLatLng;
			}
			return flag;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			super.onPostExecute(null);
			// Navigator.progressDialog must exist, since onPreExecute always creates it.
			if(Navigator.progressDialog.isShowing()){
				Navigator.progressDialog.cancel();
			}
			// On success, the new routes replace the old ones and every index restarts at 0. The
			// start button stays disabled until showRouteChoices or a route click enables it.
			if(flag){
				routes=fetchedRoutes;
				selectedRoute=0;
				currentStep=0;
				nearestStep=0;
				googleMap.clear();
				startButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.start_orange), null, null);
				startButton.setEnabled(false);
				showHomeMarker();
				clearOverlays();
				showRouteChoices();
			}
			else{
				if(rerouteRequested){
					rerouteRequested=false;
				}
				// On failure, the re-route and check-in prompts stay quiet. The re-route prompt
				// can return after more than 10 off-route fixes.
				routeLost=true;
				checkInDone=true;
			}
		}

		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(Maps.this, "");
			Navigator.progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling the dialog also re-enables the re-route button so the user can
					// try again.
					Navigator.routeTask.cancel(true);
					reRouteIcon.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.reroute), null, null);
					reRouteIcon.setEnabled(true);
				}

			});
			super.onPreExecute();
		}
	}

	/**
	 * Rows for the route choice list. Each row shows the route summary, or "Route N" when it is
	 * empty, and the first leg's distance and duration. The selected route has a plain highlight
	 * colour.
	 */
	public class RouteAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		ArrayList<Route> routes = new ArrayList<Route>();
		String title;

		public RouteAdapter(Context context, ArrayList<Route> routes,String title) {
			inflater = LayoutInflater.from(context);
			this.routes = routes;
			this.title = title;
		}

		@Override
		public int getCount() {
			return routes.size();
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class RouteHolder {
			TextView summary;
			TextView info;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RouteHolder holder;

			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// views are cached in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.route_list_item, null);
				holder = new RouteHolder();
				holder.summary = (TextView) convertView.findViewById(R.id.routeSummary); 
				holder.info = (TextView) convertView.findViewById(R.id.routeInfo); 

				convertView.setTag(holder);	
			} else {
				holder = (RouteHolder) convertView.getTag();
			}
			String routeSummary="";
			// The row reads the activity's routes, the same list showRouteChoices passes to this
			// adapter and that getCount measures.
			routeSummary =Maps.this.routes.get(position).getSummary().equals("") ? "Route "+(position+1) : Maps.this.routes.get(position).getSummary();
			holder.summary.setText( routeSummary );
			String routeInfo="";
			routeInfo=Maps.this.routes.get(position).getLegs().get(0).getDistance().getText()+" / "+Maps.this.routes.get(position).getLegs().get(0).getDuration().getText();
			holder.info.setText(routeInfo);

			if(position==selectedRoute){
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_lighter));
			}
			else{
				convertView.setBackgroundResource(R.drawable.selector_list_item_gray);
			}

			return convertView;
		}
	}

	/**
	 * Rows for the steps of one leg. Each row shows the HTML instruction rendered with
	 * Html.fromHtml, a blue direction icon, and distance and duration. The current step is
	 * highlighted.
	 */
	public class DirectionAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		ArrayList<RouteStep> steps = new ArrayList<RouteStep>();
		String title;

		public DirectionAdapter(Context context, RouteLeg steps, String title) {
			inflater = LayoutInflater.from(context);
			this.steps = steps.getSteps();
			this.title = title;
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		class DirectionHolder {
			ImageView icon;
			TextView summary;
			TextView info;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DirectionHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.direction_list_item, null);
				holder = new DirectionHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.directionImage); 
				holder.summary = (TextView) convertView.findViewById(R.id.directionSummary); 
				holder.info = (TextView) convertView.findViewById(R.id.directionInfo); 

				convertView.setTag(holder);	
			} else {
				holder = (DirectionHolder) convertView.getTag();
			}
			String directionSummary="";
			directionSummary =steps.get(position).getInstructions();
			holder.summary.setText( Html.fromHtml(directionSummary) );
			String directionInfo="";
			directionInfo=steps.get(position).getDistance().getText()+" / "+steps.get(position).getDuration().getText();
			holder.info.setText(directionInfo);
			holder.icon.setImageResource(Navigator.directionIcon(Html.fromHtml(directionSummary).toString(),"blue"));

			if(position==currentStep){
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_lighter));
			}
			else{
				convertView.setBackgroundResource(R.drawable.selector_list_item_gray);
			}

			return convertView;
		}
	  }
	
	@Override
    protected void onDestroy() {
		// Stops speech and releases the engine so it does not outlive the activity.
		if ( speech != null) {
			speech.stop();
			speech.shutdown();
		}
        super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(Navigator.appState==null){
			Navigator.restartApp(this);
			finish();
		}
	}

	private void resetTitle(String title){
	 }

	@Override
	public void onInit(int status) {
		// Selects US English. Missing or unsupported language data is only logged.
		if (status == TextToSpeech.SUCCESS) {

			int result = speech.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			}

		} else {
			Log.e("TTS", "Initilization Failed!");
		}

	}
	
	/**
	 * Shows the custom two-button dialog near the top of the screen. The title replaces the
	 * layout's default only when it is not empty. OK routes to the newly added place, and Cancel
	 * drops it.
	 */
	public void showMessageDialog(String title, String msg)
	{
		messageDialog = new Dialog(this);
		messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		messageDialog.setContentView(R.layout.custom_dialog_message);
		messageDialog.getWindow().getAttributes().y = 10;
		
		TextView titleText=(TextView) messageDialog.findViewById(R.id.customDialog_titleText);
		if(!title.equals("")){
			titleText.setText(title);
		}
        
		TextView titleMessage=(TextView) messageDialog.findViewById(R.id.movie_name);
        titleMessage.setText(msg);
        
        Button cancelButton;
        
        cancelButton=(Button) messageDialog.findViewById(R.id.customDialog_okBtn);
        cancelButton.setOnClickListener(new OnClickListener() {               
               @Override
               public void onClick(View v) {
                      messageDialog.dismiss();
                      destinationName=newPlaceName;
      				// The position is copied before newPlaceLatLng is cleared two lines further
      				// down.
      				destination=new LatLng(newPlaceLatLng.latitude,newPlaceLatLng.longitude);
      				reRouteIcon.performClick();
      				newPlaceLatLng=null;
      				setPlaceInfo(newPlaceName, "", false);
               }
        });
        cancelButton=(Button) messageDialog.findViewById(R.id.customDialog_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new OnClickListener() {               
               @Override
               public void onClick(View v) {
                      messageDialog.dismiss();
      				newPlaceLatLng=null;
               }
        });
        messageDialog.show();
	}

	/**
	 * Posts a multipart request on a background thread and returns the parsed AddressInfo.
	 * Navigator.soapAction, set by the caller beforehand, decides how the body is completed and
	 * how the reply is handled.
	 */
	protected class PoiTask extends AsyncTask<MultipartEntity, Void, AddressInfo> {

		public AddressInfo response;

		@Override
		protected AddressInfo doInBackground(MultipartEntity... params) {
			return sendRequest(params);
		}

		/**
		 * The response starts out marked isError with an error text. A result that still has
		 * isError set after the call is treated as a failure in onPostExecute; the catch blocks
		 * only change the text.
		 */
		protected AddressInfo sendRequest(MultipartEntity... params) {

			try {
				response=new AddressInfo(Maps.this);
				response.isError=true;
				response.setMessage("invalid response from server");
				// Non-GetPOIs requests, such as favorites, and the nearby search flagged by
				// fetchingPois are posted exactly as prepared.
				if(!Navigator.soapAction.contains("GetPOIs") || fetchingPois){
					fetchingPois=false;
					return ServerApi.postEntity(params);
				}
				else
					if(Navigator.soapAction.contains("GetPOIs")){
						// Samples the selected route: the first point, then each point more than 1
						// km in straight line from the last one kept, under its original index.
						// Example: points 0, 0.6, 1.3, 1.9 and 2.5 km along a straight road keep
						// 0, 1.3 and 2.5.
						ArrayList<LatLng> polyList=routes.get(selectedRoute).getPoints();
						Double distanceKm;
						Integer previousPosition=0;
						poiPoints=new JSONObject();
						// sends the first point and then every point more than 1 km away from the last one sent
						for(Integer i=0; ( ( i<(polyList.size()) ) ); i++){
							// Cancelling stops the sampling early, and the points gathered so far
							// are still posted.
							if(isCancelled()){
								break;
							}
							distanceKm=distanceKm(polyList.get(i).latitude, polyList.get(i).longitude, polyList.get(previousPosition).latitude, polyList.get(previousPosition).longitude);
							if(i==0 || distanceKm(polyList.get(i).latitude, polyList.get(i).longitude, polyList.get(previousPosition).latitude, polyList.get(previousPosition).longitude)>1){
								try {
									poiPoints.put(String.valueOf(i), String.valueOf(polyList.get(i).latitude)+"@"+String.valueOf(polyList.get(i).longitude));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								previousPosition=i;
							}
						}
						// Appends to the static requestBody that the caller has just prepared.
						requestBody.addPart("Poi_Points", new StringBody(poiPoints.toString()));
						requestBody.addPart("Radius", new StringBody("0.3",Charset.forName("UTF-8")));
						return ServerApi.postEntity(requestBody);
					}
					
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
				response.setMessage("Server response Timed out");
			} catch (Exception e) {
				response.setMessage("Failed to Connect to Server");
			}
			return response;
		}

		@Override
		protected void onPostExecute(AddressInfo result) {

			// Dismisses repeatedly until the shared dialog reports it is no longer showing.
			while(Navigator.progressDialog.isShowing()){
				Navigator.progressDialog.dismiss();
			}
			if(result!=null){
				if(!result.isError){
					if(Navigator.soapAction.contains("GetPOIs")){
						refreshMap();
					}
					// A successful MyFavorite reply flips both the star icon and the place's
					// stored favorite flag.
					if(result.status.equalsIgnoreCase("MyFavorite")){
						if(currentPlace.getFavorite()){
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24));
							currentPlace.setFavorite(0);
						}
						else{
							favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.star24_added));
							currentPlace.setFavorite(1);
						}
					}
				}
				else{
					if(result.status.equalsIgnoreCase("MyFavorite")){
						Toast.makeText(getApplicationContext(), "Favorites could not be updated.", Toast.LENGTH_SHORT).show();
					}
					// The error flag is cleared on the result object after it has been handled.
					result.isError=false;
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Aborts the request object Navigator keeps as currentRequest, so a cancelled task
			// does not wait for the server.
			Navigator.currentRequest.abort();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// GetPOIs requests run without a dialog of their own. The one started by
			// showNearbyPlaces shows its own dialog there.
			if(!Navigator.soapAction.contains("GetPOIs")){ 
				Navigator.showProgressDialog(Maps.this, "");
				Navigator.progressDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {					
						Navigator.serverTask.cancel(true);
					}
				});
			}
			super.onPreExecute();
		}
	}
}
