/*
 * Carries a completed purchase, product id and name, order id and an optional price, as a
 * read-only Parcelable. It has getters but no setters, and the only constructor reads from a
 * Parcel.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PaySuccessInfo implements Parcelable {

    int product_id;
    String product_name;
    /**
     * A boxed Double so it can be null; getPrice can return null, and unboxing that result
     * unchecked throws.
     */
    Double price;
    String order_id;

    /**
     * Price follows a presence byte. A 0 means null and no double follows; any other value means a
     * double follows. For example, price 4.99 is written as byte 1 and then 4.99.
     */
    protected PaySuccessInfo(Parcel in) {
        product_id = in.readInt();
        product_name = in.readString();
        order_id = in.readString();
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
    }

    public static final Creator<PaySuccessInfo> CREATOR = new Creator<PaySuccessInfo>() {
        @Override
        public PaySuccessInfo createFromParcel(Parcel in) {
            return new PaySuccessInfo(in);
        }

        @Override
        public PaySuccessInfo[] newArray(int size) {
            return new PaySuccessInfo[size];
        }
    };

    public String getOrder_id() {
        return order_id;
    }

    public Double getPrice() {
        return price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(product_id);
        dest.writeString(product_name);
        dest.writeString(order_id);
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
    }
}
