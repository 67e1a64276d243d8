// Stand-in for the Facebook Audience Network SDK, which is not served here: ad networks are not rebuilt.
package com.facebook.ads;

/** What a failed load reports; here always that no ad could be had. */
public class AdError {
}
