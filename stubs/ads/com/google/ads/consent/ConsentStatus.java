// Stand-in for the Google Consent SDK (not on Maven Central): the consent states AdManager reads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
