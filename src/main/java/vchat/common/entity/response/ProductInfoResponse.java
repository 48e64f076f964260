/*
 * Wraps a single product info object.
 */
package vchat.common.entity.response;

import vchat.common.entity.ProductInfo;

public class ProductInfoResponse {
    ProductInfo info;

    public ProductInfo getInfo() {
        return info;
    }
}
