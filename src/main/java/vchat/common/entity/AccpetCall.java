/*
 * Wraps the is_active flag; isActive() is true only when it equals 1.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class AccpetCall {

    public boolean isActive(){
        return isActive == 1;
    }

    @SerializedName("is_active")
    int isActive;
}
