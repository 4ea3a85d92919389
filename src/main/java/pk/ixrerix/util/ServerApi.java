/*
 * Sends multipart POST requests to poi/post.php under Navigator.baseUrl and loads the JSON reply
 * into shared state in Navigator; it also prepares photos by EXIF rotation and scaling. postEntity
 * sends an entity built by the caller and fills the place markers. postRequest builds its own
 * entity from string arguments and fills the place list or the feature flags. Both add identifying
 * parts, read the reply as ISO-8859-1 text, and store status, page and fault details in
 * Navigator.addressInfo, which they return. They read Navigator.baseUrl, soapAction, deviceId,
 * userPrefs and addressInfo, which must be set first.
 */
package pk.ixrerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.PlaceMarker;

public class ServerApi {
	/**
	 * Shared by both post methods and overwritten on each call, so after a call they hold that
	 * call's reply and the last item parsed.
	 */
	static private InputStream responseStream = null;
	static private JSONObject response = null;
	static private JSONObject lastResponse = null;
	static private JSONArray lastItems = null;
	static private JSONArray jsonItems;
	static private JSONObject jsonItem;
	/**
	 * 4:3 = 1.333..., the ratio of the 640x480 box that compressImage scales into.
	 */
	static private double aspectRatio = (double) 4 / 3;
	static private String responseText = "";
	
	/**
	 * Rewrites the file at path in place, scaled to fit 640x480 with its aspect ratio kept. When
	 * compress is false the file is left as it is.
	 */
	static public File compressImage(String path, Boolean rotate,
			Boolean compress) throws IOException {

		Bitmap bmp;
		// With rotate set, the EXIF orientation is applied before scaling, so the width and height
		// compared below are those after rotation.
		if (rotate) {
			bmp = decodeRotated(path);
		} else {
			bmp = BitmapFactory.decodeFile(path);
		}

		// decodeFile returns null for a missing or undecodable file, and decodeRotated also
		// returns null when the EXIF read fails. The message uses the name after the last '/', so
		// "/x/a.jpg" gives "a.jpg\nNot Found".
		if (bmp == null) {
			throw new FileNotFoundException(
					path.substring(path.lastIndexOf('/') + 1) + "\nNot Found");
		}

		double b = (double) bmp.getWidth() / bmp.getHeight();
		// An image wider than 4:3 is fitted by width, any other by height: 4000x2000 (2.0) becomes
		// 640x320, and 1000x2000 (0.5) becomes 240x480. Smaller images are scaled up the same way.
		if (b > aspectRatio) {
			bmp = Bitmap.createScaledBitmap(bmp, 640, (int) (640 / b), true);
		} else {
			bmp = Bitmap.createScaledBitmap(bmp, (int) (480 * b), 480, true);
		}

		// Opening the stream truncates the source file, so the bitmap has to be fully decoded
		// before this point, and the file is opened only when it is written.
		if (compress) {
			FileOutputStream fo = new FileOutputStream(path);
			// Writes JPEG at quality 80, whatever format the source was.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fo);
			fo.flush();
			fo.close();
		}

		// A File for the same path is returned either way; when compress is false the scaled
		// bitmap is dropped.
		return new File(path);
	}

