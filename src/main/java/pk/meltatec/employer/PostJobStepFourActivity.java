/*
 * Drives the job-location step of posting a job: it positions a map on the draft's location and
 * lets the user adjust it by dragging or by picking a place from search suggestions. The draft is
 * read from the "post_job_current" JSON in shared preferences in onCreate, and its location fields
 * are written back in onPause. The starting camera comes from the saved coordinates, else from the
 * first GPS or network fix, else from a background geocode of the selected city or country. The
 * autocomplete adapter's filter fetches predictions on a worker thread, and a picked prediction is
 * resolved to coordinates by PlaceDetailsTask. The next button checks the voucher code, then opens
 * step five with request code 1, and the draft's location is reloaded when that step returns.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mihnati.employer.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.util.JsonHelper;

/**
 * Implements OnItemClickListener so that a tap on a suggestion in the search box is handled by
 * onItemClick.
 */
public class PostJobStepFourActivity extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Stays null until initMap gets it from the map fragment; animateCameraSafely and
	 * onActivityResult check for null, so camera moves do nothing without a map.
	 */
	private GoogleMap map;

	private Location currentLocation;

	private LocationManager locationManager;

	/**
	 * Kept so onDestroy can unregister it; stays null unless startLocationUpdates ran.
	 */
	private LocationListener gpsListener;

	private LocationListener networkListener;

	/**
	 * Assigned in initViews; read by onItemClick and written by moveCameraToGeocode, which sets
	 * the resolved city name as its text.
	 */
	private static AutoCompleteTextView placeSearchView;

	/**
	 * Maps each suggestion's description to its place id and is rebuilt on every parsed prediction
	 * response; if two predictions share a description, the later id wins.
	 */
	private static HashMap<String, String> placeIdByDescription;

	/**
	 * Location fields hold latitude and longitude as strings, and "" means no coordinate is
	 * stored.
	 */
	private static JobAd postJobDraft;

	/**
	 * Holds the whole stored draft, not just this step's fields; it is parsed again before each
	 * write so fields saved by other steps are kept.
	 */
	private JSONObject postJobJson;

	/**
	 * Shared by the location wait and GeocodeTask; whichever finishes first dismisses the dialog
	 * currently stored here.
	 */
	private Dialog progressDialog;

	private PostJobStepFourActivity activity;

	private SharedPreferences prefs;

	/**
	 * Set by the second camera change; saveFormFields copies the camera target into the draft only
	 * when this is true.
	 */
	private boolean cameraMovedByUser;

	private ImageButton nextButton;

	/**
	 * True from the call to animateCamera until its callback runs; onPause uses it to stop a
	 * running animation.
	 */
	private boolean animating;

	/**
	 * Set when the launching intent has the extra "type" equal to "edit"; it changes the next
	 * button into a done button that finishes the activity.
	 */
	private boolean editMode;

	private Handler handler;

	/**
	 * Set only in edit mode by onBackPressed, so the following onPause skips saving and leaving
	 * with back discards this step's changes; onPause resets it.
	 */
	private boolean backPressed;
	
	private LinearLayout voucherLayout;

	private EditText voucherCodeField;

	public static String listenerRegisteredKey = "stepFourLocationListenerRegistered";

	/**
	 * Set by GeocodeTask before moveCameraToGeocode writes the city name into the search box, so
	 * the next prediction request returns null without a network call; fetchPlacePredictions
	 * clears it.
	 */
	static boolean skipNextSearch = false;

	/**
	 * Sent as the country component of both the geocode request and the autocomplete request, so
	 * results stay inside the draft's country.
	 */
	private String countryCode;

	/**
	 * true when no city is selected and the geocode falls back to the
	 * country
	 */
	boolean countryOnly = false;

	protected boolean locationReceived;

	/**
	 * The first camera change is treated as the initial positioning, not as a user gesture.
	 */
	protected boolean firstCameraChange = true;

	/**
	 * Order matters: the draft must be read before initViews, because initViews calls initMap,
	 * which reads the draft's coordinates. initViews must also run before setupListeners, which
	 * attaches listeners to the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null app state means the app's shared setup is gone, so the activity restarts the app
		// and finishes instead of building its views.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			Navigator.setPostJobStep(4);
			handler = new Handler();
			setContentView(R.layout.activity_post_job_step_four);
			initActionBar();
			
			voucherLayout = (LinearLayout) findViewById(R.id.ll_voucher_view);
			voucherCodeField = (EditText) findViewById(R.id.et_voucher_code);
			
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// A fresh JobAd receives only the location fields; "{}" is the default when no draft
			// has been saved yet.
			postJobDraft = new JobAd();
			postJobJson = JsonHelper.parseObject(prefs.getString("post_job_current",
					"{}"));
			JobAd.readLocationJson(postJobDraft, postJobJson);
			// The country code is found by the index of the draft's country name in countryNames,
			// so countryIds and countryNames must stay in the same order.
			countryCode = Navigator.countryIds.get(Navigator.countryIds.indexOf(postJobDraft
					.getCountry()));
			String type = getIntent().getStringExtra("type");
			if (type != null && type.equals("edit")) {
				editMode = true;
			}
			initViews();
			reserveHook();
			setupListeners();
			if (Navigator.getBrandName(this).equals("mihnati")) {
				applyButtonTheme();
			}
			
			
			// Restores a voucher code saved in an earlier onPause; a null or empty code leaves the
			// field as the layout defines it.
			if(postJobDraft.getVoucherCode() != null && !postJobDraft.getVoucherCode().equals("")){
				voucherCodeField.setText(postJobDraft.getVoucherCode());
			}
			// The voucher row is shown when the flag equals "Y" in any case, and hidden for any
			// other value.
			if(Navigator.getVoucherEnabled().equalsIgnoreCase("Y"))
				voucherLayout.setVisibility(View.VISIBLE);
			else
				voucherLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		}
	}

	/**
	 * onPause has already run, so the draft coordinates here include the camera target saved by
	 * saveFormFields, if the user moved the map.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		// move the map back to the saved coordinates
		if (!postJobDraft.getLat().equals("")
				&& !postJobDraft.getLon().equals("")) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(Double.parseDouble(postJobDraft.getLat()),
							Double.parseDouble(postJobDraft.getLon())), 12);
			animateCameraSafely(cameraUpdate);
		}
	}

	/**
	 * Both listeners are removed here in case no fix arrived; each listener also unregisters
	 * itself after its first fix.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * The left action-bar icon acts as back, so it follows the same edit-mode rules as
	 * onBackPressed.
	 */
	private void initActionBar() {
		ImageButton leftButton = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightButton = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView textView = (TextView) findViewById(R.id.ab_heading);
		textView.setText(getResources().getString(R.string.heading_post_job_4));
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Navigator.applyButtonStyle(rightButton);
	}

	/**
	 * Steps run in order: the form fields go into the draft, the stored JSON is parsed again, the
	 * location fields are merged into it, and it is committed synchronously so the next screen
	 * reads the updated draft.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (animating && map != null) {
			map.stopAnimation();
		}
		if (backPressed) {
			backPressed = false;
		} else {
			saveFormFields();
			postJobJson = JsonHelper.parseObject(prefs.getString(
					"post_job_current", "{}"));
			JobAd.writeLocationJson(postJobDraft, postJobJson);
			prefs.edit()
					.putString("post_job_current", postJobJson.toString())
					.commit();
		}
	}

	/**
	 * Without a user drag the draft keeps the coordinates it already had, from preferences, a
	 * location fix or a geocode. Coordinates are stored as decimal strings, for example a latitude
	 * of 24.7 becomes "24.7".
	 */
	private void saveFormFields() {
		if (map != null && cameraMovedByUser) {
			postJobDraft.setLat(map.getCameraPosition().target.latitude + "");
			postJobDraft.setLon(map.getCameraPosition().target.longitude + "");
		}
		postJobDraft.setVoucherCode(voucherCodeField.getText().toString());
	}

	/**
	 * The starting camera is chosen in this order: saved draft coordinates at zoom 12; if both GPS
	 * and network providers are disabled, a dialog offering location settings; otherwise live
	 * location updates.
	 */
	private void initMap() {
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (map != null) {
				map.setMyLocationEnabled(true);
				// The first change, caused by the initial positioning, is ignored. Any later
				// change, from a gesture or another camera move, marks the map as moved and
				// removes this listener, so the flag cannot be cleared afterwards.
				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
						if (firstCameraChange) {
							firstCameraChange = false;
						} else {
							cameraMovedByUser = true;
							map.setOnCameraChangeListener(null);
						}
					}
				});

				if (!postJobDraft.getLat().equals("")
						&& !postJobDraft.getLon().equals("")) {
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(
									new LatLng(Double.parseDouble(postJobDraft
											.getLat()), Double
											.parseDouble(postJobDraft.getLon())),
									12);
					animateCameraSafely(cameraUpdate);
				} else if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !locationManager
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					showLocationSettingsDialog();
				} else {
					startLocationUpdates();
				}
			}
		}
	}

	/**
	 * The progress dialog stays up until a listener receives its first fix; both providers are
	 * registered and the first one to report positions the map.
	 */
	private void startLocationUpdates() {
		progressDialog = Navigator
				.showDialog(this, getResources().getString(
						R.string.heading_post_job_4), getResources().getString(
						R.string.dialog_header_post_job_4), null, null,
						null, null);
		requestGpsUpdates();
		requestNetworkUpdates();
	}

	@SuppressLint("NewApi")
	private void applyButtonTheme() {
		View layoutView = findViewById(R.id.actionBar);
		layoutView.setBackgroundDrawable(getResources().getDrawable(
				R.color.blue));
		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
		if (editMode) {
			nextButton.setImageResource(R.drawable.selector_done_btn);
		}
	}

	/**
	 * Updates arrive at most every 1000 ms and after at least 1 m of movement; the listener is
	 * kept in gpsListener through the assignment inside the call.
	 */
	private void requestGpsUpdates() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 1, gpsListener = new LocationListener() {
					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
						// A fix copies its coordinates into the draft, animates the map to them at
						// zoom 12 and unregisters this listener; the network listener stays
						// registered until its own fix or onDestroy.
						if (location != null) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (locationReceived) {
								locationReceived = true;
							} else {
								currentLocation = location;
								postJobDraft.setLat(String.valueOf(location
										.getLatitude()));
								postJobDraft.setLon(String.valueOf(location
										.getLongitude()));
								CameraUpdate cameraUpdate = CameraUpdateFactory
										.newLatLngZoom(
												new LatLng(location
														.getLatitude(),
														location.getLongitude()),
												12);
								animateCameraSafely(cameraUpdate);
								locationManager.removeUpdates(this);
							}
						}
					}
				});
	}

	/**
	 * Same handling as requestGpsUpdates, for the network provider; a fix from either provider
	 * overwrites the draft coordinates.
	 */
	private void requestNetworkUpdates() {
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1000, 1,
				networkListener = new LocationListener() {
					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
						if (location != null) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (locationReceived) {
								locationReceived = true;
							} else {
								currentLocation = location;
								postJobDraft.setLat(String.valueOf(location
										.getLatitude()));
								postJobDraft.setLon(String.valueOf(location
										.getLongitude()));
								CameraUpdate cameraUpdate = CameraUpdateFactory
										.newLatLngZoom(
												new LatLng(location
														.getLatitude(),
														location.getLongitude()),
												12);
								animateCameraSafely(cameraUpdate);
								locationManager.removeUpdates(this);
							}
						}
					}
				});
	}

	/**
	 * The positive button opens the system location settings with request code 100, and
	 * onActivityResult checks the providers again when the user returns. Declining or cancelling
	 * falls back to geocoding the selected city or country.
	 */
	private void showLocationSettingsDialog() {
		Navigator.showAlertDialog(this, getResources()
						.getString(R.string.heading_post_job_4),
						getString(R.string.GPS_not_found), getResources()
								.getString(R.string.settings_post_job),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivityForResult(
										new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS),
										100);
								dialog.dismiss();
							}
						},
						getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								new GeocodeTask().execute("");
							}
						}, true);
		// geocode the currently selected city center if the dialog is
		// canceled
		Navigator.alertDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						new GeocodeTask().execute("");
					}
				});
	}

	/**
	 * Runs on GeocodeTask's worker thread and makes a blocking network call through fetchGeocode.
	 */
	protected JSONObject geocodeSelectedCity() {
		JSONObject jsonResult = null;
		// An empty city, a city missing from cityIds or the "all cities" entry counts as no
		// city; countryOnly then makes the result use zoom 6 instead of 12.
		if (postJobDraft.getCity().equals("")
				|| Navigator.cityIds.indexOf(postJobDraft.getCity()) == -1
				|| postJobDraft.getCity().equals(
						getResources().getString(R.string.all_cities))) {
			// city not selected, use country
			countryOnly = true;
			// With no city the address is empty, so the request carries only the country
			// component, for example "?address=&components=country:" followed by countryCode.
			jsonResult = fetchGeocode(countryCode, "");
		} else {
			// city is selected
			String city = Navigator.cityNames.get(Navigator.cityIds
					.indexOf(postJobDraft.getCity()));
			// The city name is found at the same index in cityNames as the id in cityIds, so the
			// two lists must stay parallel.
			jsonResult = fetchGeocode(countryCode, city);
		}
		return jsonResult;
	}

	/**
	 * Only the first entry of "results" is used. A null input returns false, and a missing or
	 * empty results array throws a JSONException that is caught and returns false, with the draft
	 * and camera left unchanged. On success the draft coordinates are overwritten and the camera
	 * zooms to 6 for a country-only search or to 12 for a city.
	 */
	public boolean moveCameraToGeocode(JSONObject jsonObject) {
		boolean success = false;
		try {
			if (jsonObject != null) {
				JSONArray jsonResultsArray = (JSONArray) jsonObject
						.get("results");
				JSONObject firstResult = jsonResultsArray.getJSONObject(0);
				JSONObject geometry = (JSONObject) firstResult
						.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");
				double lng = location.getDouble("lng");
				double lat = location.getDouble("lat");

				// A city not found in cityIds leaves the search box text empty.
				cityIndex = Navigator.cityIds.indexOf(postJobDraft.getCity());
				String formattedCityName = "";
				if (cityIndex != -1) {
					formattedCityName = Navigator.cityNames.get(Navigator.cityIds
							.indexOf(postJobDraft.getCity()));
				}
				postJobDraft.setLat(lat + "");
				postJobDraft.setLon(lng + "");
				placeSearchView.setText(formattedCityName);
				LatLng position = new LatLng(lat, lng);
				if (countryOnly) {
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(position, 6);
					animateCameraSafely(cameraUpdate);
				} else {
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(position, 12);
					animateCameraSafely(cameraUpdate);
				}
				success = true;
			} else {
				success = false;
			}
		} catch (JSONException e) {
		}
		return success;
	}

	/**
	 * Does nothing without a map. If the animation is cancelled, for example by onPause calling
	 * stopAnimation or by a newer animation, the same update is applied without animation 30 ms
	 * later, so the camera still reaches the target.
	 */
	private void animateCameraSafely(final CameraUpdate update) {
		if (map == null) {
			return;
		}
		map.animateCamera(update, new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
				animating = false;
			}

			@Override
			public void onCancel() {
				animating = false;
				// re-apply the update without animation if the animation
				// was canceled
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						map.moveCamera(update);
					}
				}, 30);
			}
		});
		animating = true;
	}

	/**
	 * The tapped description is used as the key into placeIdByDescription, and the keyboard is
	 * hidden before PlaceDetailsTask looks up the coordinates in the background.
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		String str = (String) adapterView.getItemAtPosition(position);
		String placeId = placeIdByDescription.get(str);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(placeSearchView.getWindowToken(), 0);
		new PlaceDetailsTask(placeId).execute("");
	}

	/**
	 * Called off the main thread. The URL is built by resolving the geocode path against
	 * Navigator.baseUrl; the city is URL-encoded and the country code is appended as it is. The
	 * response is read in chunks of up to 1024 chars. After a network error the buffer is empty,
	 * parsing "" throws, and the method returns null.
	 */
	public JSONObject fetchGeocode(String codePays, String ville) {
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			String address = "?address=";
			String components = "&components=country:";
			URL url = new URL(
					java.net.URI.create(Navigator.baseUrl).resolve("/maps/api/geocode/json")
							+ address+URLEncoder.encode(ville, "utf8")
							+ components+codePays
							+ "&sensor=false");
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			// how many bytes to read at a time
			int byteToRead = 1024;
			char[] buff = new char[byteToRead];
			int count;
			while ((count = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, count);
			}
		} catch (MalformedURLException e) {
			Log.e("GooglePlacesAutoCom", "Error processing Places API URL", e);
		} catch (IOException e) {
			Log.e("GooglePlacesAutoCom", "Error connecting to Places API", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(jsonResults.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	/**
	 * Called from the filter's worker thread for each change of the search text. A set
	 * skipNextSearch is consumed and gives null. Network errors return null. A JSON error returns
	 * null, or a partly filled list if it happens inside the loop.
	 */
	public ArrayList fetchPlacePredictions(String input) {
		ArrayList resultList = null;

		if (skipNextSearch) {
			skipNextSearch = false;
			return null;
		}


		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			String components = "&components=country:";
			String mRequest = "&input="+ URLEncoder.encode(input, "utf8");
			URL url = new URL(
					java.net.URI.create(Navigator.baseUrl).resolve("/maps/api/place/autocomplete/json") + "?key=YOUR_PLACES_API_KEY"
							+ components +countryCode+mRequest);
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			// how many bytes to read at a time
			int byteToRead = 1024;
			char[] buff = new char[byteToRead];
			int count;
			while ((count = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, count);
			}
		} catch (MalformedURLException e) {
			Log.e("GooglePlacesAutoCom", "Error processing Places API URL", e);
			return null;
		} catch (IOException e) {
			Log.e("GooglePlacesAutoCom", "Error connecting to Places API", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {

			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
			// Extract the Place descriptions from the results
			// create empty ArrayList of size equal to predictions' array length
			resultList = new ArrayList(predsJsonArray.length());
			// instantiate the place ID reference object
			placeIdByDescription = new HashMap<String, String>();
			for (int i = 0; i < predsJsonArray.length(); i++) {
				System.out.println(predsJsonArray.getJSONObject(i).getString(
						"description"));
				System.out.println("============================================================");
				resultList.add(predsJsonArray.getJSONObject(i).getString(
						"description"));
				placeIdByDescription.put(predsJsonArray.getJSONObject(i)
						.getString("description"),
						predsJsonArray.getJSONObject(i).getString("place_id"));
			}
		} catch (JSONException e) {
			Log.e("GooglePlacesAutoCom", "Cannot process JSON results", e);
		}
		return resultList;
	}

	/**
	 * Request code 1 is the return from step five: the draft's location is read again from
	 * preferences and the camera jumps there without animation. Any other code, including 100 from
	 * the settings dialog, checks the providers again and either geocodes or starts location
	 * updates.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			postJobJson = JsonHelper.parseObject(prefs.getString(
					"post_job_current", "{}"));
			JobAd.readLocationJson(postJobDraft, postJobJson);
			if (!postJobDraft.getLat().equals("")
					&& !postJobDraft.getLon().equals("")) {
				LatLng position = new LatLng(
						Double.parseDouble(postJobDraft.getLat()),
						Double.parseDouble(postJobDraft.getLon()));
				if (map != null) {
					map.moveCamera(CameraUpdateFactory.newLatLng(position));
				}
			}
		}else{
			if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				new GeocodeTask().execute("");
			} else {
				startLocationUpdates();
			}
		}
		
	}

	/**
	 * Keeps its own results list instead of the ArrayAdapter's storage, so getCount and getItem
	 * read from that list.
	 */
	class PlaceAutoCompleteAdapter extends ArrayAdapter implements Filterable {
		private ArrayList results;

		public PlaceAutoCompleteAdapter(Context context, int textViewResId) {
			super(context, textViewResId);
		}

		@Override
		public int getCount() {
			// results is set on the main thread when the filter publishes; it stays null until a
			// search returns data.
			return results == null ? 0 : results.size();
		}

		/**
		 * Called only for positions below getCount, which returns 0 while results is null.
		 */
		@Override
		public Object getItem(int pos) {
			return results.get(pos);
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						// Retrieve the autocomplete results.
						ArrayList list = fetchPlacePredictions(constraint.toString());
						// Assign the data to the FilterResults
						if (list != null) {
							filterResults.values = list;
							filterResults.count = list.size();
						}
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Results without values keep the previous list, but a count of 0 still
					// invalidates the dropdown.
					if (results != null && results.values != null) {
						PlaceAutoCompleteAdapter.this.results = (ArrayList) results.values;
					}
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}
	}

	/**
	 * onPreExecute runs on the main thread and shows the dialog and sets skipNextSearch before the
	 * background geocode. doInBackground reaches fetchGeocode through geocodeSelectedCity, and
	 * onPostExecute moves the camera on the main thread. The "" argument passed to execute is
	 * ignored.
	 */
	private class GeocodeTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = Navigator.showDialog(PostJobStepFourActivity.this,
					getResources().getString(R.string.heading_post_job_4),
					getResources().getString(R.string.dialog_header_post_job_4), null,
					null, null, null);
			skipNextSearch = true;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return geocodeCity(params);
		}

		protected JSONObject geocodeCity(String... uri) {
			return geocodeSelectedCity();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleGeocodeResult(result);
		}

		protected void handleGeocodeResult(JSONObject result) {
			super.onPostExecute(result);
			// geocode
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == null) {
				// Uses the activity field assigned in initViews; the toast tells the user no
				// location was found.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.location_not_found),
										Toast.LENGTH_SHORT).show();
					}
				});
			}
			// For a null result this returns false and changes nothing, so only the toast is
			// shown.
			moveCameraToGeocode(result);
		}
	}

	/**
	 * The place id is given to the constructor. doInBackground fills locationJson on the worker
	 * thread, and onPostExecute reads it on the main thread. Any network or JSON failure leaves
	 * locationJson null and the camera unchanged.
	 */
	private class PlaceDetailsTask extends
			AsyncTask<String, Void, String> {
		private JSONObject locationJson;
		private String placeId;

		public PlaceDetailsTask(String placeId) {
			this.placeId = placeId;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchPlaceDetails(params);
		}

		protected String fetchPlaceDetails(String... uri) {
			HttpURLConnection conn = null;
			StringBuilder jsonResults = new StringBuilder();
			URL url = null;
			try {
				String request = "?placeid="
						+ URLEncoder.encode(placeId, "utf8");
				url = new URL(
						java.net.URI.create(Navigator.baseUrl).resolve("/maps/api/place/details/json")
								+ request+"&key=YOUR_PLACES_API_KEY");
				System.out.println("URL: https://maps.googleapis.com/maps/api/place/details/json" + request);
				System.out.println("******************************* connexion au serveur *****************************************");
				conn = (HttpURLConnection) url.openConnection();
				InputStreamReader in = new InputStreamReader(
						conn.getInputStream());
				// how many bytes to read at a time
				int byteToRead = 1024;
				char[] buff = new char[byteToRead];
				int count;
				while ((count = in.read(buff)) != -1) {
					jsonResults.append(buff, 0, count);
				}
				System.out.println("le json result" + jsonResults.toString());
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				System.out.println("******************************* fin de la connexion*************************************************");
			}
			try {
				System.out.println("fabrication du Json Objet");
				JSONObject jsonResult;

				jsonResult = new JSONObject(jsonResults.toString());
				locationJson = jsonResult.getJSONObject("result")
						.getJSONObject("geometry").getJSONObject("location");
				System.out.println("la chaine Json " + locationJson);
			} catch (JSONException e) {
			}

			return "Executed";

		}

		/**
		 * Both coordinates must parse before the camera moves. The draft coordinates are not
		 * written here; saveFormFields copies the camera target in onPause, and only when
		 * cameraMovedByUser is set.
		 */
		@Override
		protected void onPostExecute(String result) {
			Double lng = null, lat = null;
			if (locationJson == null) {
				return;
			}
			try {
				// get the coordinates
				lng = locationJson.getDouble("lng");
				lat = locationJson.getDouble("lat");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (lng != null && lat != null) {
				// moveCamera takes longitude first, then latitude.
				moveCamera(lng, lat);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * In edit mode the flag makes the next onPause skip saving; outside edit mode, leaving with
	 * back still saves this step.
	 */
	@Override
	public void onBackPressed() {
		if (editMode) {
			backPressed = true;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void reserveHook() {
	}

	/**
	 * locationManager and activity must be assigned before initMap, which checks the providers and
	 * may start location updates. Both branches of the edit-mode check set the same done image.
	 */
	private void initViews() {
		nextButton = (ImageButton) findViewById(R.id.NextStepBtn);
		if (editMode) {
			if (!Navigator.getBrandName(this).equals("mihnati")
					&& !Navigator.userPrefs
							.getString("lang", "").equals("ar")) {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			} else {
				nextButton.setImageResource(R.drawable.selector_done_btn);
			}
		}
		// autocomplete text view
		placeSearchView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTV);
		// Setting the adapter
		placeSearchView.setAdapter(new PlaceAutoCompleteAdapter(this,
				R.layout.list_item_auto_complete_text));

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		activity = this;
		initMap();
	}

	/**
	 * The argument order is longitude then latitude, swapped into LatLng(lat, lng) and shown at
	 * zoom 12.
	 */
	public void moveCamera(Double lng, Double lat) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(lat, lng), 12);
		animateCameraSafely(cameraUpdate);
	}

	/**
	 * In edit mode the next button finishes back to the caller. Otherwise step five is opened with
	 * request code 1, which onActivityResult uses to reload the draft's location.
	 */
	private void setupListeners() {
		placeSearchView.setOnItemClickListener(this);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if(("Mihnati").equalsIgnoreCase("meltatec") || ("Mihnati").equalsIgnoreCase("mihnati")){
					// A visible voucher row blocks a trimmed, non-empty code whose untrimmed
					// length is under 6. For example "AB12" shows the toast, while "" and "ABC123"
					// go on to step five. "  ab  " also goes on, because its untrimmed length is
					// 6.
					if(voucherLayout.getVisibility()== View.VISIBLE){
						if(!voucherCodeField.getText().toString().trim().equals("") && voucherCodeField.length() < 6){
							String msg = getString(R.string.coupon_field_register_validation, getString(R.string.support_email_address), Navigator.settingsPrefs.getString("support_number", getString(R.string.call_us_msg_payment_option)));
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						}else{
							Intent i = new Intent(PostJobStepFourActivity.this,
									PostJobStepFiveActivity.class);
							startActivityForResult(i, 1);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}else{
						Intent i = new Intent(PostJobStepFourActivity.this,
								PostJobStepFiveActivity.class);
						startActivityForResult(i, 1);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else {
					Intent i = new Intent(PostJobStepFourActivity.this,
							PostJobStepFiveActivity.class);
					startActivityForResult(i, 1);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		});
	}

	private int cityIndex = 0;


}
