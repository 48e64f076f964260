/*
 * Builds group-chat avatars. updateGroupAvatar loads the group's notice string as an image when
 * there is one. Otherwise it gathers member avatar URLs and passes them to showCombinedAvatar,
 * which hands them to a Temp running on a new thread. Temp keys a CombineBitmap by up to four
 * non-empty URLs and returns a cached composite if one exists. If not, it loads each image in
 * turn, blocking on a shared lock until the loader's callback delivers it, then combines them and
 * sets the drawable on the view. createCombinedBitmap does the same one-at-a-time loading for
 * every member's thumbnail on the calling thread and returns the bitmap directly.
 */
package vchat.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImage;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.BuildTypeUtil;
import com.kevin.core.utils.ThreadChecker;

import java.util.ArrayList;
import java.util.List;

import vchat.common.R;
import vchat.common.analytics.Analytics;
import vchat.common.img.ImageViewAware;
import vchat.common.model.GroupChatInfo;
import vchat.common.model.GroupChatMember;
import vchat.common.widget.combinebitmap.CombineBitmap;
import vchat.common.widget.combinebitmap.CombineBitmapLayoutManager;

public class AvatarGenerator {
    /**
     * Synchronized on the class, so concurrent calls are serialized, but the loading in
     * showCombinedAvatar is asynchronous and this returns at once. A non-empty notice takes
     * priority over member avatars. A null member list leaves the view unchanged. With an empty
     * member list, a RuntimeException naming the group id is thrown when BuildTypeUtil.isRelease()
     * is false; otherwise the view is also left unchanged.
     */
    public static synchronized void updateGroupAvatar(Context context, FaceImageView iv_avatar, GroupChatInfo groupInfo) {
        if (!TextUtils.isEmpty(groupInfo.getNotice())) {
            iv_avatar.loadImage(groupInfo.getNotice());
        } else {
            if (null != groupInfo.getMembers()) {
                if (groupInfo.getMembers().size() > 0) {
                    List<? extends GroupChatMember> members = groupInfo.getMembers();
                    // One slot per member in list order; null or empty avatars are copied through
                    // and filtered out later in Temp.
                    String[] urls = new String[members.size()];
                    int i = 0;
                    for (GroupChatMember member : members) {
                        urls[i++] = member.getAvatar();
                    }
                    showCombinedAvatar(context, iv_avatar, urls);

                } else {
                    if (!BuildTypeUtil.isRelease()) {
                        throw new RuntimeException("群成员列表为空,群id是：" + groupInfo.getGroupId());
                    }
                }


            }
        }
    }

    /**
     * 生成群聊头像
     */
    public static synchronized void showCombinedAvatar(Context context, final FaceImageView iv_avatar, final String[] avatarUrls) {
        // A fresh Temp is made per call, so each call has its own lock and URL array.
        final ImageViewAware target = new ImageViewAware(iv_avatar);

        new Temp(target, avatarUrls).load();

    }


    /**
     * Holds the target, the URLs and a private monitor for one combined-avatar load; lock pairs
     * each wait in the background task with the notifyAll in addBitmapToList.
     */
    static class Temp {
        public ImageViewAware target;
        public String[] avatarUrls;
        public final Object lock = new Object();

        public Temp(ImageViewAware target, String[] avatarUrls) {
            this.target = target;
            this.avatarUrls = avatarUrls;
        }

