package com.example.heart_tarang.Report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On a connectivity broadcast, tells the screen registered as Listener whether the network is up.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    public static ReceiverListener Listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Listener.onNetworkChange(activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public interface ReceiverListener {
        void onNetworkChange(boolean isConnected);
    }
}
