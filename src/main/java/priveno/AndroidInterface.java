package priveno;

// This is the link between the game and the platform specific functions.
public interface AndroidInterface {
    /**
     * Implemented per platform; the game calls these without knowing which platform backs them.
     */
    void shareAppLink(String playerId);
    void exportSave(String title, String exportCode);
    void importSave();
    void openConsentDialog();
    void setPersonalizedAds(boolean personalized);
    void showPrivacyPolicy();
    String getReferrerData();
    boolean showAd();
    boolean adHasBeenLoaded();
    void vibrate();
}
