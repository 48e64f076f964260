/*
 * A single avatar view that, once it is given users, alternates on each interval tick between a
 * rank icon and the next user's avatar, cycling through the list. setUser stores the list and
 * starts or stops an RxTools interval subscription. The tick callback reads users, userCount and
 * currentIndex, which setUser can change between ticks.
 */
package vchat.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.rxtools.RxTools;

import java.util.List;

import rx.Subscriber;

import vchat.common.entity.RecommendUser;
import vchat.contacts.R;

public class RankView extends LinearLayout {
    public RankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    FaceImageView headView;
    List<RecommendUser> users;
    Subscriber subscription;
    int userCount = 0;
    /**
     * currentIndex is the next user to show; setUser does not reset it, so a shorter new list
     * relies on the bounds check in onTick.
     */
    int currentIndex = 0;
    boolean flipped = false;

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rank, this);
        headView = view.findViewById(R.id.rank_headview);
        headView.loadResource(R.mipmap.rank_view_rank_icon);
    }

    // Every tick alternates between the rank icon and the next user's avatar.
    private void startRotation() {
        // Cancels any earlier interval, so a view runs at most one rotation from this method.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }

        this.subscription = RxTools.interval(5, new RxTools.IRxInterval() {
            @Override
            public void onTick() {
                flipped = !flipped;

                // With 3 users, the avatar ticks show users 0, 1, 2, 0 and so on, with the rank
                // icon on every other tick. After index 2 is shown, currentIndex wraps to 0.
                if (flipped) {
                    // This check matters after a shorter list arrives. With currentIndex 4 and a
                    // new list of 2, that avatar tick loads nothing, and the index becomes 5 and
                    // then wraps to 0.
                    if (currentIndex <= userCount - 1) {
                        RecommendUser user = users.get(currentIndex);
                        headView.reset();
                        headView.loadUrl(user.getThumbnailAvatar());
                    }
                    currentIndex++;
                    if (currentIndex > userCount - 1) {
                        currentIndex = 0;
                    }
                } else {
                    headView.loadResource(R.mipmap.rank_view_rank_icon);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void stopRotation() {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
    }


    public void setUser(List<RecommendUser> recommendUsers) {
        this.users = recommendUsers;
        // Null or empty input stops the old rotation and clears the count.
        if (users == null || users.size() <= 0) {
            stopRotation();
            userCount = 0;
            return;
        }
        // The count is cached for the tick callback, which compares currentIndex against it rather
        // than the list.
        userCount = users.size();
        startRotation();
    }

    public RankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
