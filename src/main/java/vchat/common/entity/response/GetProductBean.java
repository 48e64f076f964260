/*
 * Holds one ProductInfo through a getter and setter, and is not a BaseResponse.
 */
package vchat.common.entity.response;

import vchat.common.entity.ProductInfo;

public class GetProductBean {
    ProductInfo product;

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }
}
