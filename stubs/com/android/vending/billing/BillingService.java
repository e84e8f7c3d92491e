// Stand-in for the Play Store's billing service (bind action
// com.android.vending.billing.InAppBillingService.BIND). It is registered by the host (tests, start
// example), not by the app's manifest. It answers unpaid: no purchases, and a buy request gets
// RESPONSE_CODE 3 (billing unavailable). Only a test's own setOwnedPurchase call makes it answer owned.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingService extends Service {
    private static String ownedPurchase;

    /** getPurchases lists this purchase data (JSON) and getBuyIntent answers 7 (owned); null clears. */
    public static void setOwnedPurchase(String purchaseDataJson) {
        ownedPurchase = purchaseDataJson;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) {
                ArrayList<String> purchases = new ArrayList<>();
                if (ownedPurchase != null)
                    purchases.add(ownedPurchase);
                // Unlike the Play service, the answer has no item, signature or continuation-token
                // lists.
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", ownedPurchase == null ? 3 : 7);
                return answer;
            }
        };
    }
}
