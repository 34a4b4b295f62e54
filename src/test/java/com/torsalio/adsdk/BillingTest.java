/*
 * Runs purchase flows through AppHelper against a BillingClient with test hooks: a catalog filled
 * from product JSON before each test and a payment outcome that static state holds. The tests
 * check the script's HandlePurchase and product list messages and the Adjust checkout line that
 * follows a consumed purchase. The log is cleared between flows because purchaseRsp accepts only
 * one HandlePurchase message.
 */
package com.torsalio.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class BillingTest extends AppTestBase {
    /**
     * 990000 micros is 0.99 USD, the revenue=0.99 that checkoutLine expects.
     */
    private static final String COINS = "{\"productId\":\"coins_100\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":"
            + "{\"formattedPrice\":\"$0.99\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}}";
    private static final String VIP = "{\"productId\":\"vip_month\",\"type\":\"subs\",\"subscriptionOfferDetails\":"
            + "[{\"offerId\":\"intro\",\"pricingPhases\":[{\"formattedPrice\":\"$4.99\",\"priceAmountMicros\":4990000,"
            + "\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"P1M\",\"billingCycleCount\":0,\"recurrenceMode\":1}]}]}";

    @Before
    public void fillCatalog() throws Exception {
        BillingClient.addTestProduct(COINS);
        BillingClient.addTestProduct(VIP);
    }

    @After
    public void answerUnpaid() {
        // The outcome is static, so each test starts from UNSPECIFIED_STATE, which answers as a
        // user cancel.
        BillingClient.setTestPaymentOutcome(Purchase.PurchaseState.UNSPECIFIED_STATE);
    }

    private static JSONObject purchaseRsp() throws Exception {
        // Throws if the log holds zero or more than one HandlePurchase message.
        return new JSONObject(jsMessage(E_AndroidEvent.EventID_HandlePurchase));
    }

    private static String checkoutLine(JSONObject purchase) throws Exception {
        return "event token=" + GameConst.adjustEvent_iap_checkout + " revenue=0.99 currency=USD productId=coins_100 orderId="
                + purchase.getString("orderId") + " purchaseToken=" + purchase.getString("token");
    }

    @Test
    public void productsComeWithTheirPrices() throws Exception {
        AppHelper.queryProductsInfo("{\"list\":[{\"productId\":\"coins_100\",\"productType\":\"inapp\"},"
                + "{\"productId\":\"vip_month\",\"productType\":\"subs\"}]}");
        idle();

        // The list keeps the order of the query: the inapp product carries oneTimeDetail and the
        // subscription carries subsDetails.
        JSONObject rsp = new JSONObject(jsMessage(E_AndroidEvent.EventID_OnGotProductsList));
        assertEquals(0, rsp.getInt("errCode"));
        JSONArray list = rsp.getJSONArray("list");
        assertEquals(990000, list.getJSONObject(0).getJSONObject("oneTimeDetail").getLong("priceAmountMicros"));
        JSONObject phase = list.getJSONObject(1).getJSONArray("subsDetails").getJSONObject(0)
                .getJSONArray("pricingPhasesList").getJSONObject(0);
        assertEquals("$4.99", phase.getString("formattedPrice"));
        assertEquals("P1M", phase.getString("billingPeriod"));
    }

    @Test
    public void purchaseIsHandedToJsConsumedAndReported() throws Exception {
        AppHelper.toGooglePay("coins_100", BillingClient.ProductType.INAPP);
        idle();
        // The default outcome gives USER_CANCELED with an empty purchase list.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, purchaseRsp().getInt("errCode"));
        assertEquals(0, purchaseRsp().getJSONArray("purchases").length());

        BillingClient.setTestPaymentOutcome(Purchase.PurchaseState.PURCHASED);
        ShadowLog.clear();
        AppHelper.toGooglePay("coins_100", BillingClient.ProductType.INAPP);
        idle();
        JSONObject rsp = purchaseRsp();
        assertEquals(0, rsp.getInt("errCode"));
        JSONObject purchase = rsp.getJSONArray("purchases").getJSONObject(0);
        assertEquals("coins_100", purchase.getJSONArray("productIds").getString(0));
        // Exactly one checkout line, built from the purchase's own orderId and token.
        assertEquals(List.of(checkoutLine(purchase)), logs(Adjust.TAG));
    }

    @Test
    public void purchaseLeftUnconsumedIsRestoredThenConsumed() throws Exception {
        // bought in an earlier run that closed before its consume
        String[] token = new String[1];
        // A separate client stands in for an earlier run. The app's helper never sees this
        // purchase, so it stays unconsumed until queryPurchases finds it.
        BillingClient earlier = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> token[0] = purchases.get(0).getPurchaseToken())
                .enablePendingPurchases().build();
        BillingClient.setTestPaymentOutcome(Purchase.PurchaseState.PURCHASED);
        earlier.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(List.of(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(new ProductDetails(COINS)).build())).build());
        idle();

        AppHelper.queryPurchases();
        idle();
        JSONObject purchase = purchaseRsp().getJSONArray("purchases").getJSONObject(0);
        assertEquals(token[0], purchase.getString("token"));
        assertEquals(List.of(checkoutLine(purchase)), logs(Adjust.TAG));

        AppHelper.queryPurchases();
        idle();
        // The log isn't cleared, so a total of one id means the second query found nothing,
        // because the first had consumed the purchase.
        assertEquals(1, jsIds().size());
    }

    @Test
    public void noPaidPurchaseIsHandedOnOrConsumed() throws Exception {
        // An unknown product id is expected to give errCode 0 with an empty list, not an error
        // code.
        AppHelper.toGooglePay("no_such_product", BillingClient.ProductType.INAPP);
        idle();
        assertEquals(0, purchaseRsp().getInt("errCode"));
        assertEquals(0, purchaseRsp().getJSONArray("purchases").length());

        BillingClient.setTestPaymentOutcome(Purchase.PurchaseState.PENDING);
        ShadowLog.clear();
        AppHelper.toGooglePay("coins_100", BillingClient.ProductType.INAPP);
        idle();
        AppHelper.queryPurchases();
        idle();
        // Together the pending purchase and the query send a single message with no purchases, and
        // no checkout line.
        assertEquals(List.of(E_AndroidEvent.EventID_HandlePurchase), jsIds());
        assertEquals(0, purchaseRsp().getJSONArray("purchases").length());
        assertTrue(logs(Adjust.TAG).isEmpty());
    }
}
