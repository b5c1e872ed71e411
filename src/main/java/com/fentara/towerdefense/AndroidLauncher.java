/*
 * Android activity that hosts the libGDX game and serves its AndroidInterface: ads and consent
 * through AdManager, vibration, share intents, the privacy policy view, save import and export,
 * and referral data. onCreate first runs checkABC, which sets isDebugVersion. It then builds a
 * Config from that flag and starts Main, and only then creates the AdManager, whose callbacks
 * reach the game through mainApp. Methods that build Android dialogs or call AdManager's consent
 * code post that work to the UI thread, because the game may call them from its own thread.
 */
package com.fentara.towerdefense;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import priveno.AndroidInterface;
import priveno.util.Config;
import priveno.util.Text;

public class AndroidLauncher extends AndroidApplication implements AndroidInterface {
	private AdManager adManager;
	/**
	 * Package-visible so AdManager can reach mainApp.game; game stays null until Main.create has
	 * run.
	 */
	Main mainApp;
	private Vibrator vibrator;
	/**
	 * Set only by checkABC, which must run before the Config and the AdManager read it.
	 */
	private boolean isDebugVersion = false;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;

		checkABC();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Config c = new Config();
		c.setLanguage(getResources().getString(R.string.language));
		c.setAppStoreLink("https://play.google.com/store/apps/details?id=com.fentara.towerdefense");
		// In-app purchases are turned off in debug builds.
		c.setIAPAllowed(!isDebugVersion);
		c.setIsDebugVersion(isDebugVersion);

		// libGDX calls Main.create later, so mainApp.game is still null at this point; AdManager
		// checks or waits for it.
		initialize(mainApp = new Main(c, this), config);

