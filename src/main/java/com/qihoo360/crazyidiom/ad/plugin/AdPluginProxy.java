/*
 * Locates the advertising plugin and loads its classes. The first class lookup runs initLocked,
 * which fetches the plugin context from RePlugin and keeps its class loader and context in static
 * volatile fields. When the plugin is not available, it falls back to the host's own loader and
 * application context. The class getters, createAdConfig and createProxy all build on that loader,
 * while getClassLoader2 and getContext only return what an earlier lookup stored.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ReflectUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdPluginProxy {

    /**
     * Class loader used for every plugin class lookup and every dynamic proxy, despite its name;
     * null until initLocked runs.
     */
    private static volatile ClassLoader context;

    /**
     * Context matching that loader: the plugin context, or the host application context on
     * fallback.
     */
    private static volatile Context appContext;

    public static Context getContext() {
        return AdPluginProxy.appContext;
    }


    public static Class<?> getAdSourceManagerClass() throws ClassNotFoundException {
        return loadClass("com.qihoo.plugin.advertising.manager.AdSourceManager");
    }

    public static Class<?> getAdStatListenerClass() throws ClassNotFoundException {
        return loadClass("com.qihoo.plugin.advertising.listener.AdStatListener");
    }

    public static Class<?> getAdViewListenerClass() throws ClassNotFoundException {
        return loadClass("com.qihoo.plugin.advertising.listener.AdViewListener");
    }

    public static Class<?> getAdAllStatListenerClass() throws ClassNotFoundException {
        return loadClass("com.qihoo.plugin.advertising.listener.AdAllStatListener");
    }

    public static Class<?> getAdConfigReaderClass() throws ClassNotFoundException {
        return loadClass("com.sdk.ad.config.IAdConfigReader");
    }


    public static Class<?> getAdAppConfigBaseClass() throws ClassNotFoundException {
        return loadClass("com.sdk.ad.base.config.AdAppConfigBase");
    }


    public static Class<?> getAdConfigManagerClass() throws ClassNotFoundException {
        return loadClass("com.sdk.ad.AdConfigManager");
    }

    /**
     * Asks the plugin AdConfigManager singleton to build one scene config from a source type,
     * scene name, unit id and extras; any reflective failure is printed and turns into null.
     */
    public static Object createAdConfig(String sourceType, String appId, String adUnitId, Bundle exts) {
        try {

            Class<?> adConfigManagerClass = AdPluginProxy.getAdConfigManagerClass();
            ClassLoader classLoader = adConfigManagerClass.getClassLoader();
            Object instance = ReflectUtils.invokeStaticMethod(classLoader, "com.sdk.ad.AdConfigManager", "getInstance", null);
            return ReflectUtils.invokeMethod(instance, "createAdConfig",
                    new Class[]{
                            String.class,
                            String.class,
                            String.class,
                            Bundle.class},
                    sourceType,
                    appId,
                    adUnitId,
                    exts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The proxy is defined in the plugin loader so the plugin interface is visible to it. Only the
     * method name and arguments reach the callback, so overloads sharing a name look the same, and
     * with a null callback every call returns null. Callers load stubClass first, which also sets
     * the loader read here.
     */
    public static Object createProxy(Class<?> stubClass, ProxyCallback proxyCallback) {
        return Proxy.newProxyInstance(
                AdPluginProxy.getClassLoader2(),
                new Class[]{stubClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (proxyCallback != null) {
                            return proxyCallback.onCallback(method.getName(), args);
                        }
                        return null;
                    }
                });
    }

    public interface ProxyCallback {
        Object onCallback(String method, Object[] args);
    }

    /**
     * Passing true runs the class's static initializers on first load; a missing class throws
     * ClassNotFoundException to the caller.
     */
    private static Class<?> loadClass(String className) throws ClassNotFoundException {
        initLocked();
        return Class.forName(className, true, context);
    }


    /**
     * Double-checked: the unlocked null test skips the lock once setup is done, and the test
     * inside the lock stops two racing threads from both fetching the plugin context.
     */
    private static void initLocked() {
        if (AdPluginProxy.context != null) {
            Logger.d("AdPluginProxy", "initLocked: duplicate init return");
            return;
        }
        long startTime = System.currentTimeMillis();
        if (Logger.isEnabled()) {
            Logger.d("AdPluginProxy", "initLocked start");
        }
        synchronized (AdPluginProxy.class) {
            if (AdPluginProxy.context == null) {
                long queryStartTime = System.currentTimeMillis();
                Context pluginContext = RePlugin.fetchContext("com.qihoo.plugin.advertising");
                Logger.d("AdPluginProxy", "queryPluginContext 耗时：" + (System.currentTimeMillis() - queryStartTime));
                if (pluginContext != null) {
                    AdPluginProxy.context = pluginContext.getClassLoader();
                    AdPluginProxy.appContext = pluginContext;
                } else {
                    // Lookups then resolve against the host's own classes.
                    AdPluginProxy.context = AdPluginProxy.class.getClassLoader();
                    AdPluginProxy.appContext = ContextHolder.getAppContext();
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.d("AdPluginProxy", "initLocked 耗时：" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Does not run initLocked, so it returns null until a class getter has run.
     */
    public static ClassLoader getClassLoader2() {
        return AdPluginProxy.context;
    }

}
