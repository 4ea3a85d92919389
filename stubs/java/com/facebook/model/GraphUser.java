// Stand-in for the Facebook SDK 3.x GraphUser (members under the code's names).
package com.facebook.model;

public interface GraphUser {

    // getProperty
    Object a(String propertyName);

    // getId
    String a();

    // getName
    String d();
}
