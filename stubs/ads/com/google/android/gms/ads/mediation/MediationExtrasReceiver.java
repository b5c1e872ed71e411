// Stand-in for the Google Mobile Ads SDK (not on Maven Central): an adapter that takes extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
