/*
 * Static helpers that build ACTION_SEND intents to share the app or an invite. Each intent first
 * targets the com.whatsapp package and falls back to a system chooser. shareApp picks a share
 * entry from the ConfigManager share info and appends the user's referrer to its link.
 * shareWithImage then fetches the image through Fresco and writes it to a temp file. That file is
 * exposed through a FileProvider URI and handed to shareToWhatsApp. shareChannel and shareCampaign
 * are process-wide static state: setShareInfo writes them and the getters read them, with no
 * synchronization.
 */
package vchat.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kevin.core.app.KlCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import vchat.common.R;
import vchat.common.entity.response.ShareInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.util.SavePathUtils;

public class ShareHelper {
    /**
     * Empty until setShareInfo is called, and shared by every caller in the process.
     */
    private static String shareChannel = "";
    private static String shareCampaign = "";

    public static boolean isAppInstalled(Context context, String name) {
        // Null or empty names return false without querying the package manager. Otherwise the
        // name must be in the non-system package list, so system apps report false.
        return name != null && !name.isEmpty() && getInstalledAppPackages(context).contains(name);
    }

    public static String getShareCampaign() {
        return shareCampaign;
    }

    /**
     * isList chooses between the list and contactList entries. The first entry with a matching
     * lineId wins; the result is null when the config, the chosen list or a match is missing.
     */
    private static ShareInfo.BaseShare findShareInfo(int lineId, boolean isList) {
        ShareInfo shareInfo = ConfigManager.getInstance().getShareInfo();
        if (shareInfo == null) return null;
        List<ShareInfo.BaseShare> list;
        if (isList) {
            list = shareInfo.list;
        } else {
            list = shareInfo.contactList;
        }
        ShareInfo.BaseShare target = null;
        if (list != null && !list.isEmpty()) {
            for (ShareInfo.BaseShare item : list) {
                if (item.lineId == lineId) {
                    target = item;
                    break;
                }
            }
        }
        return target;
    }

    public static String getShareChannel() {
        return shareChannel;
    }

