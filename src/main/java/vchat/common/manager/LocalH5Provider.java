package vchat.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.utils.BuildTypeUtil;
import com.kevin.core.utils.LogUtil;

import vchat.common.entity.LocalH5Bean;
import vchat.common.util.FileUtils;
import vchat.common.web.route.Router;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.CommonToast;

public class LocalH5Provider {

    //h5 页面的信息
    private LocalH5Bean localBean;
    //h5 页面解压后的地址
    private String localDir;

    private static final class HOLDER {
        private static final LocalH5Provider instance = new LocalH5Provider();
    }

    public static LocalH5Provider getInstance() {
        return HOLDER.instance;
    }

    /**
     * Inserts text before the fragment so it lands in the query part. Example: "vip.html#/pay"
     * with "?from=a" gives "vip.html?from=a#/pay", while "vip.html" gives "vip.html?from=a".
     */
    private String appendToPath(String original, String append) {
        if (original.contains("#")) {
            String[] arr = original.split("#");
            return arr[0] + append + "#" + arr[1];
        } else {
            return original + append;
        }
    }

    /**
     * The existence check ignores the fragment, because only the part before '#' names a file;
     * "dir/task.html#/list" checks "dir/task.html".
     */
    private boolean localFileExists(String filePath) {
        if (filePath == null) {
            return false;
        }

        if (!filePath.contains("#")) {
            return FileUtils.isFileExists(filePath);
        }
        String[] arr = filePath.split("#");
        if (arr != null && arr.length > 0) {
            return FileUtils.isFileExists(arr[0]);
        }

        return false;
    }

    public void setLocalBean(LocalH5Bean localBean) {
        this.localBean = localBean;


    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
        // Router is given the same folder, so it resolves local pages from the package that was
        // last published.
        Router.getInstance().setLocalH5Dir(this.localDir);
    }

    /**
     * 首次充值弹窗,免费试用
     *
     * @param context
     * @param title
     * @param param
     */
    public void openFirstPay(Context context, String title, String param) {
        String url = ConfigManager.getInstance().getConfigInfo().h5.firstPay;
        if (!TextUtils.isEmpty(url)) {
            // param is appended as given, so the caller must include any '?' or '&'.
            url = TextUtils.isEmpty(param) ? url : url + param;
            WebActivity.start(context, url, title, true);
        }
    }

