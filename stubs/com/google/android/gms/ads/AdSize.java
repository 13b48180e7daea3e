// Stand-in for the ads SDK's ad size (no ad service here).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
