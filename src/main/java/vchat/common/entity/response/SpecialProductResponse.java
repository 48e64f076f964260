/*
 * Tells whether a special product was bought, as an int, and gives that product's details. Those
 * cover the id, real and original prices, name, Google product id and a diamond amount.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class SpecialProductResponse extends BaseResponse {

    /**
     * Kept as the raw int from is_buy; callers interpret its values.
     */
    @SerializedName("is_buy")
    private int isBuy;
    @SerializedName("product_info")
    private ProductInfoBean productInfo;

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public ProductInfoBean getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfoBean productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Static nested class so Gson can create it directly from the product_info object.
     */
    public static class ProductInfoBean {

        private long id;
        /**
         * Prices are doubles, so real_price and origin_price keep any fractional part the server
         * sends.
         */
        @SerializedName("real_price")
        private double realPrice;
        @SerializedName("origin_price")
        private double originPrice;
        private String name;
        /**
         * Product id for Google Play billing, as a string.
         */
        @SerializedName("google_product_id")
        private String googleProductId;
        /**
         * Diamond amount tied to the product.
         */
        private int diamond;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public double getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(double realPrice) {
            this.realPrice = realPrice;
        }

        public double getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(double originPrice) {
            this.originPrice = originPrice;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoogleProductId() {
            return googleProductId;
        }

        public void setGoogleProductId(String googleProductId) {
            this.googleProductId = googleProductId;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }
    }
}
