/*
 * A routed activity that shows a ConversationBoxFragment as its single fragment. When its status
 * bar color is requested, it makes the status bar transparent and returns white.
 */
package vchat.faceme.message.view.activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.innotech.deercommon.base.BaseFragmentActivity;
import com.innotech.deercommon.utils.StatusBarUtil;

import vchat.faceme.message.R;
import vchat.faceme.message.view.fragment.ConversationBoxFragment;

@Route(path = "/message/conversation/messagebox")
public class MessageBoxActivity extends BaseFragmentActivity {
  @Override
  protected int getStatusBarColor() {
    StatusBarUtil.setTransparent(this);
    // Because the bar is transparent, the content view gets a top margin equal to the bar height
    // so the content does not draw under it.
    BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
    return R.color.common_white;
  }

  @Override
  protected Fragment createFragment() {
    return new ConversationBoxFragment();
  }
}
