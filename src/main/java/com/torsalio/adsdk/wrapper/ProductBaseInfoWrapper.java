/*
 * Plain holder for one product's id and type.
 */
package com.torsalio.adsdk.wrapper;

public class ProductBaseInfoWrapper {
    public String productId;
    public String productType;
}
