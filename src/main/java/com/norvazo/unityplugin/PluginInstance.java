/*
 * Lets a Unity game call into Android: a static activity handed in once is used later to open a
 * link in a browser tab on the UI thread, falling back to a browsable view intent and then to a
 * short toast. Other members add two ints, show a toast on a given activity, and send a fixed
 * message to a Unity scene object. OpenTab needs receiveUnityActivity to have run first, since it
 * reads that shared static field.
 */
package com.norvazo.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.unity3d.player.UnityPlayer;

public class PluginInstance {
    /**
     * Shared by every instance; written by receiveUnityActivity and read by OpenTab.
     */
    private static Activity unityActivity;
    public static void receiveUnityActivity(Activity activity)
    {
        unityActivity = activity;
    }
    public int Add(int a, int b)
    {
        return a + b;
    }
    public void Toast(String message, Activity act){
        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
    }

    public void OpenTab(String uri) {
        // Posts the launch to the activity's UI thread rather than running it on the calling
        // thread.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
               CustomTabsIntent customTabsIntent = builder.build();
                openCustomTab(unityActivity, customTabsIntent, Uri.parse(uri));

            }
        });

    }
    // Falls back to a plain browser intent when custom tabs are unavailable
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri) {
        try
        {
            customTabsIntent.launchUrl(activity, uri);
        }
        catch (Exception e)
        {
            try
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(browserIntent);
            }
            catch (Exception e2)
            {
                // Reached only when both the custom tab and the plain view intent throw.
                Toast.makeText(activity, "Browser not found", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void CallUnity(){
        // Asks Unity to call ReceiveFromAndroid on the object named ToastObject, passing this
        // fixed text.
        UnityPlayer.UnitySendMessage("ToastObject","ReceiveFromAndroid","Displayed toast with message: ");
    }
}
