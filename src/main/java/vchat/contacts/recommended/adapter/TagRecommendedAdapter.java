/*
 * Binds each RecommendUser into one card of a recycler list: a square picture sized from the
 * screen width, the avatar and name styled by vipMode, a sex badge, a constellation icon, the age
 * and a country flag. The constructors fix itemWidth and vipMode once, setUserReportListener
 * installs a callback, and convert reads all three on every bind. Rows are recycled, so convert
 * resets views such as the video flag and country flag before deciding their state. The flag is
 * the only part loaded asynchronously, and its result is checked against a view tag so a late
 * result cannot land on a reused row.
 */
package vchat.contacts.recommended.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DensityUtil;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.RecommendUser;
import vchat.common.greendao.user.UserBg;
import vchat.common.helper.ConstellationHelper;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.contacts.R;

public class TagRecommendedAdapter extends BaseQuickAdapter<RecommendUser,BaseViewHolder> {

    /**
     * Screen width minus 32dp, used as both width and height so the picture is always square; on a
     * 1080px screen at density 3 that is 1080 - 96 = 984px.
     */
    int itemWidth = 0;

    /**
     * Called from convert on every bind, so the same user can be reported again when a row scrolls
     * back into view.
     */
    public interface ITagUserReport{
        void onUserReport(RecommendUser recommendUser);
    }

    ITagUserReport userReportListener = null;
    /**
     * Selects the branch in convert: in VIP mode the name uses the main text color and a separate
     * VIP logo; otherwise the name is white and the avatar decoration is set to 15 by 15.
     */
    boolean vipMode = false;


    public TagRecommendedAdapter( int layoutResId ) {
        super( layoutResId );
        itemWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px( KlCore.getAppContext(), 32.0F);
    }

    public TagRecommendedAdapter( int layoutResId, boolean vipMode) {
        super( layoutResId );
        this.vipMode = vipMode;
        itemWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px( KlCore.getAppContext(), 32.0F);
    }


    /**
     * The country is looked up off the main thread through RxTools2Kt. The flag is only set in
     * onSuccess, and a nation with no entry in the map leaves the flag view hidden. Errors are
     * ignored.
     */
    private void loadCountryFlag(FaceImageView flagView, RecommendUser user){
        // The tag records which user this view was last bound to; onSuccess compares it by
        // identity and drops a result that arrives after the view was rebound to another user.
        flagView.setTag(R.id.country_flag, user);
        // Hidden first so a recycled view does not keep showing the previous user's flag while the
        // lookup runs.
        flagView.setVisibility(View.INVISIBLE);
        RxTools2Kt.execute(new IExec<CountryManager.Country>() {
            @Override
            public void onSuccess(CountryManager.Country country) {
                if (country != null && flagView.getTag(R.id.country_flag) == user) {
                    flagView.setRadius(DensityUtil.dp2px(mContext, 4.0F));
                    flagView.load(country.getFlag());
                    flagView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public CountryManager.Country load() throws Exception {
                CountryManager manager = CountryManager.Companion.getInstanceLazy();
                // A nation with no entry in the map returns null, and onSuccess skips a null
                // result.
                return manager.getCountryMap().get(user.nation);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // Nothing
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendUser user) {
        FaceImageView recommendPic = holder.getView(R.id.recommend_pic);
        AppCompatImageView constellationIcon = holder.getView(R.id.constellation_icon);
        AppCompatImageView userSexIcon = holder.getView(R.id.user_sex_icon);
        AppCompatTextView userAge = holder.getView(R.id.user_age);
        FaceImageView countryFlag = holder.getView(R.id.country_flag);
        UserAvatarView userAvatar = holder.getView(R.id.user_avatar);
        UserNameView userName = holder.getView(R.id.user_name);
        AppCompatTextView userSignature = holder.getView(R.id.user_signature);
        AppCompatImageView userChat = holder.getView(R.id.user_chat);
        AppCompatImageView videoFlag = holder.getView(R.id.video_flag);
        LinearLayout userAttrLayout = holder.getView(R.id.user_attr_layout);

        ConstraintLayout userCardLayout = holder.getView(R.id.bottom_layout);
        // bottom_layout may be absent from the layout passed to the constructor, so its click
        // listener is only registered when the view exists.
        if(userCardLayout != null){
            holder.addOnClickListener(R.id.bottom_layout);
        }

        holder.addOnClickListener(R.id.user_chat);

        // Fires each time a row is bound, not once per user.
        if(userReportListener != null){
            userReportListener.onUserReport( user );
        }

        UserBg[] bgArray = user.getBackground_img();
        // Reset before the branch, so a recycled row without background images never keeps a stale
        // video badge.
        videoFlag.setVisibility(View.GONE);
        if(bgArray != null && bgArray.length > 0) {
            // Only the first background image is shown.
            UserBg bg = bgArray[0];

            int imgWidth = itemWidth;
            int imgHeight = itemWidth;
            recommendPic.setSize( imgWidth, imgHeight );
            recommendPic.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
            recommendPic.load( bg.getThumbnail() );
            //视频图层下面显示的小视频标识
            if(bg.getType() == 0){
                videoFlag.setVisibility(View.GONE);
            } else {
                videoFlag.setVisibility(View.VISIBLE);
            }
        } else {
            int imgWidth = itemWidth;
            int imgHeight = itemWidth;
            recommendPic.setSize( imgWidth, imgHeight );
            recommendPic.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
            recommendPic.load( user.getAvatar() );
        }

        userAvatar.setUser(user);
        userName.setText(user.getNickname());
        if(vipMode) {
            ImageView usernameVipLogo = holder.getView(R.id.username_viplogo);
            // In VIP mode the avatar's own VIP marking is turned off, and the status shows as the
            // logo beside the name, visible only when getVip() is nonzero.
            userAvatar.setVip(false);
            if(user.getVip() != 0){
                usernameVipLogo.setVisibility(View.VISIBLE);
            } else {
                usernameVipLogo.setVisibility(View.GONE);
            }
            userName.setUserName(user, ContextCompat.getColor(KlCore.getAppContext(), R.color.common_text_color_main));
        } else {
            userAvatar.setDecorationSize(15, 15);
            userName.setUserName(user, ContextCompat.getColor(KlCore.getAppContext(), R.color.white));
        }
        userSignature.setText(user.getSign());

        // Only a sex value of 1 gets male styling; every other value, including unknown ones, gets
        // the female background and icon.
        if(user.getSex() == 1){
            userAttrLayout.setBackgroundResource(R.drawable.recommend_user_attr_male_bg);
            userSexIcon.setImageResource(R.mipmap.ic_male);
        } else {
            userAttrLayout.setBackgroundResource(R.drawable.recommend_user_attr_female_bg);
            userSexIcon.setImageResource(R.mipmap.ic_female);
        }

        // Called before getBirthdayTime and getAge are read below.
        user.afterJsonBind();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(user.getBirthdayTime());
        // The constellation icon is derived from the calendar date built from the birthday in
        // milliseconds.
        constellationIcon.setImageResource( ConstellationHelper.getConstellationRes(calendar));

        // A null age and an age of 0 both display "0".
        if( user.getAge() != null && user.getAge() != 0){
            userAge.setText(String.valueOf(user.getAge()));
        } else {
            userAge.setText("0");
        }

        loadCountryFlag(countryFlag, user);
    }

    public void setUserReportListener(ITagUserReport listener) {
        userReportListener = listener;
    }
}