        public void load() {
            RxTools.runOnNewThread(new RxTools.IRxNewThreadWithError<Drawable>() {

                @Override
                public Drawable doInBackground(Object o) {
                    // A null URL array yields null, which onResult ignores, so the view keeps its
                    // current drawable.
                    if (avatarUrls != null) {
                        StringBuilder sb = new StringBuilder();
                        final ArrayList<String> bitmapUrls = new ArrayList<>();
                        // Empty URLs are skipped and the loop stops once four are kept; e.g. URLs
                        // [a, "", b, c, d, e] keep a, b, c, d and give the key "#a#b#c#d".
                        for (String avatarUrl : avatarUrls) {
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                sb.append("#").append(avatarUrl);
                                bitmapUrls.add(avatarUrl);
                            }
                            if (bitmapUrls.size() == 4) {
                                break;
                            }
                        }
                        // The key built from the kept URLs lets buildFromCache return an earlier
                        // composite made from the same URLs in the same order.
                        CombineBitmap.Builder combineBitmap = CombineBitmap.newBuilder();
                        combineBitmap.setLayoutManager(new CombineBitmapLayoutManager());
                        combineBitmap.setWidth(44);
                        combineBitmap.setSpacing(1.0F);
                        combineBitmap.setBackgroundColor(Color.parseColor("#222222"));
                        combineBitmap.setKey(sb.toString());
                        combineBitmap.measure();
                        try {
                            Bitmap bitmap = combineBitmap.buildFromCache();
                            if (bitmap != null) {
                                return new BitmapDrawable(KlCore.getAppContext().getResources(), bitmap);
                            } else {
                                // 初始化
                                final List<Bitmap> bitmaps = new ArrayList<>();
                                for (String bitmapUrl : bitmapUrls) {
                                    // The lock is held across the load call, so the callback's
                                    // notifyAll cannot run until this thread is inside wait and
                                    // has released the lock; a fast callback is therefore not
                                    // missed. Each 50x50 image is appended before the next load
                                    // starts, which keeps bitmaps in URL order.
                                    synchronized (lock) {
                                        FaceImage.load(bitmapUrl, 50, 50, bmp -> {
                                            addBitmapToList(bitmaps, bmp);
                                        });

                                        try {
                                            // An interrupt only prints the stack trace; the loop
                                            // moves on to the next URL even if no bitmap was added
                                            // for this one.
                                            lock.wait();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // If no URL was kept, build receives an empty array.
                                combineBitmap.setBitmaps(bitmaps.toArray(new Bitmap[bitmaps.size()]));

                                Bitmap mapResult = combineBitmap.build();
                                return new BitmapDrawable(KlCore.getAppContext().getResources(), mapResult);
                            }


                        } catch (Exception e) {
                            // Any exception in cache lookup, loading or building is reported to
                            // Analytics and replaced with the default avatar drawable, so onResult
                            // still has something to set.
                            Analytics.getInstance().reportException(e);
                            return KlCore.getAppContext().getResources().getDrawable(R.drawable.default_avatar);
                        }
                    }
                    return null;
                }

                @Override
                public void onException(Throwable obj) {

                }

                @Override
                public void onResult(Drawable drawable) {
                    if (drawable != null) {
                        target.setDrawable(drawable);
                    }
                }


                /**
                 * 给tempList添加bitmap对象
                 */
                private void addBitmapToList(List<Bitmap> tempList, Bitmap bmp) {
                    // A null bitmap from the loader is replaced by the default avatar, so each
                    // callback adds exactly one entry; notifyAll then wakes the thread waiting in
                    // doInBackground.
                    tempList.add(bmp == null ? ImageUtil.drawableToBitmap(KlCore.getAppContext().getResources().getDrawable(R.drawable.default_avatar)) : bmp);
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });

        }

    }

    /**
     * Unlike showCombinedAvatar, this takes every member's thumbnail URL with no four-image cap
     * and no empty-URL filter, and it blocks the calling thread until all loads have called back.
     * A null group, a null member list or an empty member list throws RuntimeException("invalid
     * group").
     */
    public static Bitmap createCombinedBitmap(GroupChatInfo<?> groupInfo) {
        ThreadChecker.checkMainThread();
        if (groupInfo == null || groupInfo.getMembers() == null || groupInfo.getMembers().isEmpty()) {
            throw new RuntimeException("invalid group");
        }

        List<String> avatarUris = new ArrayList<>();
        for (Object chatMember : groupInfo.getMembers()) {
            avatarUris.add(((GroupChatMember) chatMember).getThumbnailAvatar());
        }

        Object lock = new Object();
        List<Bitmap> bitmapList = new ArrayList<>();
        for (String avatarUri : avatarUris) {
            // Same handshake as in Temp: the lock is held while the load starts, so the callback's
            // notifyAll can only run once wait has released it.
            synchronized (lock) {
                FaceImage.load(avatarUri, 50, 50, b -> {
                    bitmapList.add(b == null ? ImageUtil.drawableToBitmap(KlCore.getAppContext().getResources().getDrawable(R.drawable.default_avatar)) : b);
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                });

                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        Bitmap[] bitmaps = bitmapList.toArray(new Bitmap[bitmapList.size()]);
        // Sizes are converted from dp to pixels here. The layout manager is called directly with a
        // square width-by-width canvas and a 0xff222222 background, without going through
        // CombineBitmap's cache.
        int width = SizeUtils.dp2px(44f);
        int spacing = SizeUtils.dp2px(1f);
        Bitmap builder = new CombineBitmapLayoutManager().combineBitmaps(width, width, spacing, 0xff222222, bitmaps);
        // Each source bitmap is recycled once combined, skipping nulls and ones already recycled;
        // only the new composite is returned.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            bitmap.recycle();
        }
        return builder;
    }
}
