/*
 * A ScrollView whose height is capped at 207 dp. onMeasure replaces the incoming height constraint
 * with AT_MOST 207 dp, so shorter content wraps and longer content scrolls. The two-argument
 * constructor delegates with a default style of 0.
 */
package vchat.account.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.blankj.utilcode.util.SizeUtils;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight = SizeUtils.dp2px(207);
	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec= View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	};

}
