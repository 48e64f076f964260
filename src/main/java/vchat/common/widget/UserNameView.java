/*
 * Text view whose colour marks VIP status. setUserName applies the caller's colour, then replaces
 * it with the shared VIP colour when the user's vip value is non-zero, so a null or non-VIP user
 * keeps the given colour. It never sets the text itself.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.core.app.KlCore;

import vchat.common.R;
import vchat.common.greendao.user.UserBase;

public class UserNameView extends AppCompatTextView {

    public UserNameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public void setUserName(UserBase user,@ColorInt int color){
        setTextColor(color);
        if(user!=null){
            if(user.getVip()!=0){
                setVipColor();
            }
        }
    }

    public void setVipColor(){
       setTextColor(ContextCompat.getColor(KlCore.getAppContext(),
               R.color.common_vip_color));
    }

    public UserNameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
