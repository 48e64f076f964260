/*
 * Opens the "/app/home" route through ARouter and passes the chosen tab as the int extra
 * "main_page_tab", using the given activity as the navigation context.
 */
package vchat.common.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 页面跳转的统一管理类
 */
public class PageNavigation {

    public static void navigateToHomeTab(Activity activity, int mainPageTab) {
        Postcard postcard = ARouter.getInstance().build("/app/home");
        postcard.withInt("main_page_tab", mainPageTab);
        postcard.navigation(activity);
    }

}
