package pk.meltatec.employer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pk.ixrerix.model.UserProfile;
import pk.ixrerix.model.StatusRecord;

/**
 * Shared state for route display; totals are kept as strings and start at "0".
 */
public class RouteState {
    String selectedRoute = "";
    public UserProfile directions = new UserProfile();
    String totalDistance = "0";
    String totalDuration = "0";
    String trafficDelay = "0";
    public ArrayList<CartSummary> routes = new ArrayList<CartSummary>();
    public ArrayList<StatusRecord> waypoints = new ArrayList<StatusRecord>();
    Map<String, String> cache = new HashMap<String, String>();

    /**
     * totalDuration is not reset, so it keeps its last value. The other totals go back to "0", and
     * the collections and cache are emptied in place, so existing references see the change.
     */
    public void reset() {
        selectedRoute = "";
        totalDistance = "0";
        trafficDelay = "0";
        directions.reset();
        routes.clear();
        waypoints.clear();
        cache.clear();
    }

    public String getSelectedRoute() {
        return selectedRoute;
    }

    public void setSelectedRoute(String selectedRoute) {
        this.selectedRoute = selectedRoute;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getTrafficDelay() {
        return trafficDelay;
    }

    public void setTrafficDelay(String trafficDelay) {
        this.trafficDelay = trafficDelay;
    }
}
