/*
 * Wraps one shared Google Play Billing client that loads the app's in-app products and
 * subscriptions and reacts to purchase results. getOb builds the single instance and calls
 * setBilling, which connects to the store. Once connected, setBilling fills the iaps and subs
 * maps, keyed by product id, for other code to read. Purchase results arrive in
 * purchasesUpdatedListener. It acknowledges new purchases and records an unlock in the Realtime
 * Database for the product named by MainActivity.cur_se.
 */
package com.ralretec.RealKittLight;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Billingv4 {

    /**
     * The single shared instance. It is created lazily by getOb.
     */
    public static Billingv4 bl;
    /**
     * This is the context from the first getOb call. The success dialog and the cancel toast are
     * built from it.
     */
    public Context context;
    public static boolean nft = false;


    private Billingv4() {
    }


    /**
     * As a field initializer this runs at construction, before setBilling, so the listener is
     * already non-null when it is passed to the client builder.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {


            Log.w("codeeeeee ", billingResult.getDebugMessage() + " " + billingResult.getResponseCode());
            if (list != null) {
                for (Purchase pur : list) {
                    Log.w("purrrrrrrrrrr  111 ", pur.getOrderId() + " " + pur.getPurchaseState() + " " + pur.isAcknowledged() + " " + pur.isAutoRenewing());


                    // Only completed purchases that are not yet acknowledged are acknowledged, and
                    // this runs whatever the overall response code. Pending purchases are left for
                    // a later update.
                    if (pur.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !pur.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(pur.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }
                }
            }


            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase pur : list) {
                    Log.w("purrrrrrrrrrr   ", pur.getOrderId() + " " + pur.getPurchaseState() + " " + pur.isAcknowledged() + " " + pur.isAutoRenewing());
                }

                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setTitle("Success");
                b.setIcon(R.drawable.kitt_icn_light);
                b.setMessage("Successfully purchased");
                b.setPositiveButton(R.string.ok, null);
                b.show();
                // An unlock is written only when cur_se is one of the six in-app ids. buy_tv_1 and
                // buy_tv_2 are stored under tv_1 and tv_2, and the other ids under their own
                // names. For example, cur_se "buy_tv_2" writes movie_unlocks/<email>/tv_2, while
                // "tv_3" writes movie_unlocks/<email>/tv_3.
                if (MainActivity.cur_se.equals("buy_tv_1") || MainActivity.cur_se.equals("tv_2") || MainActivity.cur_se.equals("buy_tv_2") || MainActivity.cur_se.equals("tv_4") || MainActivity.cur_se.equals("tv_3") || MainActivity.cur_se.equals("tv_1")) {
                    if (MainActivity.cur_se.equals("buy_tv_1")) {
                        ServerSide.fdb.child(GlobalDetails.server).child("movie_unlocks").child(GlobalDetails.email).child("tv_1").setValue("purchased new");
                    } else if (MainActivity.cur_se.equals("buy_tv_2")) {
                        ServerSide.fdb.child(GlobalDetails.server).child("movie_unlocks").child(GlobalDetails.email).child("tv_2").setValue("purchased new");
                    } else {
                        ServerSide.fdb.child(GlobalDetails.server).child("movie_unlocks").child(GlobalDetails.email).child(MainActivity.cur_se).setValue("purchased new");
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel only shows a toast. Other error codes, apart from ITEM_ALREADY_OWNED,
                // fall through with no feedback.
                Toast.makeText(context, "Canceled", Toast.LENGTH_SHORT).show();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // An item that is already owned gets the same unlock write as a fresh purchase, so
                // the database entry is restored, but no dialog is shown.
                if (MainActivity.cur_se.equals("buy_tv_1") || MainActivity.cur_se.equals("tv_2") || MainActivity.cur_se.equals("buy_tv_2") || MainActivity.cur_se.equals("tv_4") || MainActivity.cur_se.equals("tv_3") || MainActivity.cur_se.equals("tv_1")) {
                    if (MainActivity.cur_se.equals("buy_tv_1")) {
                        ServerSide.fdb.child(GlobalDetails.server).child("movie_unlocks").child(GlobalDetails.email).child("tv_1").setValue("purchased new");
                    } else if (MainActivity.cur_se.equals("buy_tv_2")) {
                        ServerSide.fdb.child(GlobalDetails.server).child("movie_unlocks").child(GlobalDetails.email).child("tv_2").setValue("purchased new");
                    } else {
                        ServerSide.fdb.child(GlobalDetails.server).child("movie_unlocks").child(GlobalDetails.email).child(MainActivity.cur_se).setValue("purchased new");
                    }
                }
            }

        }
    };

    public BillingClient billingClient;

    /**
     * Lazy singleton. con is used only on the first call, and later calls return the same instance
     * with the original context.
     */
    public static Billingv4 getOb(Context con) {
        if (bl == null) {
            bl = new Billingv4();
            bl.setBilling(con);
        }

        return bl;
    }


    /**
     * Both maps stay null until their query answers. Each answer replaces its whole map.
     */
    public HashMap<String, SkuDetails> iaps, subs;
    /**
     * This is assigned in setBilling, before any purchase update can arrive.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    /**
     * The builder call, the listener setup and then the connection must run in this order. Queries
     * are only sent from the setup callback, after the connection reports OK.
     */
    void setBilling(Context ctx) {
        context = ctx;
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The toast is shown for every acknowledge response, whether it succeeded or not.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Toast.makeText(ctx, "Acknowledged", Toast.LENGTH_SHORT).show();
            }
        };

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails, neither query runs and iaps and subs remain null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                    // These are the same six ids that onPurchasesUpdated checks against cur_se.
                    List<String> products = new ArrayList<>();
                    products.add("buy_tv_1");
                    products.add("tv_2");
                    products.add("buy_tv_2");
                    products.add("tv_4");
                    products.add("tv_3");
                    products.add("tv_1");


                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // The in-app query uses the INAPP type. Subscriptions need their own query
                    // with the SUBS type, below.
                    params.setSkusList(products).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Ids the store does not return are simply absent from the
                                    // map.
                                    iaps = new HashMap<>();
                                    Log.w("iap iap", skuDetailsList.size() + " a a a a");
                                    for (SkuDetails s : skuDetailsList) {
                                        iaps.put(s.getSku(), s);
                                        Log.w("iap iap iap", s.getPrice() + " " + s.getSku() + " " + s.getTitle());
                                    }
                                }
                            });


                    // The subscription ids come from the Settings constants.
                    List<String> products2 = new ArrayList<>();
                    products2.add(Settings.SKU_DELAROY_MONTHLY);
                    products2.add(Settings.SKU_DELAROY_THREEMONTH);
                    products2.add(Settings.SKU_DELAROY_SIXMONTH);
                    products2.add(Settings.SKU_DELAROY_YEARLY);


                    SkuDetailsParams.Builder p2 = SkuDetailsParams.newBuilder();
                    p2.setSkusList(products2).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(p2.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    subs = new HashMap<>();
                                    Log.w("iap sub", skuDetailsList.size() + " a a a a");
                                    for (SkuDetails s : skuDetailsList) {
                                        subs.put(s.getSku(), s);
                                        Log.w("iap sub sub", s.getPrice() + " " + s.getSku() + " " + s.getTitle() + " " + s.getFreeTrialPeriod());
                                    }

                                }
                            });


                }
            }

            // A disconnect is not handled here. The setup callback only runs again if
            // startConnection is called again.
            @Override
            public void onBillingServiceDisconnected() {
            }

        });
    }


}
