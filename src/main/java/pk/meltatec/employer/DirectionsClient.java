/*
 * Requests driving directions between two coordinates from the host in Navigator.baseUrl, reads
 * the reply into one string, and turns that JSON into Route objects. Each Route holds RouteLeg
 * objects, which hold RouteStep objects with Distance and Duration values. fetchDirections returns
 * the raw text, or null on failure, and parseRoutes expects text with the routes, legs and steps
 * shape that request asks for. Each step's encoded polyline is decoded by decodePolyline into
 * latitude/longitude points, which are stored on the step and also appended to the route's flat
 * point list. Reading and parsing errors are rethrown unchecked through sneakyThrow.
 */
package pk.meltatec.employer;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsClient {

    /**
     * Joins every line of the stream with no separator, so line breaks in the body are dropped,
     * which JSON text tolerates. The stream is closed in finally even when reading fails, and any
     * failure is rethrown unchecked through sneakyThrow rather than wrapped.
     */
    private String readStream(InputStream is) {
        try {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                return buffer.toString();
            } finally {
                is.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String fetchDirections(LatLng src, LatLng dst, String waypoints) {
        String queryUrl = java.net.URI.create(Navigator.baseUrl).resolve("/maps/api/directions/json?")
                + "origin=" + src.latitude + "," + src.longitude
                + "&destination=" + dst.latitude + "," + dst.longitude
                + "&sensor=false&units=metric&mode=driving&alternatives=true";
        String json = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(queryUrl);
            // Sent as a POST with no body, so every parameter travels in the URL.
            HttpResponse response = client.execute(httpPost, localContext);
            InputStream in = response.getEntity().getContent();
            json = readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds one Route per element of the routes array, in the order the reply lists them, and
     * keeps legs and steps in order too. Step fields use get accessors, which throw when a key is
     * missing. Leg distance and duration read their text and value with opt accessors, giving ""
     * or 0 when those keys are absent inside the object. Any exception is rethrown unchecked, so
     * one bad element aborts the whole parse and no partial list is returned.
     */
    public ArrayList<Route> parseRoutes(String json, Context cntx, LatLng src, LatLng dst) {
        ArrayList<Route> routes = new ArrayList<Route>();
        JSONObject o;
        JSONObject o1;
        JSONObject o2;
        JSONArray a;
        JSONArray a1;
        JSONArray a2;
        int i;
        int j;
        int p;
        try {
            o = new JSONObject(json);
            a = o.getJSONArray("routes");
            for (i = 0; i < a.length(); i++) {
                // The context is handed to Route, whose constructor does not use it.
                Route r = new Route(cntx);
                o1 = a.getJSONObject(i);
                r.setSummary(o1.getString("summary"));
                a1 = o1.getJSONArray("legs");
                for (j = 0; j < a1.length(); j++) {
                    RouteLeg leg = new RouteLeg();
                    o2 = a1.getJSONObject(j);
                    leg.setDistance(new Distance(o2.optJSONObject("distance").optString("text"), o2.optJSONObject("distance").optLong("value")));
                    leg.setDuration(new Duration(o2.optJSONObject("duration").optString("text"), o2.optJSONObject("duration").optLong("value")));
                    a2 = o2.getJSONArray("steps");
                    for (p = 0; p < a2.length(); p++) {
                        JSONObject o3 = a2.getJSONObject(p);
                        RouteStep stp = new RouteStep();
                        stp.setDistance(new Distance(o3.getJSONObject("distance").getString("text"), o3.getJSONObject("distance").getLong("value")));
                        stp.setDuration(new Duration(o3.getJSONObject("duration").getString("text"), o3.getJSONObject("duration").getLong("value")));
                        stp.setEndLocation(new LatLng(o3.getJSONObject("end_location").getDouble("lat"), o3.getJSONObject("end_location").getDouble("lng")));
                        stp.setInstructions(o3.getString("html_instructions"));
                        String p2 = o3.getJSONObject("polyline").getString("points");
                        // The same string is decoded twice so that the route's flat path and the
                        // step's polyline are separate lists: addPoints copies the first list's
                        // points into the route, and the step keeps the second list itself.
                        r.addPoints(decodePolyline(p2));
                        stp.setPolyline(decodePolyline(p2));
                        stp.setStartLocation(new LatLng(o3.getJSONObject("start_location").getDouble("lat"), o3.getJSONObject("start_location").getDouble("lng")));
                        leg.addStep(stp);
                    }
                    r.addLeg(leg);
                }
                routes.add(r);
            }
        }
        catch (Exception e) {
            throw sneakyThrow(e);
        }
        return routes;
    }

    /**
     * Non-static inner class, so each instance is created through a DirectionsClient, as
     * parseRoutes does. text is the display string and value the number read from the same JSON
     * object.
     */
    public class Distance {
        private String text = "";
        private long value = 0;

        public Distance(String text, long value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * Same shape as Distance, filled from a leg's or step's duration object.
     */
    public class Duration {
        private String text = "";
        private long value = 0;

        public Duration(String text, long value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public long getValue() {
            return value;
        }
    }


    /**
     * getSteps returns the live list, so changes made to it change the leg.
     */
    public class RouteLeg {
        private Distance distance;
        private Duration duration;

        private ArrayList<RouteStep> steps = new ArrayList<RouteStep>();

        public Distance getDistance() {
            return distance;
        }

        public void setDistance(Distance distance) {
            this.distance = distance;
        }

        public Duration getDuration() {
            return duration;
        }

        public void setDuration(Duration duration) {
            this.duration = duration;
        }

        public ArrayList<RouteStep> getSteps() {
            return steps;
        }

        public void addStep(RouteStep s) {
            steps.add(s);
        }
    }

    /**
     * points holds every step polyline of every leg, appended in order to give one path for the
     * whole route, while legs keeps the same data split per leg and step. getPoints and getLegs
     * return the live lists.
     */
    public class Route implements Serializable {
        private ArrayList<LatLng> points = new ArrayList<LatLng>();
        private String summary;

        private ArrayList<RouteLeg> legs = new ArrayList<RouteLeg>();

        public Route(Context cntx) {

        }

        public ArrayList<RouteLeg> getLegs() {
            return legs;
        }

        public void addLeg(RouteLeg l) {
            legs.add(l);
        }

        public ArrayList<LatLng> getPoints() {
            return points;
        }

        public void addPoints(ArrayList<LatLng> pnts) {
            points.addAll(pnts);
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    public class RouteStep {
        private LatLng endLocation;
        private LatLng startLocation;
        private String instructions;
        private ArrayList<LatLng> polyline;
        private Distance distance;
        private Duration duration;

        public ArrayList<LatLng> getPolyline() {
            return polyline;
        }

        public void setPolyline(ArrayList<LatLng> polyline) {
            this.polyline = polyline;
        }

        public Distance getDistance() {
            return distance;
        }

        public void setDistance(Distance distance) {
            this.distance = distance;
        }

        public Duration getDuration() {
            return duration;
        }

        public void setDuration(Duration duration) {
            this.duration = duration;
        }

        public LatLng getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(LatLng endLocation) {
            this.endLocation = endLocation;
        }

        public LatLng getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(LatLng startLocation) {
            this.startLocation = startLocation;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }

    // Decodes an encoded polyline: each point is a latitude/longitude delta in 5-bit chunks, scaled by 1e5.
    private ArrayList<LatLng> decodePolyline(String x) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        int index = 0;
        int len = x.length();
        int lat = 0;
        int lng = 0;
        // Each pass reads one latitude delta and then one longitude delta, so the string must hold
        // an even number of encoded values. A cut-off string makes charAt throw
        // StringIndexOutOfBoundsException, and an empty string gives an empty list.
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Subtracting 63 turns a character into a 6-bit chunk. The low 5 bits are data
                // placed at increasing shifts, and the 0x20 bit (a value of 32 or more) means
                // another chunk follows. For example, '?' is 63, which gives chunk 0 and ends the
                // value with result 0.
                b = x.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 32);
            // The low bit of result marks a negative delta: result 4 gives 4 >> 1 = 2, while
            // result 3 gives ~(3 >> 1) = ~1 = -2. Deltas accumulate in lat and lng, so each point
            // is relative to the one before it.
            lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = x.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 32);
            lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            // Coordinates are carried as integers scaled by 100000, so an accumulated lat of
            // 3850000 becomes 38.5 degrees.
            points.add(new LatLng(lat / 100000.0, lng / 100000.0));
        }
        return points;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at run time, so the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t) to satisfy the compiler, and the method never actually returns.
        throw (T) thrown;
    }
}
