// Stand-in for AdMob's LoadAdError (AdMob is not served here): the cause and response info are
// taken and not kept.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause, Object responseInfo) {
        super(code, message, domain);
    }
}
