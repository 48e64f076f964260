/*
 * Keeps a locally unpacked copy of the H5 web package in step with the server's version.
 * requestPackage first restores the last saved bean from preferences and hands it to
 * LocalH5Provider. It then fetches the server's bean on a background task and, once storage
 * permission is granted, runs checkVersion. When the md5 differs or the unpacked folder is missing
 * or empty, startDownload fetches the zip, and downloadListener's completed callback passes it to
 * installPackage. installPackage verifies and unzips it, removes the old version, saves the bean
 * and publishes it; pendingBean and localBean carry state between these steps.
 */
package vchat.common.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;
import com.kevin.core.utils.MD5;
import com.kevin.core.utils.PreferencesUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import vchat.common.entity.LocalH5Bean;
import vchat.common.helper.PermissionHelper;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.FileUtils;
import vchat.common.util.SavePathUtils;

public class LocalH5DownloadManager {

    /**
     * Bean of the package being downloaded. checkVersion sets it before the download starts, and
     * installPackage reads it when the download completes to verify the md5 and pick the
     * extraction folder.
     */
    LocalH5Bean pendingBean;
    /**
     * Bean of the installed package. requestPackage loads it from preferences; checkVersion
     * replaces it when the md5 matches, and installPackage replaces it after a successful unzip.
     */
    LocalH5Bean localBean;

    private static final class HOLDER {
        private static final LocalH5DownloadManager instance = new LocalH5DownloadManager();
    }

    public static LocalH5DownloadManager getInstance() {
        return HOLDER.instance;
    }

    /**
     * 检查版本跟本地的md5差异，下载不一样的地址.区分的依据是本地的md5跟下载的md5，一致且已解压则不下载
     */
    private void checkVersion(LocalH5Bean bean) {
        LogUtil.debug("kevin_h5", "网络md5=》md5:" + bean.getMd5() + "\n下载地址是：" + bean.getDownloadUrl());
        // With nothing installed there is nothing to compare against, so the whole package is
        // downloaded.
        boolean downloadWhole = localBean == null;
        if (localBean != null) {

            if (!localBean.getMd5().equals(bean.getMd5())) {
                downloadWhole = true;

            } else { //存在本地的，但是要检查目录是否存在
                if (localBean.getMd5().equals(bean.getMd5())) {

                    //保存下载下来的
                    saveLocalBean(bean);
                    //同时刷新本地的bean
                    localBean = bean;
                    //传入解压路径
                    String dir = getExtractDir(bean);
                    File extractDir = new File(dir);
                    // An md5 match alone is not enough: if the extraction folder was deleted or
                    // emptied, for example after storage was cleared, the package is downloaded
                    // again.
                    if (!extractDir.isDirectory() || !extractDir.exists() || extractDir.list().length <= 0) {
                        downloadWhole = true;
                    }
                }
            }
        }
        if (downloadWhole) {
            // Must be assigned before startDownload, because installPackage takes the md5 and
            // target folder from this field rather than from the task.
            pendingBean = bean;
            startDownload(bean);
        }
    }

    /**
     * Only completed does real work; pause, progress and error just log, and nothing here retries
     * a failed download.
     */
    final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void started(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFar, int total) {
            LogUtil.info("kevin_h5", "taskId:" + task.getId() + "\r\n url:" + task.getUrl() + "\r\n soFar:" + soFar + " total:" + total + "\r\n paused");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFar, int total) {
            LogUtil.info("kevin_h5", "taskId:" + task.getId() + "\r\n url:" + task.getUrl() + "\r\n soFar:" + soFar + " total:" + total);
        }