		// Created after mainApp is assigned, because its callbacks go through it.
		adManager = new AdManager(this, isDebugVersion);
	}

	@Override
	public void onPause() {
		super.onPause();
		adManager.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adManager.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adManager.onDestroy();
	}

	/**
	 * Does not call super, so the back key goes to the game and the activity is not closed by
	 * default.
	 */
	public void onBackPressed() {
		mainApp.onBackPressed();
	}

	/**
	 * Returns the first line of ref.data, written by ReferrerReceiver, and then overwrites the
	 * file with "null", so each referrer is returned once. Example: a file holding "abc" gives
	 * "abc", and the next call gives "null". A missing file, or any other error, leaves the string
	 * "null", and an empty file gives null from readLine, which is also turned into "null".
	 */
	public String getReferrerData() {
		String info = "null";
		try {
			InputStream in = openFileInput("ref.data");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			info = reader.readLine();
			in.close();

			// Mode 0 opens the private file and replaces its contents.
			OutputStreamWriter out = new OutputStreamWriter(getContext().openFileOutput("ref.data", 0));
			out.write("null");
			out.close(); // close file (flush)
		}
		catch (Exception e) {
		}

		if (info == null) {
			info = "null";
		}

		return info;
	}

	@Override
	public boolean adHasBeenLoaded() {
		return adManager.adHasBeenLoaded();
	}

	@Override
	public boolean showAd() {
		return adManager.showAd();
	}

	@Override
	public void openConsentDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				adManager.showConsentDialog();
			}
		});
	}

	@Override
	public void setPersonalizedAds(final boolean personalized) {
		runOnUiThread(new Runnable() {
			public void run() {
				adManager.setPersonalizedAds(personalized);
			}
		});
	}

	/**
	 * Gets the vibrator service on first use and reuses it; the 500 ms vibration runs only if the
	 * device has a vibrator.
	 */
	public void vibrate() {
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		if (vibrator.hasVibrator()) {
			vibrator.vibrate(500);
		}
	}

	/**
	 * Shares the store link with playerId appended as the referrer parameter through a chooser; if
	 * no app can handle the intent, nothing happens.
	 */
	public void shareAppLink(String playerId) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");

		String link = "https://play.google.com/store/apps/details?id=com.fentara.towerdefense&referrer=" + playerId;

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, link);

		try {
			startActivity(Intent.createChooser(emailIntent, Text.get("shareApp")));
		} catch (android.content.ActivityNotFoundException e) {
		}
	}

	/**
	 * Shows the bundled privacy-policy.html in a WebView sized to the full game screen, inside a
	 * dialog with an OK button.
	 */
	public void showPrivacyPolicy() {
		runOnUiThread(new Runnable() {
			public void run() {
				WebView viewer = new WebView(getContext());
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				viewer.setLayoutParams(layoutParams);
				viewer.loadUrl("file:///android_asset/privacy-policy.html");
				new AlertDialog.Builder(getContext(), R.style.GdxTheme)
						.setView(viewer)
						.setPositiveButton(android.R.string.ok, null)
						.setTitle(AndroidLauncher.this.getString(R.string.dialog_title))
						.show();
			}
		});
	}

	/**
	 * Last text entered in the import dialog; cleared each time importSave starts.
	 */
	String importText = "";

	/**
	 * Opens a one-line text dialog; OK passes the text to the game's backup dialog, and any
	 * exception from the import is only printed.
	 */
	public void importSave() {
		importText = "";

		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(Text.get("pasteExportCode"));

				final EditText input = new EditText(getContext());

				input.setInputType(InputType.TYPE_CLASS_TEXT);
				builder.setView(input);

				builder.setPositiveButton(Text.get("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						importText = input.getText().toString();
						try {
							mainApp.game.dialogs.backupDialog.importCode(importText);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton(Text.get("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				builder.show();
			}
		});
	}

	/**
	 * Sends exportCode as plain text through a chooser titled with title, and does nothing if no
	 * app can receive it.
	 */
	public void exportSave(String title, String exportCode) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, exportCode);

		try {
			startActivity(Intent.createChooser(emailIntent, title));
		} catch (android.content.ActivityNotFoundException e) {
		}
	}

	/**
	 * Debuggable builds only set isDebugVersion and skip the checks. Otherwise the process is
	 * killed if the package lookup fails or the signing certificate differs from
	 * getExpectedSignature.
	 */
	public void checkABC() {
		if ((0 != (getApplicationContext ().getApplicationInfo ().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE))) {
			System.out.println("APP-TYPE: DEBUG");
			isDebugVersion = true;
		}
		else {
			try {
				// Looks up the app by its fixed package name; the result is not used, only whether
				// the lookup throws.
				getPackageManager().getPackageInfo("com.fentara.towerdefense", PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				System.out.println("ERROR: PACKAGE not found");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			try {
				// compare the signing certificate with the expected one
				final int flags = PackageManager.GET_SIGNATURES;
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), flags);
				Signature[] signatures = packageInfo.signatures;
				// Only the first signing certificate is compared, as a character string.
				String sign = signatures[0].toCharsString();
				if (!sign.equals(getExpectedSignature())) {
					System.out.println("ERROR: Signature is wrong");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} catch (PackageManager.NameNotFoundException e) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	/**
	 * Joins literal pieces with the two helper segments, using segment one twice, to form the
	 * string that checkABC compares; changing any piece or helper changes that comparison.
	 */
	private String getExpectedSignature() {
		return "308202d1308201b9a00302010202047d274f2a300d06092a864886f70d01010b05003018311630140603550403130d536368726f74742047616d65733020170d313830343033313"
				+ getSignatureSegmentOne()
				+ "3832395a180f3232313830323134313"
				+ getSignatureSegmentOne()
				+ "3832395a3018311630140603550403130d536368726f74742047616d657330820122300d06092a864886f70d01010105000382010f003082010a02820101009278d90c00493fa8355de683e4cdebb80f088ad5fa77c2166248caedd09a3c22c233b460966b86e6b73d0e85b1e541b0301ccb9bbf4462e85f61e322755d7fd3ddd058e76b3e67b8cd31b70a9d0827b9d74ede58a31af4fceddf9f50ff1f0e2714c16ef0ec85a8cf620e7a98678d9fbaad5e0cd7547cb02276f1aebfb4ee2db7149a92fd1ad4ba42e9"
				+ getSignatureSegmentTwo()
				+ "4a84512a9b8ab14984c3d056b12e7e3fa429bdb19920f6636344cfc3680e8ccf5016afb2b7c310a34a473ce4393f3ca5ebeb9b93ba98d4233fc249d0ec4534f8fbf4eb078a0ac05e31ab3c35efa942ed6bf67aca7e0d4e25be4d3143c928318bfe938dd381a54390fbc6402254b0203010001a321301f301d0603551d0e04160414289fe20c95b61734303593fc1f5c6883af9c053c300d06092a864886f70d01010b0500038201010027ea095421ccea166fa91923e5738b45008bd35c582e6724ca393951589d2c7a0b26299f2b58ff3631919ca701a3ea67d7fbc97fc2560e624cf9dd9ded6fd2de38194d227cbdc4ab314e2026094773d00b59cd3089c14b246e784dcdd0f8a1e87ab400f6372cd888fef828c8a4f9fe29eca02b7381453f1b66d017ef291221e8bb3bdd7da30911585eb3c59951eacb57313874069d13689234e641188f4bc0102e54e7581651bae9e5fee2bf357533334e1d6f799716d4f33cab895a99877e569e3c9459ebc3b251afaaf9bfe4c6c19ace00d32080c6e45220deaaf8eb534761f6cb69bb5e232589d3d8cf79d335b5c3cbd020bc5a183331b528601d1f143a04";
	}

	private String getSignatureSegmentOne() {
		return "735";
	}

	private String getSignatureSegmentTwo() {
		return "7ec8251319ac4d6a3c9";
	}
}
