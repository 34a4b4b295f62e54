/*
 * Drives Google Play Billing for the game: one shared instance connects a BillingClient, queries
 * product details, launches purchase flows, consumes bought items and reports revenue to Adjust.
 * Connection, product-list and purchase results go to the JS layer as JSON through JSHelper. init
 * must run first, since it stores the Activity and builds the client that queryProductsInfo and
 * toGooglePay call directly. A product-details cache, filled from query results, lets
 * checkoutForAdjust price a consumed purchase without a second query.
 */
package com.torsalio.adsdk.billing;

import android.app.Activity;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.torsalio.adsdk.E_AndroidEvent;
import com.torsalio.adsdk.GameConst;
import com.torsalio.adsdk.JSHelper;
import com.torsalio.adsdk.common.CustomLog;
import com.torsalio.adsdk.common.ErrorInfo;
import com.torsalio.adsdk.wrapper.ProductBaseInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener {
    private static final String TAG = "BillingHelper";
    private static final BillingHelper instance = new BillingHelper();

    public static BillingHelper getInstance() {
        return instance;
    }

    /**
     * Holds the latest ProductDetails per product id. It is written by queryProductsInfo and
     * toGooglePay results and read when a consumed purchase is reported to Adjust.
     */
    private HashMap<String, ProductDetails> detailsMap = new HashMap<>();

    public E_BillingHelperState getState() {
        return state;
    }

    /**
     * connect moves this from None to Connecting, then to Connected or back to None when setup
     * finishes or the service disconnects.
     */
    protected E_BillingHelperState state = E_BillingHelperState.None;
    /**
     * While true, a service disconnect only resets state and schedules no reconnect.
     */
    protected boolean isReconnecting = false;

    private BillingClient billingClient;
    private Activity activity;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that first loads
     * this class; the delayed reconnect runs there.
     */
    private Handler handler = new Handler();


    /**
     * Stores the Activity used to build clients and to host purchase sheets, then starts the first
     * connection.
     */
    public void init(Activity activity) {
        this.activity = activity;
        CustomLog.d("BillingHelper init");
        connect();
    }

    /**
     * Ends the previous client, builds a fresh one on every attempt and reports each setup result
     * to JS.
     */
    public void connect() {
        // Only Connecting blocks here; a call while Connected still ends the working client and
        // builds a new one.
        if (state == E_BillingHelperState.Connecting) {
            //防止重复重连
            return;
        }
        CustomLog.d("BillingHelper connect");
        if (billingClient != null) billingClient.endConnection();
        // The new client registers this object as its listener, so every launched purchase reports
        // to onPurchasesUpdated. Pending purchases are enabled, and the purchase paths below skip
        // them until they reach PURCHASED.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        state = E_BillingHelperState.Connecting;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any non-OK code resets the state to None, so a later connect is not blocked; the
                // code and debug message reach JS in both cases.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    state = E_BillingHelperState.Connected;
                } else {
                    state = E_BillingHelperState.None;
                }
                CustomLog.d("BillingHelper onBillingSetupFinished:" + billingResult.getResponseCode());
                ErrorInfo rsp = new ErrorInfo(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_BillingConnectRsp, rsp);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnect after a short delay.
                CustomLog.d("BillingHelper onBillingServiceDisconnected");
                // Resetting to None before the delayed call lets connect pass its Connecting
                // check, so a fresh client is built 2000 ms later.
                state = E_BillingHelperState.None;
                if (isReconnecting) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect();
                    }
                }, 2000L);
            }
        });

    }

    /**
     * Copies the response code and debug message, then keeps only purchases in the PURCHASED
     * state: two purchased and one pending purchase give a list of two. Null purchases give an
     * empty list, so the JSON always carries a purchases array.
     */
    private PurchaseRspObj billingInfo2Result(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseRspObj rspObj = new PurchaseRspObj();
        rspObj.errCode = billingResult.getResponseCode();
        rspObj.errMsg = billingResult.getDebugMessage();
        if(purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                PurchaseResult purchaseResult = new PurchaseResult();
                purchaseResult.quantity = purchase.getQuantity();
                purchaseResult.orderId = purchase.getOrderId();
                purchaseResult.productIds = purchase.getProducts();
                purchaseResult.token = purchase.getPurchaseToken();
                purchaseResult.purchaseTime = purchase.getPurchaseTime();
                purchaseResult.signature = purchase.getSignature();
                rspObj.purchases.add(purchaseResult);
            }
        }
        return rspObj;
    }

    /**
     * Consumes one purchased item so the store lets it be bought again. A pending item is skipped,
     * a failed consume is only logged with no retry, and nothing is sent when billingClient is
     * null.
     */
    private void consumePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            CustomLog.d("BillingHelper consumePurchase skipped, state:" + purchase.getPurchaseState());
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The Adjust revenue event is sent only after the store confirms consumption, so
                // each consumed purchase is reported once per successful consume.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    CustomLog.d("BillingHelperonConsumeResponse getPurchaseToken:" + purchase.getPurchaseToken());
                    CustomLog.d("BillingHelperonConsumeResponse getSignature:" + purchase.getSignature());
                    CustomLog.d("BillingHelperonConsumeResponse oriJson:" + purchase.getOriginalJson());
                    checkoutForAdjust(purchase);
                }
                else
                {
                    CustomLog.w("BillingHelper onConsumeResponse:" + billingResult.getResponseCode() + " token:" + purchaseToken);
                    CustomLog.w("BillingHelper onConsumeResponse:" + billingResult.getDebugMessage() + " token:" + purchaseToken);
                }
            }
        };
        if (billingClient != null)
            billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Inserts or overwrites by product id, so the last details received for an id win.
     */
    private void detailMapUpdate(List<ProductDetails> list) {
        for(ProductDetails d : list)
        {
            if(!detailsMap.containsKey(d.getProductId()))
                detailsMap.put(d.getProductId(), d);
            else
                detailsMap.replace(d.getProductId(), d);
        }
    }
    private ProductDetails getDetailsFromMap(String productID)
    {
        return detailsMap.get(productID);
    }

    private void doTrackPurchaseEvent(ProductDetails details, Purchase purchase) {
        if (GameConst.adjustEvent_iap_checkout != null && GameConst.adjustEvent_iap_checkout.isEmpty())
            return;
        // Only one-time offers carry a price here, so subscription products produce no event.
        // Micros are divided by one million: 1990000 micros in USD gives revenue 1.99 USD, sent
        // with the purchase token and order id.
        final AdjustEvent adjustEvent = new AdjustEvent(GameConst.adjustEvent_iap_checkout);
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();

        if (oneTimePurchaseOfferDetails != null) {
            adjustEvent.setProductId(details.getProductId());
            adjustEvent.setRevenue(oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0, oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            adjustEvent.setPurchaseToken(purchase.getPurchaseToken());
            adjustEvent.setOrderId(purchase.getOrderId());
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Uses only the first product id of the purchase. A cached entry is tracked at once; otherwise
     * one INAPP details query runs and its first result is tracked, and an empty result drops the
     * event.
     */
    private void checkoutForAdjust(final Purchase purchase) {
        final String pid = purchase.getProducts().get(0);
        ProductDetails details = getDetailsFromMap(pid);
        if (details != null) {
            CustomLog.d("checkoutForAdjust cache details hit:" + pid);
            doTrackPurchaseEvent(details, purchase);
            return;
        }
        CustomLog.d("checkoutForAdjust cache details not hit, start query:" + pid);
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(pid)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                if (productDetailsList.isEmpty())
                    return;
                ProductDetails details = productDetailsList.get(0);
                doTrackPurchaseEvent(details, purchase);
            }});
    }

    /**
     * Converts each ProductDetails, in list order, into a plain ProductDetailInfo that Gson can
     * serialize for JS.
     */
    private QueryProductDetailListRsp productDetailsList2Rsp(List<ProductDetails> productDetailsList) {
        QueryProductDetailListRsp rsp = new QueryProductDetailListRsp();
        for(ProductDetails d : productDetailsList) {
            ProductDetailInfo info = new ProductDetailInfo();
            info.productId = d.getProductId();
            info.productType = d.getProductType();
            ProductDetails.OneTimePurchaseOfferDetails otDetail = d.getOneTimePurchaseOfferDetails();
            info.applyOneTimePurchaseOfferDetails(otDetail);
            List<ProductDetails.SubscriptionOfferDetails> subDetails = d.getSubscriptionOfferDetails();
            info.applySubscriptionOfferDetails(subDetails);
            rsp.add(info);
        }
        return  rsp;
    }
    /**
     * Queries all the given products in one request. The callback sends JSON with the result code,
     * the message and the converted list to JS, then caches the details for later Adjust
     * reporting.
     */
    public void queryProductsInfo(List<ProductBaseInfoWrapper> productList) {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (int i = 0; i < productList.size(); i ++) {
            ProductBaseInfoWrapper it = productList.get(i);
            list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it.productId)
                            .setProductType(it.productType)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                QueryProductDetailListRsp rsp = productDetailsList2Rsp(productDetailsList);
                rsp.errCode = billingResult.getResponseCode();
                rsp.errMsg = billingResult.getDebugMessage();
                Gson gson = new Gson();
                String rspStr = gson.toJson(rsp);
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnGotProductsList, rspStr);
                detailMapUpdate(productDetailsList);
            }});
    }

    /**
     * Fetches fresh details for one product and launches the Play purchase sheet with the first
     * result. The outcome of that sheet reaches onPurchasesUpdated, not this method.
     */
    public void toGooglePay(String productId, String productType) {
        CustomLog.d("BillingHelper toGooglePay, id:" + productId + " type:" + productType);
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        list.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();
        // Details are queried again here instead of being read from detailsMap, so the flow uses
        // the store's current product data.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        detailMapUpdate(productDetailsList);
                        if (!productDetailsList.isEmpty()) {
                            ProductDetails itProductDetails = productDetailsList.get(0);
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(itProductDetails)
                                            // For One-time products, "setOfferToken" method shouldn't be called.
                                            .build()
                            );
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            // The Activity stored by init hosts the purchase sheet.
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                        } else {
                            // When no details come back, JS still gets a HandlePurchase message
                            // with the query's code and an empty purchases list, so the pending
                            // purchase request on the JS side is answered.
                            PurchaseRspObj rsp = billingInfo2Result(billingResult, null);
                            Gson gson = new Gson();
                            String rspStr = gson.toJson(rsp);
                            JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, rspStr);
                        }
                    }
                }
        );
    }

    /**
     * Recovers in-app purchases the store still holds unconsumed. It returns at once when the
     * client is missing or not ready, so calling it before setup does nothing.
     */
    public void queryPurchasesAsync() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // An empty list means nothing to recover, so no message is sent to JS.
                            if (purchaseList.isEmpty()) {
                                return;
                            }

                            PurchaseRspObj rspObj = billingInfo2Result(billingResult, purchaseList);
                            // If every entry is still pending, nothing is sent and nothing is
                            // consumed.
                            if (rspObj.purchases.isEmpty()) {
                                return;
                            }
                            Gson gson = new Gson();
                            String result = gson.toJson(rspObj);

                            // JS receives the purchased entries before consumption starts;
                            // consumePurchase skips any non-purchased entry left in the full list.
                            JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, result);
                            //There are still purchases in the app store that can be delivered to the CP in the foreground.
                            for (Purchase purchase : purchaseList) {
                                consumePurchase(purchase);

                            }
                        }
                    }
                }
        );
    }

    /**
     * Receives results of flows started in toGooglePay. With null purchases, JS still gets the
     * response code and message with an empty purchases list, and an error is logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchases == null) {
            //to dispatch info to js
            PurchaseRspObj rspObj = billingInfo2Result(billingResult, null);
            Gson gson = new Gson();
            String result = gson.toJson(rspObj);

            JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, result);
            CustomLog.e("BillingHelper onPurchasesUpdated: purchases is null, errCode:" + rspObj.errCode);
            return;
        }
        PurchaseRspObj rspObj = billingInfo2Result(billingResult, purchases);
        Gson gson = new Gson();
        String result = gson.toJson(rspObj);

        JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, result);
        // Every result, including errors that come with a non-null list, is sent to JS first;
        // consumption only follows an OK code.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        }
        CustomLog.d("BillingHelper onPurchasesUpdated:" + rspObj.errCode);
    }
}
