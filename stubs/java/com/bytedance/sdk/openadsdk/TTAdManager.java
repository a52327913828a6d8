// Stand-in for the CSJ (Pangle) ad SDK (not served by any registry): never has an ad to show.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
