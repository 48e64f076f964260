/*
 * Inflates the gift layout into this vertical LinearLayout, and setGiftBean fills it from a
 * GiftBean.
 */
package vchat.common.widget.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.entity.GiftBean;

/**
 * One gift of the live room gift panel: its picture, name and price.
 */
public class LiveRoomGiftView extends LinearLayout {

    public LiveRoomGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_live_room_gift, this);
    }

    /**
     * Looks the three views up again on each call. The price is shown as its plain number, e.g. 30
     * as "30".
     */
    public void setGiftBean(GiftBean gift) {
        ((FaceImageView) findViewById(R.id.live_gift_icon)).load(gift.getGiftUrl());
        ((TextView) findViewById(R.id.live_gift_name)).setText(gift.getGitfName());
        ((TextView) findViewById(R.id.live_gift_price)).setText(String.valueOf(gift.getGiftPrice()));
    }
}
