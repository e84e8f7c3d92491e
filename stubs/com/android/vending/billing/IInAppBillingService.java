// Stand-in for the Play Store's in-app billing interface (the two calls the app makes), in process only.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            // Only casts; generated AIDL stubs would wrap a remote binder in a proxy.
            return (IInAppBillingService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
