/*
 * Flattens Play Billing ProductDetails into plain fields that Gson turns into the product list
 * sent to JS. productDetailsList2Rsp fills productId and productType, then calls both apply
 * methods. A null argument leaves the matching field null, and Gson omits null fields by default,
 * so one-time products normally carry only oneTimeDetail and subscriptions only subsDetails.
 */
package com.torsalio.adsdk.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailInfo {
    public String productId;
    public String productType;
    public OneTimePurchaseOfferDetailsInfo oneTimeDetail = null;
    /**
     * Package-private, but still serialized, because Gson reads fields regardless of access
     * modifier.
     */
    List<SubscriptionOfferDetailsInfo> subsDetails = null;

    public void applyOneTimePurchaseOfferDetails(ProductDetails.OneTimePurchaseOfferDetails otDetail) {
        if(otDetail == null)
            return;
        oneTimeDetail = new OneTimePurchaseOfferDetailsInfo();
        oneTimeDetail.formattedPrice = otDetail.getFormattedPrice();
        oneTimeDetail.priceCurrencyCode = otDetail.getPriceCurrencyCode();
        oneTimeDetail.priceAmountMicros = otDetail.getPriceAmountMicros();
    }

    public void applySubscriptionOfferDetails(List<ProductDetails.SubscriptionOfferDetails> subDetails) {
        if(subDetails == null)
            return;
        subsDetails = new ArrayList<>();
        // Keeps the order of offers and, within each offer, the order of its pricing phases, such
        // as a trial phase followed by the recurring price.
        for (ProductDetails.SubscriptionOfferDetails sDetail : subDetails) {
            SubscriptionOfferDetailsInfo sInfo = new SubscriptionOfferDetailsInfo();
            ProductDetails.PricingPhases pricingPhases = sDetail.getPricingPhases();
            List<ProductDetails.PricingPhase> phases = pricingPhases.getPricingPhaseList();
            for (ProductDetails.PricingPhase pricingPhase : phases) {
                PricingPhaseInfo phaseInfo = new PricingPhaseInfo();
                phaseInfo.formattedPrice = pricingPhase.getFormattedPrice();
                phaseInfo.priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                phaseInfo.billingPeriod = pricingPhase.getBillingPeriod();
                phaseInfo.recurrenceMode = pricingPhase.getRecurrenceMode();
                phaseInfo.billingCycleCount = pricingPhase.getBillingCycleCount();
                phaseInfo.priceAmountMicros = pricingPhase.getPriceAmountMicros();
                sInfo.pricingPhasesList.add(phaseInfo);
            }
            // getOfferId can return null, and Gson then leaves the key out of the JSON.
            sInfo.offserId = sDetail.getOfferId();
            subsDetails.add(sInfo);
        }
    }
}
