/*
 * Shows progress through a sequence of reward videos. It reads the current step, the total and the
 * ad position from the intent, and writes a "current/total" title. It then builds one
 * RewardStepItemView per step, with connector lines coloured by completion. A button plays a
 * reward video at adPosition, and the screen finishes after a successful show, an ad close, or a
 * tap on close.
 */
package vchat.common.ad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DensityUtil;

import vchat.common.R;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.reward.RewardAdHandle;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.base.view.BaseFullTranslucentActivity;
import vchat.common.widget.AdGetFreeView;
import vchat.common.widget.CommonToast;
import vchat.common.widget.RewardStepItemView;

public class RewardStepActivity extends BaseFullTranslucentActivity{

    AppCompatTextView titleText;
    LinearLayout stepContainer;
    AdGetFreeView adButton;
    AppCompatImageView closeButton;

    /**
     * All three values default to 0 when their extras are missing. A total of 0 builds no step
     * items.
     */
    int currentStep = 0;
    int totalSteps = 0;
    int adPosition =0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rewardstep;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        currentStep = getIntent().getIntExtra("reward_step_current",0);
        totalSteps = getIntent().getIntExtra("reward_step_total",0);
        adPosition = getIntent().getIntExtra("ad_position",0);

        titleText = this.findViewById(R.id.reward_title);
        stepContainer = this.findViewById(R.id.step_container);
        adButton = this.findViewById(R.id.ad_btn);
        closeButton = this.findViewById(R.id.ad_dialog_close);

        // Example: current 2 and total 5 give the video label followed by " 2/5".
        titleText.setText(getString(R.string.watch_videos)+" "+currentStep+"/"+totalSteps);
        closeButton.setOnClickListener(this::onCloseClick);

        for (int i = 0; i < totalSteps; i++) {
            RewardStepItemView rsiv = new RewardStepItemView(this);
            // Each item gets weight 1 so the items share the row's width, with a fixed height of
            // 60dp.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(this,60));
            llp.weight = 1;
            rsiv.setLayoutParams(llp);
            rsiv.setTitle(getString(R.string.video)+(i+1));

            //第一个隐藏左线，最后一个隐藏右线
            if(i == 0){
                rsiv.hideLeftLine();
            }
            if(i == totalSteps-1){
                rsiv.hideRightLine();
            }

            //左线颜色取决于前一个是否已完成，第一个的左线不着色
            if(i != 0 && (i-1) < currentStep){
                rsiv.setLineLeftColor(0xff00d471);
            }else{
                rsiv.setLineLeftColor(0xffe0e0e0);
            }

            //右侧边线状态同当前状态，所以直接获取当前状态即可
            if(i < currentStep){
                rsiv.setTitleColor(0xff00d471);
                rsiv.setImageResource(R.mipmap.reward_video_finish);
                rsiv.setLineRightColor(0xff00d471);
            }else{
                rsiv.setTitleColor(0xff999999);
                rsiv.setImageResource(R.mipmap.reward_video_not_finish);
                rsiv.setLineRightColor(0xffe0e0e0);
            }


            stepContainer.addView(rsiv);
        }

        adButton.setTitle(getString(R.string.get_free_diamonds));
        adButton.setLeftCount(0);
        adButton.setVideoIconVisible(true);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adPosition is the source passed to showRewardAd, handleAdClosed and
                // requestReward alike.
                boolean success = HellowAdManager.getInstance().showRewardAd(RewardStepActivity.this, adPosition, new RewardAdManager.IRewardAd() {
                    @Override
                    public void onStartLoading(int from) {
                        if(!isFinishing()){
                        }
                    }

                    @Override
                    public void onTimeout(int from) {
                        if(!isFinishing()){
                        }
                        CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                    }

                    @Override
                    public void onAdClosed(int from) {
                        // Here, unlike the other reward screens, handleAdClosed runs only while
                        // the activity is not finishing.
                        if(!isFinishing()){
                            RewardAdManager.getInstance().handleAdClosed(RewardStepActivity.this,adPosition);
                            finish();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean verify, String extra,int from) {
                        if(verify){
                            RewardAdHandle.getInstance().requestReward(RewardStepActivity.this,adPosition,extra);
                        }
                    }

                    @Override
                    public void onFailed(int from) {
                        if(!isFinishing()){
                        }
                        CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                    }
                });
                // A true result means the ad is being shown, so the step screen closes right away.
                if(success){
                    finish();
                }
            }
        });

    }

    private void onCloseClick(View view) {
        this.finish();
    }
}
