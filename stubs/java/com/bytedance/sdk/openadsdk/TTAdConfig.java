// Stand-in for the CSJ (Pangle) ad SDK (not served by any registry): never has an ad to show.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public final String appId;
    public final boolean personalized;

    public TTAdConfig(String appId, boolean personalized) {
        this.appId = appId;
        this.personalized = personalized;
    }
}
