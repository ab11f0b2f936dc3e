/*
 * Listens for network changes from construction onward. On Android 5.0 and later, the constructor
 * registers a callback with ConnectivityManager for a request built with no added criteria, using
 * the application context from MyApplication. Of the callback methods, only onLost does any work,
 * showing the check-network tip as a toast; the rest only call super.
 */
package com.evvatec.mxhdw.mi.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.evvatec.mxhdw.mi.MyApplication;
import com.evvatec.mxhdw.mi.R;
import com.modo.driverlibrary.util.ToastUtil;

public class NetRequest {

    private final String TAG = NetRequest.class.getSimpleName();
    private ConnectivityManager connectivityManager;
    //网络监听
    private ConnectivityManager.NetworkCallback networkCallback;
    private Context context;

    public NetRequest() {
        context = MyApplication.getContext();
        // Below API 21, neither the manager nor the callback is set, so no events arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上
            networkCallback = new NetworkCallbackImpl();
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Non-static inner class so it can read the outer context for the toast.
     */
    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
        }

        @Override
        public void onUnavailable() {

            super.onUnavailable();
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Called once per lost network, so losing several networks shows the toast several
            // times.
            ToastUtil.showMsg(context, context.getResources().getString(R.string.tips_check_net));
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }
}
