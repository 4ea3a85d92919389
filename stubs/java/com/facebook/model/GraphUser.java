// Stand-in for the Facebook SDK 3.x GraphUser (getProperty is GraphObject's in the SDK).
package com.facebook.model;

public interface GraphUser {

    Object getProperty(String propertyName);

    String getId();

    String getName();
}
