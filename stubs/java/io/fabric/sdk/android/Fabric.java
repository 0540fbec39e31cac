// Stand-in for the Fabric SDK, which no registry serves: it only lets SplashActivity start. It sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
