package com.kevin.core.http.net;

import android.content.Context;
import android.text.TextUtils;

import com.kevin.core.http.net.config.ClientConfigKeys;
import com.kevin.core.http.net.config.RestClientConfigurator;
import com.kevin.core.http.net.interceptors.CacheInterceptor;
import com.kevin.core.http.net.interceptors.HeaderInterceptor;
import com.kevin.core.http.net.interceptors.LogInterceptor;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 这是网络请求的创建者
 */

public class RestCreator {

    /**
     * 静态内部类，延时加载，只有调用了holder才加载进去
     */
    private static final class RetrofitHolder {
        /**
         * Read once, when RetrofitHolder is first loaded; later changes to API_HOST do not reach
         * the base URL.
         */
        private static final String apiHost =
                (String)RestClientConfigurator.getInstance().get(ClientConfigKeys.API_HOST);
        /**
         * Built on first access from getService(); OkHttpHolder is loaded here too.
         */
        private static final Retrofit retrofit = create();

        private static Retrofit create() {

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(apiHost);
            builder.client(OkHttpHolder.client);
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            return builder.build();
        }
    }

    /**
     * Holds a single OkHttpClient built from the configurator the first time it is used.
     */
    private static final class OkHttpHolder {

        private static final int timeout ;

        private static final OkHttpClient.Builder builder;
        private static final ArrayList<Interceptor> interceptors;
        private static final OkHttpClient client;

        static {
            final RestClientConfigurator configurator = RestClientConfigurator.getInstance();
            // TIMEOUT is in seconds and falls back to 60 when unset.
            timeout = configurator.get(ClientConfigKeys.TIMEOUT) != null ?
                    (Integer)RestClientConfigurator.getInstance().get(ClientConfigKeys.TIMEOUT) : 60;
            builder = new OkHttpClient.Builder();

            // Must be read before createBuilder() runs, because addInterceptors and
            // addHeaderInterceptor iterate over this list.
            interceptors =
                    (ArrayList<Interceptor>) RestClientConfigurator.getInstance().get(ClientConfigKeys.INTERCEPTOR);
            // This local shadows the field but points to the same builder instance, since
            // createBuilder returns OkHttpHolder.builder.
            OkHttpClient.Builder builder = createBuilder();
            builder.connectTimeout(timeout, TimeUnit.SECONDS);

            client = builder.build();

        }


        /**
         * 添加拦截器
         */
        private static OkHttpClient.Builder addInterceptors() {
            final RestClientConfigurator configurator = RestClientConfigurator.getInstance();
            final Object httpLog = configurator.get(ClientConfigKeys.HTTP_LOG);
            // HTTP_LOG must be a Boolean when set; any other type fails the cast.
            if (httpLog != null && ((boolean) httpLog)) {
                //打印请求报文的log
                OkHttpHolder.builder.addInterceptor(new LogInterceptor());
            }
            if (interceptors != null && !interceptors.isEmpty()) {
                for (Interceptor interceptor : interceptors) {
                    OkHttpHolder.builder.addInterceptor(interceptor);
                }
            }
            // A header interceptor is added only when the configured list has none, so headers are
            // not added twice.
            addHeaderInterceptor();

            return OkHttpHolder.builder;
        }

        private static void configCache() {
            Object enable = RestClientConfigurator.getInstance().get(ClientConfigKeys.CACHE_ENABLE);
            // Cache settings are ignored unless CACHE_ENABLE is true.
            boolean isEnable = enable != null ? (boolean) enable : false;
            if (isEnable) {
                Object size = RestClientConfigurator.getInstance().get(ClientConfigKeys.CACHE_SIZE);
                String path = (String) RestClientConfigurator.getInstance().get(ClientConfigKeys.CACHE_PATH);
                // CACHE_SIZE must be a Long; an Integer fails this cast.
                long cacheSize = size != null ? (long) size : 0;
                Context context = (Context) RestClientConfigurator.getInstance().get(ClientConfigKeys.APPLICATION_CONTEXT);

                // Context is required even with a custom CACHE_PATH, because the CacheInterceptor
                // needs it.
                if (context == null) {
                    throw new RuntimeException("no application context!!!");
                }
                File cacheDir = new File(context.getCacheDir(), "http-cache");//配置缓存路径
                // Zero or negative size means 10 * 1024 * 1024 = 10485760 bytes.
                cacheSize = cacheSize <= 0 ? 10 * 1024 * 1024 : cacheSize;//配置缓存大小，默认10M
                // An empty or null CACHE_PATH falls back to "http-cache" under the app cache
                // directory.
                if (TextUtils.isEmpty(path)) {//支持custom cache
                    path = cacheDir.getAbsolutePath();
                }
                Cache cache = new Cache(new File(path), cacheSize);
                OkHttpHolder.builder.cache(cache);

                //设置缓存的拦截器
                OkHttpHolder.builder.addInterceptor(new CacheInterceptor(context));
                OkHttpHolder.builder.addNetworkInterceptor(new CacheInterceptor(context));
            }
        }

        private static OkHttpClient.Builder createBuilder() {
            //添加拦截器
            addInterceptors();
            //添加缓存
            configCache();
            //设置主机名校验
            setHostnameVerifier(OkHttpHolder.builder);
            return OkHttpHolder.builder;
        }

        /**
         * 添加头部拦截器
         */
        private static void addHeaderInterceptor() {
            // Checked with instanceof, so a subclass of HeaderInterceptor also suppresses the
            // default one.
            boolean isRegister = false;
            if (interceptors != null && !interceptors.isEmpty()) {
                //自定义的拦截器列表
                for (Interceptor interceptor : interceptors) {
                    //如果自定义拦截器中有HeaderInterceptor
                    // 则不添加，不然就添加到builder中
                    if (interceptor instanceof HeaderInterceptor) {
                        isRegister = true;
                    }
                }
            }
            if (!isRegister) {
                //自定义的拦截器列表中没有 HeaderInterceptor 则添加到builder中
                builder.addInterceptor(new HeaderInterceptor());
            }
        }

        /**
         * 设置主机名白名单
         */
        private static void setHostnameVerifier(OkHttpClient.Builder builder) {
            try {
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        LogUtil.debug("kevin_hostname", "hostname:" + hostname);
                        // The default platform check must pass first; the host lists below can
                        // only narrow that result.
                        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                            return false;
                        }
                        String apiHost = (String) RestClientConfigurator.getInstance().get(ClientConfigKeys.API_HOST);
                        boolean isVerify=false;
                        if(!TextUtils.isEmpty(apiHost)&&apiHost.contains(hostname)){
                            isVerify=true;
                        }

                        // TRUST_HOSTNAME must be a String[] and is matched in the same substring
                        // way.
                        if (!isVerify) {
                            String[] trustHostname = (String[]) RestClientConfigurator.getInstance().get(ClientConfigKeys.TRUST_HOSTNAME);
                            if (trustHostname != null) {
                                LogUtil.info("kevin_net", "request hostname:"+hostname);
                                for (String str : trustHostname) {
                                    LogUtil.info("kevin_net", "trust hostname:"+str);
                                    if (str.contains(hostname)) {
                                        isVerify = true;
                                        break;
                                    }
                                }
                            }
                        }
                        return isVerify;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 饿汉式静态holder初始化
     */
    private static final class RestServiceHolder {
        /**
         * Creating the service also triggers building the Retrofit and OkHttp clients the first
         * time.
         */
        private static final RestService service = RetrofitHolder.retrofit.create(RestService.class);
    }

    public static RestService getService() {
        return RestServiceHolder.service;
    }
}
