// Stand-in for AdMob's ad server (AdMob is not served here): answers the stand-in ads' loads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class AdServer {
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private AdServer() {
    }

    /**
     * Answers later on the main thread, as the SDK does: a unit id in AdMob's form fills, any
     * other is refused as an invalid request.
     */
    public static void answer(String adUnitId, Runnable filled, Consumer<LoadAdError> failed) {
        // Any well-formed id fills here, offline; the real SDK can still give such an id no fill.
        boolean fills = adUnitId != null && UNIT_ID.matcher(adUnitId).matches();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                filled.run();
            } else {
                failed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid ad unit id: " + adUnitId, "com.google.android.gms.ads", null, null));
            }
        });
    }
}
