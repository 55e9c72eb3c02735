/* Stand-in for the Facebook Audience Network's ad sizes; its SDK is not served here. */
package com.facebook.ads;

public enum AdSize {
    RECTANGLE_HEIGHT_250
}
