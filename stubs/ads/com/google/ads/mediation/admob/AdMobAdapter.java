// Stand-in for the Google Mobile Ads SDK (not on Maven Central): the AdMob adapter, named by the
// network extras of an ad request.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdMobAdapter implements MediationExtrasReceiver {
}