    /**
     * 使用游戏中心H5页面还是原生页面， 后台开关控制
     */
    public void openGameCenter(Context context, String title, String from) {
        // A backend config switch chooses between the H5 game center and the native route.
        boolean enable = ConfigManager.getInstance().getConfigInfo().commonConfig.game_center_h5_enable;
        if (enable) {
            LogUtil.verbose("kevin_localh5", "游戏中心用的h5页面");
            String url = TextUtils.isEmpty(from) ?
                    ConfigManager.getInstance().getConfigInfo().h5.gameCenter :
                    ConfigManager.getInstance().getConfigInfo().h5.gameCenter + "?from=" + from;
            // The check uses the raw config value, so an empty gameCenter opens nothing even when
            // from has produced "?from=…".
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.gameCenter)) {
                WebActivity.start(context, url, title, true);
            }
        } else {
            LogUtil.verbose("kevin_localh5", "游戏中心用的原生页面");
            //游戏中心的原生页面在这里
            ARouter.getInstance().build("/contacts/match/game_center").withString("from", from).navigation(context);
        }
    }

    /**
     * 主播中心
     *
     * @param context
     * @param title
     */
    public void openHostCenter(Context context, String title) {
        String url = ConfigManager.getInstance().getConfigInfo().h5.host_center;
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(context, url, title, true);
        }
    }

    /**
     * 主播中心
     *
     * @param context
     * @param title
     */
    public void openHostCenterWithPath(Context context, String title, String param) {
        String url = ConfigManager.getInstance().getConfigInfo().h5.host_center;
        if (!TextUtils.isEmpty(url)) {
            // param is appended as given, with no separator added.
            WebActivity.start(context, url + param, title, true);
        }
    }

    /**
     * 优先打开本地的h5页面，不存在则打开远程地址
     */
    public void openLocalOrRemote(Context context, String title, String url, String from) {
        // Here url is a path relative to the package folder, while title serves as the remote
        // address in both fallback branches, where the page is opened with an empty title.
        if (localBean != null && localDir != null && !TextUtils.isEmpty(url)) {
            String realUrl = localDir + "/" + url;
            boolean exists = localFileExists(realUrl);
            if (exists) {//本地的h5页面存在
                if (!TextUtils.isEmpty(from)) {
                    // The from query is added only after the file check succeeds, since a path
                    // with a query string would not match a file on disk.
                    url = appendToPath(url, "?from=" + from);
                    realUrl = localDir + "/" + url;
                }
                //加载本地的h5 页面
                WebActivity.start(context, "file://" + realUrl, "", true);
                if (!BuildTypeUtil.isRelease()) {
                    CommonToast.show("加载的是本地h5");
                }
            } else {//加载远程的地址
                if (!TextUtils.isEmpty(from)) {
                    // When the local file is absent, the remote address comes from title, not url.
                    title = title + "?from=" + from;
                }
                if (!TextUtils.isEmpty(title)) {
                    WebActivity.start(context, title, "", true);
                }
            }
        } else {//没有本地的h5
            if (!TextUtils.isEmpty(from)) {
                title = title + "?from=" + from;
            }
            if (!TextUtils.isEmpty(title)) {
                WebActivity.start(context, title, "", true);
            }
        }

    }

    /**
     * 彩票
     */
    public void openLottery(Context context, String title, String from) {
        String url = TextUtils.isEmpty(from) ?
                ConfigManager.getInstance().getConfigInfo().h5.lottery :
                ConfigManager.getInstance().getConfigInfo().h5.lottery + "?from=" + from;
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.lottery)) {
            WebActivity.start(context, url, title, true);
        }
    }

    public void openMcnCenter(Context context, String title) {
        String url = ConfigManager.getInstance().getConfigInfo().h5.mcn_center;
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(context, url, title, true);
        }
    }

    public void openRecharge(Context context, String title, String from) {
        // Here from is appended raw, both to the local page path and to the remote recharge URL,
        // so callers pass the whole query text.
        if (localBean != null && localDir != null && !TextUtils.isEmpty(localBean.getRecharge())) {
            String realUrl = localDir + "/" + localBean.getRecharge();
            boolean exists = localFileExists(realUrl);
            if (exists) {
                if (!TextUtils.isEmpty(from)) {
                    String original = localBean.getRecharge();
                    realUrl = localDir + "/" + appendToPath(original, from);
                }
                WebActivity.start(context, "file://" + realUrl, title, true);
                if (!BuildTypeUtil.isRelease()) {
                    LogUtil.logDetailed("==" + "加载的是本地h5");
                }
                return;
            }
        }

        String url = TextUtils.isEmpty(from) ?
                ConfigManager.getInstance().getConfigInfo().h5.recharge :
                ConfigManager.getInstance().getConfigInfo().h5.recharge + from;
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.recharge)) {
            WebActivity.start(context, url, title, true);
        }
    }

    public void openRecommend(Context context, String title) {
        if (localBean != null && localDir != null && !TextUtils.isEmpty(localBean.getRecommend())) {
            String realUrl = localDir + "/" + localBean.getRecommend();
            boolean exists = localFileExists(realUrl);
            if (exists) {
                WebActivity.start(context, "file://" + realUrl, title, true);
                if (!BuildTypeUtil.isRelease()) {
                    CommonToast.show("加载的是本地h5");
                }
                return;
            }
        }
        String url = ConfigManager.getInstance().getConfigInfo().h5.berecommended;
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(context, url, title, true);
        }
    }

    /**
     * 设置动态扣费规则
     *
     * @param context
     * @param title
     */
    public void openSetCost(Context context, String title) {
        if (localBean != null && localDir != null && !TextUtils.isEmpty(localBean.getSetCost())) {
            String realUrl = localDir + "/" + localBean.getSetCost();
            boolean exists = localFileExists(realUrl);
            if (exists) {
                WebActivity.start(context, "file://" + realUrl, title, true);
                if (!BuildTypeUtil.isRelease()) {
                    CommonToast.show("加载的是本地h5");
                }
                return;
            }
        }
        String url = ConfigManager.getInstance().getConfigInfo().h5.set_cost;
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(context, url, title, true);
        }
    }

    /**
     * 任务中心
     */
    public void openTaskCenter(Context context, String title, String from) {
        // The unread task count is reset to 0 whether the page opens locally, remotely or not at
        // all.
        SPUtils.getInstance().put("task_unread_count", 0);//将任务中心的未读消息置为0
        if (localBean != null && localDir != null && !TextUtils.isEmpty(localBean.getTaskCenter())) {
            String realUrl = localDir + "/" + localBean.getTaskCenter();
            boolean exists = localFileExists(realUrl);
            if (exists) {
                if (!TextUtils.isEmpty(from)) {
                    String original = localBean.getTaskCenter();
                    // Unlike recharge, vip and wallet, the task center wraps from as "?from="
                    // before inserting it before the fragment.
                    realUrl = localDir + "/" + appendToPath(original, "?from=" + from);
                }
                //加载本地的h5 页面
                WebActivity.start(context, "file://" + realUrl, title, true);
                if (!BuildTypeUtil.isRelease()) {
                    CommonToast.show("加载的是本地h5");
                }
                return;
            }
        }
        String url = TextUtils.isEmpty(from) ?
                ConfigManager.getInstance().getConfigInfo().h5.taskCenter :
                ConfigManager.getInstance().getConfigInfo().h5.taskCenter + "?from=" + from;
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.taskCenter)) {
            WebActivity.start(context, url, title, true);
        }
    }

    //等级页面
    public void openLevel(Context context, String title, String param) {
        String url = ConfigManager.getInstance().getConfigInfo().h5.level;
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(context, url + param, title, true);
        }
    }

    /**
     * 开通会员页
     */
    public void openVip(Context context, String title, String from) {
        // Clears MatchManager's showing flag before the VIP page opens.
        MatchManager.getInstance().setShowing(false);

        //vip的H5页面在这里
        if (localBean != null && localDir != null && !TextUtils.isEmpty(localBean.getVip())) {
            String realUrl = localDir + "/" + localBean.getVip();
            boolean exists = localFileExists(realUrl);
            if (exists) {
                if (!TextUtils.isEmpty(from)) {
                    String original = localBean.getVip();
                    realUrl = localDir + "/" + appendToPath(original, from);
                }
                WebActivity.start(context, "file://" + realUrl, title, true);
                if (!BuildTypeUtil.isRelease()) {
                    CommonToast.show("加载的是本地h5");
                }
                return;
            }
        }
        String url = TextUtils.isEmpty(from) ?
                ConfigManager.getInstance().getConfigInfo().h5.vip :
                ConfigManager.getInstance().getConfigInfo().h5.vip + from;
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfigInfo().h5.vip)) {
            // The remote VIP page opens with an empty title, while the local branch passes title.
            WebActivity.start(context, url, "", true);
        }
    }

    //钱包页面
    public void openWallet(Context context, String title, String from) {
        if (localBean != null && localDir != null && !TextUtils.isEmpty(localBean.getWallet())) {
            String realUrl = localDir + "/" + localBean.getWallet();
            boolean exists = localFileExists(realUrl);
            if (exists) {
                if (!TextUtils.isEmpty(from)) {
                    String original = localBean.getWallet();
                    realUrl = localDir + "/" + appendToPath(original, from);
                }
                WebActivity.start(context, "file://" + realUrl, title, true);
                if (!BuildTypeUtil.isRelease()) {
                    CommonToast.show("加载的是本地h5");
                }
                return;
            }
        }
        // Without a configured wallet URL the method returns and nothing opens.
        String url = ConfigManager.getInstance().getConfigInfo().h5.wallet;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebActivity.start(context, TextUtils.isEmpty(from) ? url : url + from, title, true);
    }

    public void openScheme(Context context, String url, String from) {
        if (!TextUtils.isEmpty(url)) {
            // App-scheme URLs go to SchemeManager and keep any from value out of them; other URLs
            // open in WebActivity with "?from=" appended even if they already contain a query.
            if (SchemeManager.getInstance().isAppScheme(url)) {
                SchemeManager.getInstance().openScheme(context, url);
            } else {
                if (TextUtils.isEmpty(from)) {
                    WebActivity.start(context, url, "", true);
                } else {
                    WebActivity.start(context, url + "?from=" + from, "", true);
                }
            }
        }
    }
}
