/*
 * One subscription offer: its offer id and ordered pricing phases, serialized for JS.
 */
package com.torsalio.adsdk.billing;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionOfferDetailsInfo {
    public List<PricingPhaseInfo> pricingPhasesList = new ArrayList<>();
    public String offserId;
}
