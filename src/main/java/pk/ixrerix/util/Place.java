/*
 * Plain data holder for one place: an id, coordinates as one latLng string, contact details,
 * category and group labels, ratings, and a logo as a Bitmap or URL. The constructor gives every
 * String field "" except avgRating and userRating, which stay null until set. It starts favorite
 * and hasAtm as false and logo as null.
 */
package pk.ixrerix.util;

import android.graphics.Bitmap;

public class Place {

    private String id = "";
    /**
     * Latitude and longitude are kept together as one string, stored as given without parsing.
     */
    private String latLng;
    private String name;
    private String address;
    /**
     * Free text; the search reply parser in ServerApi appends " km" before storing it.
     */
    private String distance;
    private String phone;
    /**
     * Changed only through setFavorite, which maps 1 and 0; the constructor starts it false.
     */
    private Boolean favorite;
    private Boolean hasAtm;
    private String type = "";
    private String url = "";
    /**
     * Ratings are text as received and, unlike most fields, start as null.
     */
    private String avgRating;
    private String userRating;
    private String groupId;

    private String categoryId = "";
    private String categoryName = "";
    private String groupName = "";
    private String subCategoryId = "";
    private String subCategoryName = "";
    /**
     * Stays null until setLogo gives a bitmap, so callers of getLogo must handle null.
     */
    private Bitmap logo = null;
    private String logoUrl = "";
    private String logoDetail = "";
    private String creatorEmail = "";
    private String placeEmail = "";

    public Place() {
        setId("");
        setName("");
        setLatLng("");
        setAddress("");
        setDistance("");
        setPhone("");
        // setFavorite takes an Integer, so 0 here means false.
        setFavorite(0);
        setHasAtm(false);
        setCategoryId("");
        setCategoryName("");
        setGroupName("");
        setSubCategoryId("");
        setSubCategoryName("");
        setGroupId("");
        setLogo((Bitmap) null);
        setLogoUrl("");
        setLogoDetail("");
        setPlaceEmail("");
        setCreatorEmail("");
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvgRating(String avgRating) { this.avgRating = avgRating;}

    public void setUserRating(String userRating) { this.userRating = userRating;}

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHasAtm(Boolean hasAtm) {
        this.hasAtm = hasAtm;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Maps 1 to true and 0 to false; any other value leaves favorite unchanged, so setFavorite(2)
     * after setFavorite(1) keeps true. The Integer is unboxed for the comparison, so null throws
     * NullPointerException.
     */
    public void setFavorite(Integer favorite) {
        if (favorite == 1) {
            this.favorite = true;
        } else if (favorite == 0) {
            this.favorite = false;
        }
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setLogoDetail(String logoDetail) {
        this.logoDetail = logoDetail;
    }

    public void setPlaceEmail(String placeEmail) {
        this.placeEmail = placeEmail;
    }

    public void setCreatorEmail(String creatorEmail) {
        this.creatorEmail = creatorEmail;
    }
}
