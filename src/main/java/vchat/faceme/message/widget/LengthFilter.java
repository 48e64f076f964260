/*
 * Input filter that cuts text entering a field so the total never passes maxLength, showing a
 * short toast when input is cut.
 */
package vchat.faceme.message.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.blankj.utilcode.util.ToastUtils;

public class LengthFilter implements InputFilter {
    private final int maxLength;
    public LengthFilter(int maxLength){
        this.maxLength=maxLength;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left after removing the replaced range. Example: max 10, dest 8, nothing replaced
        // and 5 chars pasted gives keep 2, so only the first 2 chars are kept.
        int keep=maxLength-(dest.length()-(dend-dstart));
        if (keep<=0){
            ToastUtils.showShort("已经达到最大输入值");
            return "";
        }else if (keep>=end-start){
            return null;
        }else {
            if ((keep+source.length())>maxLength){
                ToastUtils.showShort("最多可粘贴"+maxLength+"字符");
            }
            keep+=start;
            // Drops a trailing high surrogate so a surrogate pair is never split.
            if (Character.isHighSurrogate(source.charAt(keep-1))){
                --keep;
                if (keep==start){
                    return "";
                }
            }
            return source.subSequence(start,keep);
        }
    }
}
