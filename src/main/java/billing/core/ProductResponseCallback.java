/*
 * Receives a billing result and sends a product-details outcome to the wrapper held by the query.
 * If a product is present, it posts a delivery to the wrapper's handler; otherwise it logs a
 * mismatch and fails the wrapper.
 */
package billing.core;

import java.util.ArrayList;

import callback.ResultCallback;

import logging.Logger;

import payments.ProductDetailsDelivery;
import payments.ProductQuery;

public final class ProductResponseCallback implements ResultCallback {
    public final ProductQuery listener;

    public ProductResponseCallback(ProductQuery listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Object obj) {
        com.android.billingclient.api.a_2 result = (com.android.billingclient.api.a_2) obj;
        ArrayList list = new ArrayList();
        new ArrayList();
        ProductQuery productQuery = this.listener;
        // Only the first element is used, and the delivery combines the query's product type with
        // that product's id.
        if (!list.isEmpty()) {
            ProductDetail productDetail = (ProductDetail) list.get(0);
            productQuery.wrapper.getClass();
            String productType = productQuery.productType;
            String productId = productDetail.productId;
            productQuery.wrapper.handler.post(new ProductDetailsDelivery(productQuery.wrapper, productDetail, productType, productId));
            return;
        }
        Logger.tag("onProductResponse: ").log("product id mismatch with Product type");
        // Code 101 with a null second argument is the failure reported when no product is
        // available.
        productQuery.wrapper.fail(101, null);
    }
}
