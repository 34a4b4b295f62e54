/*
 * Holds a list of product id and type entries, with no logic of its own.
 */
package com.torsalio.adsdk.wrapper;

import java.util.List;

public class QueryProductsInfoArgWrapper {
    public List<ProductBaseInfoWrapper> list;
}