        @Override
        protected void completed(BaseDownloadTask task) {//download success
            LogUtil.info("kevin_h5", "taskId:" + task.getId() + "\r\n url:" + task.getUrl() + "\r\n path:" + task.getPath() + "\r\n completed---");

            //这个是文件路径
            installPackage(task.getPath());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFar, int total) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFar, int total) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtil.info("kevin_h5", "taskId:" + task.getId() + "\r\n url" + task.getUrl() + "\r\n error");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    /**
     * 下载
     */
    private void startDownload(LocalH5Bean bean) {
        // With an empty download URL nothing is fetched, even though checkVersion has already set
        // pendingBean.
        if (!TextUtils.isEmpty(bean.getDownloadUrl())) {//下载下来的位置是zip路径
            LogUtil.debug("kevin_h5", "版本不一致，开始下载");

            ArrayList<MultiDownloadBuilder.MultiDownload> downloads = new ArrayList<>();
            // One download is queued, so the non-serial setting below has no ordering effect.
            downloads.add(new MultiDownloadBuilder.MultiDownload(bean.getDownloadUrl(), getZipPath(bean)));
            MultiDownloadBuilder multiDownloadBuilder = MultiDownloadBuilder.create();
            multiDownloadBuilder.addDownloads(downloads);
            multiDownloadBuilder.setListener(downloadListener);
            multiDownloadBuilder.setSerial(false);
            multiDownloadBuilder.build().start();
        }
    }

    /**
     * 将bean保存到本地
     */
    private void saveLocalBean(LocalH5Bean bean) {
        if (bean != null) {
            // Stored as JSON under "preference_h5", the key that requestPackage reads back on the
            // next call.
            PreferencesUtils.putString(KlCore.getAppContext(), "preference_h5", GsonUtil.toJson(bean));
        }
    }

    /**
     * 安装，解压
     */
    private void installPackage(final String path) {
        // load runs on the RxTools2Kt background task because it hashes and unzips files; onError
        // and onSuccess are empty, so a failed install only leaves the old state in place.
        RxTools2Kt.execute(new IExec<Boolean>() {
            @Override
            public Boolean load() throws Exception {
                boolean suc = unzipPackage(pendingBean, path);
                if (suc) {
                    LogUtil.debug("kevin_h5", "解压完成了，路径是：" + getExtractDir(pendingBean));

                    //将老版本的h5删掉,前提得是之前有过下载，且MD5不相同
                    if (localBean != null && !localBean.getMd5().equals(pendingBean.getMd5())
                            && !getH5Dir(localBean).equals(getH5Dir(pendingBean))) {
                        // The old folder is deleted only when its md5 differs and its URL-hash
                        // folder differs from the new one. When both packages share a download URL
                        // the folders coincide, and deleting would wipe the files just unpacked.
                        String local_dir = getH5Dir(localBean);
                        LogUtil.debug("kevin_h5", "删除老的h5:" + local_dir);
                        FileUtils.deleteDir(local_dir);
                    }

                    //保存数据
                    saveLocalBean(pendingBean);
                    //解压完成，更新本地的bean
                    localBean = pendingBean;
                    // Publishing the bean and folder lets LocalH5Provider, and through setLocalDir
                    // the Router, serve the new pages right away.
                    LocalH5Provider.getInstance().setLocalBean(localBean);
                    LocalH5Provider.getInstance().setLocalDir(getExtractDir(localBean));

                    //删除zip
                    FileUtils.deleteFile(getZipPath(pendingBean));
                }
                return suc;
            }


            @Override
            public void onError(@NotNull LocaleException e) {
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
            }

        });

    }

    /**
     * 解压
     */
    private boolean unzipPackage(LocalH5Bean bean, String path) {//这里有IO操作
        //准备解压
        LogUtil.debug("kevin_h5", "准备解压");
        String dir = getExtractDir(bean);
        LogUtil.debug("kevin_h5", "解压包：" + path + "到：" + dir + " 目录");
        // The zip's md5 is compared to the server md5 ignoring case. On a mismatch the zip is
        // deleted and false is returned, so nothing is saved and the next requestPackage tries
        // again.
        String fileMd5 = EncryptUtils.encryptMD5File2String(new File(path));
        if (TextUtils.isEmpty(fileMd5) || bean.getMd5() == null || !fileMd5.equalsIgnoreCase(bean.getMd5())) {
            LogUtil.debug("kevin_h5", "md5不一致：" + fileMd5);
            FileUtils.deleteFile(path);
            return false;
        }
        boolean result = true;
        try {
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }
            // Unzips into the folder without clearing it first, so files left there before the
            // call remain.
            ZipUtils.unzipFile(new File(path), f);
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
            LogUtil.debug("kevin_h5", "失败了");
        }
        return result;
    }

    /**
     * 对外部的请求,一个Activity的内置检测
     */
    public void requestPackage(final Activity activity) {
        // Cleared first so that an empty preference leaves no bean from an earlier call.
        localBean = null;//防止出错 每次进来 都先置空为好
        String strLocalInfo = PreferencesUtils.getString(KlCore.getAppContext(), "preference_h5");
        if (!TextUtils.isEmpty(strLocalInfo)) {
            // The stored package is published before the network call, so local pages can open
            // while the version check is still running.
            localBean = GsonUtil.fromJson(strLocalInfo, LocalH5Bean.class);
            LocalH5Provider.getInstance().setLocalBean(localBean);
            LocalH5Provider.getInstance().setLocalDir(getExtractDir(localBean));
        }

        if (localBean != null) LogUtil.debug("kevin_h5", "本地MD5=》md5:" + localBean.getMd5() + "\n下载地址是：" +localBean.getDownloadUrl());

        else LogUtil.debug("kevin_h5", "本地没有h5页面");

        RxTools2Kt.execute(new IExec<LocalH5Bean>() {
            @Override
            public LocalH5Bean load() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/common/commonApi/GetH5Package");
                return builder.syncClient(LocalH5Bean.class).create();
            }

            @Override
            public void onSuccess(final LocalH5Bean bean) {
                if (bean != null) {

                    //检查本地是否存在，不要考虑整个配置

                    PermissionHelper permissionHelper = new PermissionHelper(activity);
                    // checkVersion runs only from the permission success callback, so if storage
                    // permission is denied no download or install happens.
                    permissionHelper.setSuccessListener(new PermissionHelper.PermissionSuccessListener() {
                        @Override
                        public void onSuccess(String success) {
                            checkPackage(bean, success);
                        }

                        private void checkPackage(LocalH5Bean bean, String sdcard) {
                            checkVersion(bean);//拿返回的本地的md5
                        }
                    });
                    permissionHelper.request("android.permission-group.STORAGE");
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }

        }, LocalH5DownloadManager.class);


    }

    /**
     * 解压路径
     */
    public String getExtractDir(LocalH5Bean bean) {
        // The folder is derived from the download URL, not the md5. For a URL whose md5 hex is H,
        // the result is h5Dir + H + "/lacalh5", a child of getH5Dir; getZipPath puts the zip in
        // the same H folder.
        return SavePathUtils.h5Dir + MD5.md5Hex(bean.getDownloadUrl()) + "/lacalh5";
    }

    public String getH5Dir(LocalH5Bean bean) {
        return SavePathUtils.h5Dir + MD5.md5Hex(bean.getDownloadUrl());
    }

    public String getZipPath(LocalH5Bean bean) {
        // The package md5 in the file name keeps zips apart when two versions share one download
        // URL.
        return SavePathUtils.h5Dir + MD5.md5Hex(bean.getDownloadUrl()) + "/" + "h5local_" + bean.getMd5() + ".zip";
    }

}
