/** Stand-in for Facebook Audience Network's Ad (not served by any registry here): marks an ad. */
package com.facebook.ads;

public interface Ad {
}
