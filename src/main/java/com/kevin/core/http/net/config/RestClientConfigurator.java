/*
 * Holds network settings in one static map, filled through chained setters on a lazily created
 * singleton. Callers run the setters, then markConfigReady, and only after that read values with
 * get, which throws while the ready flag is still false. The setters do not check the flag, so
 * values can be stored or overwritten before or after it is set. Interceptors go into a static
 * list, and that same list is stored under the INTERCEPTOR key.
 */
package com.kevin.core.http.net.config;

import android.content.Context;

import com.kevin.core.IRestProxy;
import com.kevin.core.http.net.IEncrypt;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * 网络配置
 */
public class RestClientConfigurator {

    /**
     * Static, so every reader and writer of the singleton shares one map. Values are untyped and
     * get casts them back.
     */
    private static final HashMap<Object,Object> configValues = new HashMap<>();
    /**
     * Keeps interceptors in the order they were added.
     */
    private static final ArrayList<Interceptor> interceptors = new ArrayList<>();

    /**
     * 确认配置已完成，否则抛出异常
     */
    private void ensureConfigReady(){
        // Unboxes the flag that the constructor seeded as false, so this never meets a null.
        if (!(boolean)configValues.get(ClientConfigKeys.CONFIG_READY)){
            throw new RuntimeException("Configuration is not read,call configure");
        }
    }



    /**
     * The JVM loads Holder on the first getInstance call, which creates the instance exactly once.
     */
    private static final class Holder{
       public static final RestClientConfigurator instance = new RestClientConfigurator();
    }

    public static RestClientConfigurator getInstance(){
       return Holder.instance;
    }

    public final void markConfigReady(){
       configValues.put(ClientConfigKeys.CONFIG_READY,true);
    }

    public final <T> T get(Enum<ClientConfigKeys> key){
        ensureConfigReady();
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller. A key that was never set returns null.
        return (T)configValues.get(key);
    }

    public final RestClientConfigurator setApplicationContext(Context applicationContext){
        configValues.put(ClientConfigKeys.APPLICATION_CONTEXT,applicationContext);
        return this;
    }

    public final RestClientConfigurator setApiHost(String host){
        configValues.put(ClientConfigKeys.API_HOST,host);
        return this;
    }
    public final RestClientConfigurator setRestProxy(IRestProxy proxy){
        configValues.put(ClientConfigKeys.BLOCK,proxy);
        return this;
    }
    public final RestClientConfigurator setEncrypt(IEncrypt encrypt){
        configValues.put(ClientConfigKeys.ENCRYPT,encrypt);
        return this;
    }
    public final RestClientConfigurator setHttpLog(boolean isLog){
        configValues.put(ClientConfigKeys.HTTP_LOG,isLog);
        return this;
    }

    public final RestClientConfigurator addInterceptor(Interceptor interceptor){
        interceptors.add(interceptor);
        // Putting the same list again changes nothing, and adding one interceptor twice leaves two
        // entries.
        configValues.put(ClientConfigKeys.INTERCEPTOR,interceptors);
        return this;
    }

    /**
     * 信任的主机名
     * @param trustHostname 信任的主机名
     * @return 当前配置对象
     */
    public final RestClientConfigurator setTrustHostnames(String[] trustHostname){
        configValues.put(ClientConfigKeys.TRUST_HOSTNAME,trustHostname);
        return this;
    }


    private RestClientConfigurator(){
        // Seeds the ready flag as false so get throws until markConfigReady runs.
        configValues.put(ClientConfigKeys.CONFIG_READY,false);
    }


}
