/*
 * Binds effect items into a gallery. An item with an empty id is drawn as a blank cell with an
 * empty-state background. Any other item shows its icon as a white-bordered circle, plus a dot
 * unless a saved flag under its id is true.
 */
package vchat.faceme.message.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import vchat.faceme.message.R;
import vchat.faceme.message.bean.EffectBean;

public class EffectGalleryAdapter extends BaseQuickAdapter<EffectBean, BaseViewHolder> {

    protected EffectGalleryAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, EffectBean item) {
        // An empty id marks a blank cell. The image is cleared and its placeholder removed so that
        // a reused holder shows nothing but the empty background.
        if (TextUtils.isEmpty(item.getId())) {
            ((FaceImageView) helper.getView(
                R.id.image_view)).loadUrl("");
            helper.getView(R.id.dot).setVisibility(View.INVISIBLE);
            FaceImageView imageView = helper.getView(R.id.image_view);
            imageView.setPlaceholderDrawable(null);
            imageView.setBackgroundResource(R.drawable.shape_bg_empty_effect);
        } else {
            FaceImageView imageView = (FaceImageView) helper.getView(R.id.image_view);
            // The background is reset to none because this holder may have been used for a blank
            // cell before.
            imageView.setBackgroundResource(0);
            imageView.roundAsCircle();
            imageView.setBorder(Color.WHITE, SizeUtils.dp2px(2f));
            imageView.setPlaceholderRes(R.mipmap.icon_default_effect);
            imageView.loadUrl(item.getIcon());
            // The boolean is read from SharedPreferences under the effect id and defaults to
            // false, so the dot shows until true has been stored for that id.
            if (SPUtils.getInstance().getBoolean(item.getId())) {
                helper.getView(R.id.dot).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.dot).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.lottie_view).setVisibility(View.INVISIBLE);
        }
    }
}
