/*
 * Mutable holder for a language, an app store link, and flags for in-app purchases, debug builds
 * and desktop. Purchases start allowed and the other two flags start off, while language and link
 * stay null until they are set.
 */
package priveno.util;

public class Config {

	private String language;
	private String appStoreLink;
	
	private boolean IAPAllowed;
	
	private boolean isDebugVersion;
	private boolean isDesktop;
	
	public Config() {
		IAPAllowed = true;
		isDebugVersion = false;
		isDesktop = false;
	}
	
	public String getLanguage() {
		return language;
	}

	public String getAppStoreLink() {
		return appStoreLink;
	}

	public boolean areIAPAllowed() {
		return IAPAllowed;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setAppStoreLink(String appStoreLink) {
		this.appStoreLink = appStoreLink;
	}

	public void setIAPAllowed(boolean allowed) {
		IAPAllowed = allowed;
	}

	public void setIsDebugVersion(boolean b) {
		isDebugVersion = b;		
	}

	public boolean isDebugVersion() {
		return isDebugVersion;
	}

	public boolean isDesktop() {
		return isDesktop;
	}

	public void setIsDesktop(boolean b) {
		isDesktop = b;	
	}
}
