// Stand-in for the cxz NetworkLib library, which is not served: watches connectivity (a default
// network callback and the CONNECTIVITY_ACTION broadcast) and on every change calls, on the main
// thread, the @Network methods of the registered objects with the current NetType.
package com.cxz.networklib;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cxz.networklib.annotation.Network;
import com.cxz.networklib.type.NetType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final Map<Object, List<Method>> observers = new HashMap<>();
    private Handler main;
    private ConnectivityManager connectivity;

    public static NetworkManager getDefault() {
        return INSTANCE;
    }

    public void init(Application app) {
        observers.clear();
        main = new Handler(Looper.getMainLooper());
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(android.net.Network network) {
                    main.post(NetworkManager.this::dispatch);
                }

                @Override
                public void onLost(android.net.Network network) {
                    main.post(NetworkManager.this::dispatch);
                }
            });
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public void registerObserver(Object observer) {
        List<Method> methods = new ArrayList<>();
        for (Method m : observer.getClass().getMethods()) {
            if (m.isAnnotationPresent(Network.class) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == NetType.class) {
                methods.add(m);
            }
        }
        if (!methods.isEmpty()) {
            observers.put(observer, methods);
        }
    }

    public void unRegisterObserver(Object observer) {
        observers.remove(observer);
    }

    private NetType current() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.CMNET;
    }

    private void dispatch() {
        NetType type = current();
        for (Map.Entry<Object, List<Method>> e : new ArrayList<>(observers.entrySet())) {
            for (Method m : e.getValue()) {
                NetType wanted = m.getAnnotation(Network.class).netType();
                if (wanted == NetType.AUTO || wanted == type) {
                    try {
                        m.invoke(e.getKey(), type);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex);
                    }
                }
            }
        }
    }
}