    public static List<String> getInstalledAppPackages(Context context) {
        List<String> packs = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 requests basic PackageInfo only. Any exception ends the scan, and the
            // packages gathered so far are returned.
            List<PackageInfo> pInfoList = pm.getInstalledPackages(0);
            for (PackageInfo pi : pInfoList) {
                // A non-zero AND with FLAG_SYSTEM marks a system app, and those are left out of
                // the list.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                CharSequence appName = pm.getApplicationLabel(pi.applicationInfo);
                String pName = pi.packageName;
                String pVersionName = pi.versionName;
                packs.add(pi.packageName);
                Log.v("ShareHelper", "app name: " + appName.toString() + " appVersion: " + pVersionName + " pName: " + pName);
            }
        } catch (Exception mExp) {
        }
        return packs;
    }

    public static void shareApp(Activity activity, boolean isList, String from, String type) {
        ShareInfo.BaseShare baseShare;
        // Line id 3 is used when com.whatsapp is installed and 0 otherwise; both are looked up in
        // the same list chosen by isList.
        if (ShareHelper.isAppInstalled(activity, "com.whatsapp")) {
            baseShare = ShareHelper.findShareInfo(3, isList);
        } else {
            baseShare = ShareHelper.findShareInfo(0, isList);
        }
        // ryId is appended as "&referrer=", which assumes the configured link already has a query
        // string: a link ending "?id=x" with ryId 42 becomes "?id=x&referrer=42".
        String referrer = UserManager.getInstance().getUserInfo().ryId;
        String desc = "The MEME war just begun, i made my own super funny MEMES on Chatterly. Join me now";
        if (baseShare != null) {
            desc = baseShare.desc;
        }
        // With no matching entry, a fixed title, store link and logo are used and no referrer is
        // added. share is true, so the target is opened for a result with request code 4132.
        ShareHelper.shareWithImage(activity, baseShare == null ? KlCore.getAppContext().getString(R.string.app_name_in) : baseShare.title, desc, baseShare == null ? "https://play.google.com/store/apps/details?id=com.example.app" : baseShare.link + "&referrer=" + referrer, baseShare == null ? "http://cdn.example/image/app_logo.png" : baseShare.image, from, type, true);
    }

    public static void setShareInfo(String channel, String campaign) {
        shareChannel = channel;
        shareCampaign = campaign;
    }

    public static void trackShare(boolean isList, String from, String type) {

    }

    /**
     * 选择器启动其他app
     *
     * @param context 上下文对象
     * @param title   显示选择器标题
     * @param content 分享内容
     * @param uri     图片uri
     */
    public static void shareWithChooser(Context context, String title, String content, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, content);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareImageFile(Activity activity, String title, String inviteCode, String link, String imgPath, boolean share) {
        File file = new File(imgPath);
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException when imgPath lies outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, KlCore.getAppContext().getPackageName() + ".fileprovider", file);
        // The shared text is the invite code, then a space, CRLF and the link.
        shareImageToWhatsApp(activity, title, inviteCode + " \r\n" + link, uri, share);
    }

    public static void shareTextForResult(Activity activity, String title, String invateCode, String desc, int requestCode) {
        // An empty code adds nothing. For example, desc "Hi", title "T" and code "" give the text
        // "Hi \r\nT"; code "C" gives "Hi \r\nT\r\nC".
        String inviteCodeDesc = TextUtils.isEmpty(invateCode) ? "" : ("\r\n" + invateCode);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, desc + " \r\n" + title + inviteCodeDesc);
        // The chooser's result comes back to the activity's onActivityResult with the given
        // requestCode.
        activity.startActivityForResult(Intent.createChooser(intent, "Share To"), requestCode);
    }

    private static void shareToWhatsApp(Activity activity, String title, String desc, Uri uri, String from, String type, boolean share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        // Below Lollipop the intent uses clear-when-task-reset; from Lollipop on it uses
        // FLAG_ACTIVITY_NEW_DOCUMENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            try {
                // Restricting the intent to com.whatsapp makes startActivity throw
                // ActivityNotFoundException when that app cannot handle it. The catch then retries
                // through an unrestricted chooser, which does not ask for a result.
                intent.setPackage("com.whatsapp");
                if (share) {
                    activity.startActivityForResult(intent, 4132);
                } else {
                    activity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                shareWithChooser(activity, title, desc, uri);
            }

        } finally {
            ;
        }
    }

    private static void shareWithImage(final Activity activity, final String title, final String desc, final String link, final String imgUrl, final String from, final String type, final boolean share) {
        // An empty image URL skips the download and shares text only at once; the description and
        // link are joined by a space and CRLF.
        if (TextUtils.isEmpty(imgUrl)) {
            shareToWhatsApp(activity, title, desc + " \r\n" + link, null, from, type, share);
        } else {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).build();
            // The request is tied to the activity as caller context. Callbacks run on
            // CallerThreadExecutor, which is whatever thread the pipeline delivers them on.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // A failed fetch still shares, but as text only.
                    shareToWhatsApp(activity, title, desc + " \r\n" + link, null, from, type, share);
                }

                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    File imgFile = null;
                    try {
                        // 将要保存的图像路径
                        imgFile = new File(SavePathUtils.getTempDir() + "share.png");
                        if (!imgFile.exists()) {
                            imgFile.getParentFile().mkdirs();
                            imgFile.createNewFile();
                        }
                        FileOutputStream fos = null;
                        fos = new FileOutputStream(imgFile);
                        try {
                            // PNG is lossless, so the quality of 70 is ignored. A false return
                            // clears imgFile and the share falls back to text only.
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
                                imgFile = null;
                            }
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        imgFile = null;
                    }
                    Log.v("ShareHelper", "PAGEnAME: " + activity.getPackageName());
                    Uri uri = null;
                    // If saving failed the text is shared without an image; imgFile is null
                    // whenever the image could not be written.
                    if (imgFile != null) {
                        uri = FileProvider.getUriForFile(activity, KlCore.getAppContext().getPackageName() + ".fileprovider", imgFile);
                    }
                    shareToWhatsApp(activity, title, desc + " \r\n" + link, uri, from, type, share);
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Public twin of shareToWhatsApp with the same intent setup, target package and chooser
     * fallback. The caller passes a ready URI, as shareImageFile does, instead of an image URL.
     */
    public static void shareImageToWhatsApp(Activity activity, String title, String desc, Uri uri, boolean share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            try {
                intent.setPackage("com.whatsapp");
                if (share) {
                    activity.startActivityForResult(intent, 4132);
                } else {
                    activity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                shareWithChooser(activity, title, desc, uri);
            }
        } finally {

        }
    }
}
