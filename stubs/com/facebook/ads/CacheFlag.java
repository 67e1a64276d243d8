// Stand-in for the Facebook Audience Network SDK, which is not served here: ad networks are not rebuilt.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
