/** Stand-in for Facebook Audience Network's AdSize (not served by any registry here): the one banner size used. */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
