// Stand-in for the Facebook SDK 3.x SessionDefaultAudience, under the code's obfuscated name x.
package com.facebook;

public enum x {
    EVERYONE
}
