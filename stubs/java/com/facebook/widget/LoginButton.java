// Stand-in for the Facebook SDK 3.x LoginButton: a plain button, since nothing signs in here no user info is ever reported.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {

    private UserInfoChangedCallback userInfoChangedCallback;
    private List<String> readPermissions;
    private List<String> publishPermissions;

    /**
     * A click does nothing, where the SDK's button starts a login and reports the user.
     */
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void setPublishPermissions(List<String> permissions) {
        publishPermissions = permissions;
    }

    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }
}