	static public Bitmap decodeRotated(String filePath) {
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; those sizes
		// set the source area for createBitmap below.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bounds);

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		Bitmap bmp = null;
		try {
			ExifInterface ei = new ExifInterface(filePath);
			String attribute = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

			// A missing tag counts as 1, which maps to no rotation.
			int orientation = attribute == null ? 1 : Integer
					.parseInt(attribute);

			// EXIF codes 8, 3 and 6 map to 270, 180 and 90 degrees; every other code, mirrored
			// ones included, gives 0.
			int angle = (orientation == 8 ? 270 : (orientation == 3 ? 180
					: (orientation == 6 ? 90 : 0)));
			Matrix matrix = new Matrix();
			matrix.postRotate(angle, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			// createBitmap applies the matrix to the full image, so a 90 or 270 degree turn swaps
			// the sides: 4000x3000 becomes 3000x4000.
			bmp = Bitmap.createBitmap(bitmap, 0, 0, bounds.outWidth,
					bounds.outHeight, matrix, true);
		} catch (IOException e1) {
			// On an IOException from ExifInterface the method returns null rather than the
			// unrotated bitmap, so compressImage then throws FileNotFoundException.
			e1.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Takes either an EXIF code or a degree string. Codes 8, 3, 6 and 1 map to 270, 180, 90 and 0,
	 * and any other number is used as degrees, so "6" and "90" both turn 90 degrees and
	 * readRotation output can be passed straight in.
	 */
	static public Bitmap rotateBitmap(String filePath, String orientation) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bounds);

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		Bitmap bmp = null;
		try {

			int _orientation = 1;

			_orientation = orientation == null ? 1 : Integer
					.parseInt(orientation);

			int angle = (_orientation == 8 ? 270 : (_orientation == 3 ? 180
					: (_orientation == 6 ? 90 : _orientation == 1 ? 0
							: _orientation)));
			Matrix matrix = new Matrix();
			matrix.postRotate(angle, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			bmp = Bitmap.createBitmap(bitmap, 0, 0, bounds.outWidth,
					bounds.outHeight, matrix, true);
		} catch (Exception e1) {
			// Catching Exception also covers a non-numeric orientation, whose
			// NumberFormatException yields null.
			e1.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Returns the EXIF rotation as a degree string: "0" with no tag or when ExifInterface throws
	 * IOException. Codes 8, 3, 6 and 1 give "270", "180", "90" and "0", and any other code is
	 * returned as its own number, so 2 gives "2".
	 */
	static public String readRotation(String filePath) {
		String angle = "0";
		try {
			ExifInterface ei = new ExifInterface(filePath);
			String attribute = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

			int orientation = attribute == null ? 1 : Integer
					.parseInt(attribute);

			angle = (orientation == 8 ? "270" : (orientation == 3 ? "180"
					: (orientation == 6 ? "90" : orientation == 1 ? "0"
							: orientation + ""))) + "";
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return angle;
	}

	/**
	 * Only mEntity[0] is sent; any further entities are ignored. Navigator.soapAction and
	 * Navigator.addressInfo must already be set. The reply is written into addressInfo and
	 * placeMarkers.
	 */
	static public AddressInfo postEntity(
			MultipartEntity... mEntity) throws IOException, JSONException {
		HttpParams httpParameters = new BasicHttpParams();

		MultipartEntity entity = mEntity[0];
		String type = Navigator.soapAction;
		HttpClient client = new DefaultHttpClient();

		/* Post Request */
		Navigator.httpPost = new HttpPost(Navigator.baseUrl + "poi/post.php");

		String api = "YOUR_APPLICATION_KEY";
		long timeStamp = System.currentTimeMillis();
		// Value is derived from the same timestamp: 1000 gives 2 + 9 * 1000 = 9002.
		long randValue = 2 + 9 * timeStamp;
		String deviceId = Navigator.deviceId;

		entity.addPart("ApplicationKey",
				new StringBody(api, Charset.forName("UTF-8")));
		entity.addPart(
				"TimeStamp",
				new StringBody(String.valueOf(timeStamp), Charset
						.forName("UTF-8")));
		entity.addPart(
				"Value",
				new StringBody(String.valueOf(randValue), Charset
						.forName("UTF-8")));

		entity.addPart("validatationParam", new StringBody("YOUR_VALIDATION_PARAM"));

		entity.addPart(
				"ApplicationVersion",
				new StringBody(String.valueOf(Navigator.appVersion), Charset
						.forName("UTF-8")));
		entity.addPart("DeviceId",
				new StringBody(deviceId, Charset.forName("UTF-8")));

		// Email and UserId are added only when the stored preference is non-empty.
		if (Navigator.userPrefs.getString("email", "").equals("") == false) {
			entity.addPart("Email", new StringBody(Navigator.userPrefs.getString(
					"email", ""), Charset.forName("UTF-8")));
		}
		if (Navigator.userPrefs.getString("ChaloUserId", "").equals("") == false) {
			entity.addPart("UserId", new StringBody(Navigator.userPrefs.getString(
					"ChaloUserId", ""), Charset.forName("UTF-8")));
		}

		entity.addPart("Type",
				new StringBody(type, Charset.forName("UTF-8")));
		
		// Lat and Lng come from addressInfo and are left out when soapAction contains "GetInfo" or
		// equals "AddPlace" or "EditPlace".
		if (!Navigator.soapAction.contains("GetInfo") && !Navigator.soapAction.equals("AddPlace") && !Navigator.soapAction.equals("EditPlace")) {
			entity.addPart("Lat",
					new StringBody(Navigator.addressInfo.latitude, Charset
							.forName("UTF-8")));
			entity.addPart("Lng",
					new StringBody(Navigator.addressInfo.longitude, Charset
							.forName("UTF-8")));
		}

		Navigator.httpPost.setEntity(entity);

		responseStream = client.execute(Navigator.httpPost).getEntity().getContent();
		// The reply is decoded as ISO-8859-1 and read line by line with "\n" put back after each
		// line, so a one-line reply "{...}" becomes "{...}\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				responseStream, "iso-8859-1"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		responseStream.close();
		responseText = sb.toString();

		// The raw reply is kept in message. A Fault reply then overwrites it with the FaultString.
		Navigator.addressInfo.message = responseText;
		// A reply that is not a JSON object throws JSONException here, with its raw text already
		// left in message.
		response = new JSONObject(responseText);

		if (response.has("page")) {
			Navigator.addressInfo.setCoordinates(response.getString("page"));
		}
		// responseType must be present; otherwise getString throws JSONException.
		Navigator.addressInfo.setStatus(response.getString("responseType"));
		// A Fault sets isError, then stores FaultMethod through setCity and FaultString through
		// setMessage, each only when present.
		if (Navigator.addressInfo.status.equalsIgnoreCase("Fault")) {
			Navigator.addressInfo.isError = true;
			jsonItem = response.getJSONObject("Fault");
			if (jsonItem.has("FaultMethod")) {
				Navigator.addressInfo.setCity(jsonItem.getString("FaultMethod"));
			}
			if (jsonItem.has("FaultString")) {
				Navigator.addressInfo.setMessage(jsonItem.getString("FaultString"));
			}
		}

		if (Navigator.addressInfo.status.equalsIgnoreCase("GetPOIs")) {
			// The marker list is emptied first, so it holds only this reply's points. Each
			// marker's id is its array index as a string, "0", "1" and so on, and every key read
			// must exist or get throws JSONException.
			Navigator.placeMarkers.clear();
			jsonItems = response.getJSONArray("pois");
			if (jsonItems != null) {
				for (int i = 0; i < jsonItems.length(); i++) {
					jsonItem = jsonItems.getJSONObject(i);

				
					PlaceMarker marker = new PlaceMarker(
							Navigator.appContext, String.valueOf(i),
							jsonItem.get("name").toString(), jsonItem.get(
									"lat").toString(),
							jsonItem.get("lng").toString(),
							jsonItem.get("category_id").toString(),
							jsonItem.get("sub_category_id").toString(),
							jsonItem.get("sub_category_name").toString(),
							jsonItem.get("group_id").toString(),
							jsonItem.get("group_name").toString());

					Navigator.placeMarkers.add(marker);

				}
			}
			// isError is cleared only here; any other non-Fault status leaves it as an earlier
			// call set it.
			Navigator.addressInfo.isError = false;
		}

		// Returns the shared Navigator.addressInfo itself, not a copy.
		return Navigator.addressInfo;
	}

	/**
	 * type[0] is the request type and type[1] is always read, so at least two arguments are
	 * needed; what the rest mean depends on the branch taken below.
	 */
	static public AddressInfo postRequest(String... type)
			throws IOException, JSONException {
		HttpParams httpParameters = new BasicHttpParams();

		HttpClient client = new DefaultHttpClient(httpParameters);

		/* Post Request */
		Navigator.httpPost = new HttpPost(Navigator.baseUrl + "poi/post.php");

		
		// Uses the fixed boundary "~~~" with UTF-8 and browser-compatible headers.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~", Charset.forName("UTF-8"));
			
		  
        // The type, the name and, when given, the city are recorded in Navigator before sending,
        // so they are kept even if the request fails.
        Navigator.lastRequestType = type[0];

        Navigator.lastRequestName = type[1];
        if (type.length > 2)
            Navigator.lastRequestCity = type[2];
        
		entity.addPart("ApplicationKey",
				new StringBody("YOUR_APPLICATION_KEY", Charset.forName("UTF-8")));
		entity.addPart("ApplicationVersion",
				new StringBody(String.valueOf(Navigator.appVersion), Charset
						.forName("UTF-8")));

		long timeStamp = System.currentTimeMillis();
		entity.addPart("validatationParam", new StringBody("YOUR_VALIDATION_PARAM"));
		entity.addPart(
				"TimeStamp",
				new StringBody(String.valueOf(timeStamp), Charset
						.forName("UTF-8")));

		long randValue = 2 + 9 * timeStamp;
		entity.addPart(
				"Value",
				new StringBody(String.valueOf(randValue), Charset
						.forName("UTF-8")));

		String deviceId = Navigator.deviceId;
		entity.addPart("DeviceId",
				new StringBody(deviceId, Charset.forName("UTF-8")));

		// Unlike postEntity, Email is always sent, empty when no address is stored, and Lat and
		// Lng are always sent.
		entity.addPart("Email", new StringBody(Navigator.userPrefs.getString(
				"email", ""), Charset.forName("UTF-8")));

		entity.addPart("Type", new StringBody(type[0],
				Charset.forName("UTF-8")));

		entity.addPart("Lat",
				new StringBody(Navigator.addressInfo.latitude, Charset
						.forName("UTF-8")));
		entity.addPart("Lng",
				new StringBody(Navigator.addressInfo.longitude, Charset
						.forName("UTF-8")));

		// searchNearest needs at least three arguments for City. Page is pairFirst + 1, so
		// pairFirst 0 asks for page "1".
		if (Navigator.soapAction.contains("searchNearest")) {
			entity.addPart("Name",
					new StringBody(type[1], Charset.forName("UTF-8")));
			entity.addPart(
					"Page",
					new StringBody(Integer.toString(Navigator.addressInfo.pairFirst + 1), Charset
							.forName("UTF-8")));
			entity.addPart("City",
					new StringBody(type[2], Charset.forName("UTF-8")));

			// Four arguments add Radius, six add isInCurrentCity and city_id, and three or five
			// add neither.
			if (type.length == 4) {
				entity.addPart("Radius",
						new StringBody(type[3], Charset.forName("UTF-8")));
			} else if (type.length == 6) {
				entity.addPart("isInCurrentCity",
						new StringBody(type[4], Charset.forName("UTF-8")));
				entity.addPart("city_id",
						new StringBody(type[5], Charset.forName("UTF-8")));
			}

			entity.addPart(
					"CurrentUser",
					new StringBody(
							Navigator.userPrefs.getString("ChaloUserId", ""),
							Charset.forName("UTF-8")));

		} else if (type.length == 9) {
			// Exactly nine arguments describe an address: the start point in type[1] and type[2],
			// then city, scheme, phase, block, street and house ids. Any other count outside
			// searchNearest sends only the common parts.
			entity.addPart("FromLat",
					new StringBody(type[1], Charset.forName("UTF-8")));
			entity.addPart("FromLng",
					new StringBody(type[2], Charset.forName("UTF-8")));
			entity.addPart("ToCityId",
					new StringBody(type[3], Charset.forName("UTF-8")));
			entity.addPart("ToSchemeId",
					new StringBody(type[4], Charset.forName("UTF-8")));
			entity.addPart("ToPhaseId",
					new StringBody(type[5], Charset.forName("UTF-8")));
			entity.addPart("ToBlockId",
					new StringBody(type[6], Charset.forName("UTF-8")));
			
			// The "Don't Know Street" text is removed wherever it appears, so that label alone is
			// sent as an empty ToStreetId.
			String streetId = type[7].replace("Don't Know Street", "");
			
			entity.addPart("ToStreetId",
					new StringBody(streetId, Charset.forName("UTF-8")));
			entity.addPart("ToHouseId",
					new StringBody(type[8], Charset.forName("UTF-8")));

			// The block, phase and plot ids are those sent as ToBlockId, ToPhaseId and ToHouseId.
			// setStreetId keeps type[5]: the street slot, type[7], may be the placeholder label,
			// which is no number.
			Navigator.addressInfo.setBlockId(type[6]);
			Navigator.addressInfo.setPhaseId(type[5]);
			Navigator.addressInfo.setStreetId(type[5]);
			Navigator.addressInfo.setPlotId(type[8]);
			Navigator.addressInfo.setStreetLabel(type[7]);
			Navigator.addressInfo.setPhaseName(type[8]);
		}

		Navigator.httpPost.setEntity(entity);

		responseStream = client.execute(Navigator.httpPost).getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				responseStream, "iso-8859-1"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		responseStream.close();
		responseText = sb.toString();

		// Same reply handling as postEntity, except that status is read before page and a Fault
		// here does not set isError.
		Navigator.addressInfo.message = responseText;
		response = new JSONObject(responseText);

		Navigator.addressInfo.setStatus(response.getString("responseType"));
		if (response.has("page")) {
			Navigator.addressInfo.setCoordinates(response.getString("page"));
		}
		if (Navigator.addressInfo.status.equalsIgnoreCase("Fault")) {
			jsonItem = response.getJSONObject("Fault");
			if (jsonItem.has("FaultMethod")) {
				Navigator.addressInfo.setCity(jsonItem.getString("FaultMethod"));
			}
			if (jsonItem.has("FaultString")) {
				Navigator.addressInfo.setMessage(jsonItem.getString("FaultString"));
			}
			// Unlike the has checks above, this getString requires FaultMethod, so a Fault without
			// it throws JSONException here.
			if ((jsonItem.getString("FaultMethod").equals("heartbeatLog")) && (response.has("features"))) {
				jsonItems  = response.getJSONArray("features");
				// All stored flags are cleared before the new ones are written, so features absent
				// from this reply are dropped; each name is stored with its status string.
				Navigator.featurePrefs.edit().clear().commit();
				if (jsonItems != null) {					
					for (int i = 0; i < jsonItems.length(); i++) {

						jsonItem = jsonItems.getJSONObject(i);
						String k = jsonItem.getString("name");
						String v = jsonItem.getString("status");
						Navigator.featurePrefs.edit().putString(k, v).commit();
					}
					// The optional msg is stored under the key "msg" beside the features.
					if (response.has("msg")) {
						String v = response.getString("msg");
						Navigator.featurePrefs.edit().putString("msg",v).commit();
					}
				}
			}
		} else if (Navigator.addressInfo.status.equalsIgnoreCase("searchNearest")) {
			// pairFirst values 0 and 1 start a new result list and reset searchResultCount. Later
			// pages append: pairFirst 2 sends Page "3" and adds to what is already in the list.
			if (Navigator.addressInfo.pairFirst < 2) {
				Navigator.places.clear();
				Navigator.searchResultCount = 0;
			}
			if (response.has("locations")) {
				response = response.getJSONObject("locations");

				// names() only gives the count. Entries are fetched by the keys "0" to count - 1,
				// so the reply must number them consecutively from 0.
				jsonItems = response.names();

				for (int i = 0; i < jsonItems
						.length(); i++) {
					jsonItem = response.getJSONObject(Integer.toString(i));
					Place place = new Place();             
					// id is read as a number and turned back into text, so 42 gives "42".
					place.setId(Long.toString(jsonItem.getLong("id")));
					place.setFavorite(jsonItem.getInt("isFavorite"));
					place.setUserRating(String.valueOf(jsonItem.getString("user_rating")));				
					place.setAvgRating(String.valueOf(jsonItem.getString("avg_rating")));
					place.setLatLng(jsonItem.getString("latlng"));
					place.setName(jsonItem.getString("name"));
					place.setAddress(jsonItem.getString("address"));
					// Distance gets a unit suffix, so "2.5" becomes "2.5 km".
					place.setDistance(jsonItem.getString("distance") + " km");
					place.setPhone(jsonItem.getString("phone"));
					place.setCategoryId(jsonItem.getString("category_id"));
					place.setCategoryName(jsonItem.getString("category_name"));
					place.setGroupName(jsonItem.getString("group_name"));
					place.setSubCategoryId(jsonItem
							.getString("sub_category_id"));
					place.setSubCategoryName(jsonItem
							.getString("sub_category_name"));

					if (jsonItem.has("type")) {
						place.setType(jsonItem.getString("type"));
					}
					if (jsonItem.has("hasAtm")) {
						// parseBoolean gives true only for "true" in any letter case; anything
						// else gives false.
						place.setHasAtm(Boolean.parseBoolean(jsonItem
								.getString("hasAtm")));
					}

					if (jsonItem.has("url")) {

						place.setUrl(jsonItem.getString("url"));
					}
					if (jsonItem.has("logo")) {
						// The logo arrives as Base64 image bytes; decodeByteArray yields null when
						// they are not an image, which leaves the place without a bitmap.
						byte[] decodedString = Base64.decode(
								jsonItem.getString("logo"), Base64.DEFAULT);

						place.setLogo(BitmapFactory.decodeByteArray(
								decodedString, 0, decodedString.length));
					}
					if (jsonItem.has("logo_url")) {

						place.setLogoUrl(jsonItem.getString("logo_url"));
					}
					if (jsonItem.has("place_email")) {

						place.setPlaceEmail(jsonItem.getString("place_email"));
					}
					if (jsonItem.has("creator_email")) {

						place.setCreatorEmail(jsonItem
								.getString("creator_email"));
					}
					if (jsonItem.has("logo_detail")) {

						place.setLogoDetail(jsonItem.getString("logo_detail"));
					}
					Navigator.places.add(place);
					
				}
				// isError is cleared only when locations is present.
				Navigator.addressInfo.isError = false;
			}
		}
		return Navigator.addressInfo;
	}
}
