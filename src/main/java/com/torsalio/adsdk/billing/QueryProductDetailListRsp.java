/*
 * Payload of the products-list message: billing response code, debug message and converted product
 * details.
 */
package com.torsalio.adsdk.billing;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailListRsp {
    public int errCode = 0;
    public String errMsg = "";
    public List<ProductDetailInfo> list = new ArrayList<>();

    public void add(ProductDetailInfo inf) {
        list.add(inf);
    }
}
