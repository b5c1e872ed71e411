/*
 * Broadcast receiver that URL-decodes the "referrer" extra of an incoming intent and writes it to
 * the private file ref.data, where AndroidLauncher.getReferrerData reads it once and clears it. If
 * the extra is missing, decode throws, the catch prints the exception and nothing is written.
 */
package com.fentara.towerdefense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStreamWriter;
import java.net.URLDecoder;

public class ReferrerReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent i) {
        try {
            Bundle extras = i.getExtras();
            if(extras != null) {
                String referrerString = URLDecoder.decode(extras.getString("referrer"), "UTF-8");

                if (referrerString != null) {
                    // store the referrer for later use
                    OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput("ref.data", 0));
                    out.write(referrerString);
                    out.close(); // close file (flush)
                }

                System.out.println("REFCODE: " + referrerString);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
