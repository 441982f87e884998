package com.example.heart_tarang.Report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.heart_tarang.alert.Internet;

/**
 * On a connectivity broadcast, tells the screen registered as Listener whether the network is up,
 * and opens alert.Internet when the network goes down (not for the state the system replays to a
 * new registration).
 */
public class ConnectionReceiver extends BroadcastReceiver {

    public static ReceiverListener Listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        Listener.onNetworkChange(isConnected);
        if (!isConnected && !isInitialStickyBroadcast()) {
            context.startActivity(new Intent(context, Internet.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public interface ReceiverListener {
        void onNetworkChange(boolean isConnected);
    }
}
