/*
 * Stands in as an Android Service and forwards each lifecycle call to a target service class that
 * is loaded at runtime from a class loader held in static fields. The first onStartCommand, onBind
 * or onRebind runs initService. It takes the class name from the intent's "extra.class" extra,
 * builds a wrapped context, creates the target through its no-argument constructor, and attaches
 * this proxy, the SDK load path and that context by reflection before replaying onCreate. Each
 * callback then finds the matching target method, invokes it, and caches the Method by name so
 * later calls skip reflection lookup. Errors are printed and swallowed, so the proxy's own
 * defaults are returned instead.
 */
package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ProxyServicePlusB extends Service{
	
	/**
	 * Static, so every instance of this class shares one value; nothing in this class assigns it,
	 * and initService only tests it for null.
	 */
	public static ClassLoader mClassLoader;
	/**
	 * Given together with the class loader to the wrapped context that createContext builds.
	 */
	public static Resources mResource;
    /**
     * Reflected target methods keyed by name; getMethod yields null for a name not yet stored,
     * which makes callers look the method up again.
     */
    private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();
    /**
     * The same object as instance after the cast in setRemoteService succeeds; cached methods are
     * invoked on this field, first lookups on instance.
     */
    private Service mRemoteService;
    private Context dynamicContext;
    
    private String mDexPath;
    
    private String mClass;
    
    private Object instance;
    
    /**
     * localClass and instance remain null until a load succeeds, and while either is null
     * initService repeats setup on each start, bind or rebind.
     */
    private Class<?> localClass;

    /**
     * A failed loadClass leaves both fields null; if only construction fails, localClass is set
     * but instance is not, so the next initService tries again.
     */
    private void getLocalClass(String className){
    	try {
    	    localClass = mClassLoader.loadClass(className);
    	    Constructor<?> localConstructor = localClass.getConstructor();
    	    instance = localConstructor.newInstance();

    	    setRemoteService(instance);
    	} catch (Exception e) {   
    		e.printStackTrace();
    	}
    }
 

    /**
     * The order is needed: the target receives this proxy and the path, then the wrapped context,
     * and only then its onCreate, so it is attached before its own setup. Each attach step has its
     * own try, so a target declaring neither method is still created and started.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void launchTargetService(String serviceClassName){
    	Method method;
    	Log.d("ProxyServicePlusB", "launchTargetService");
    	try {
    		getLocalClass(serviceClassName);
    		Log.d("ProxyServicePlusB", "instance = "+instance);
            // attach  
            try {
            	// getDeclaredMethod sees only methods the target class declares itself, not
            	// inherited ones; each lookup in this class behaves the same way.
            	method = localClass.getDeclaredMethod("setService", new Class[] {Service.class, String.class});
                method.setAccessible(true);
                method.invoke(instance, new Object[] {this, mDexPath});
           
            } catch (Exception e) {
                e.printStackTrace();
            } 
            
            
            
            // attach
            try {
            	method = localClass.getDeclaredMethod("setDynamicContext", new Class[] {Context.class});
                method.setAccessible(true);
                method.invoke(instance, new Object[] {dynamicContext});
            } catch (Exception e) {
                e.printStackTrace();
            } 
            // The proxy's own onCreate runs before any target is loaded, so the target's runs here.
            forwardOnCreate();
       
        	
        	
    	} catch(Exception e) {  
    		e.printStackTrace();
    		return;
    	}
    	method = null;
    	try {
            try {
            	// When the target does not declare onStartCommand, method stays null, putMethod
            	// ignores it, and onStartCommand returns its default.
            	method = localClass.getDeclaredMethod("onStartCommand", new Class[] {Intent.class, int.class, int.class});
                method.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            putMethod("onStartCommand", method); 
    	} catch(Exception e) {  
    		e.printStackTrace();
    	}
    }

    protected void setRemoteService(Object instance) {
    	Log.d("ProxyServicePlusB", "setRemoteService");
        try {
            // If the target is not a Service the cast throws, the error is printed and
            // mRemoteService keeps whatever it held before.
            this.mRemoteService = (Service) instance;
        } catch (ClassCastException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("ProxyServicePlusB", "onStartCommand");
        // Returned when no target onStartCommand is cached or its call throws; for a target
        // without its own onStartCommand every start returns START_NOT_STICKY (2).
        int result = Service.START_NOT_STICKY;
        // Has to run before the lookup below, since the onStartCommand Method is cached only
        // during launchTargetService.
        initService(intent);
        Method method = getMethod("onStartCommand");
        
        if (null != method) {
            try {
            	Log.d("ProxyServicePlusB", "mRemoteService:"+mRemoteService);
                result = (Integer) method.invoke(mRemoteService, new Object[] {intent, flags, startId} );
            } catch (Exception e) {
                e.printStackTrace();          
            }
        }
        return result;
    }
    
    /**
     * Wraps the given context with the shared resources and class loader.
     */
    private Context createContext(Context context) {
        Context mResolverContext;
        mResolverContext =  PluginContextWrapper.constructContextWrapper(context, mResource, mClassLoader, "");
        return mResolverContext;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
	    initService(intent);

        // Only cached after a first successful lookup and call, so every rebind until then repeats
        // the reflection.
        Method method = getMethod("onRebind");
        if (null != method) {
            try {
                method.invoke(mRemoteService, new Object[] {intent});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                method = localClass.getDeclaredMethod("onRebind", new Class[] {Intent.class});
                method.setAccessible(true);
                method.invoke(instance, new Object[] {intent});
                putMethod("onRebind", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The base Service result, which the target's answer replaces when that call succeeds.
        boolean result = super.onUnbind(intent);
        Log.d("ProxyServicePlusB", "onUnbind");
        // onUnbind skips initService; if no target is loaded, localClass is null, the lookup
        // throws, the exception is printed and the base result is returned.
        Method method = getMethod("onUnbind");
        if (null != method) {
            try {
                result = (Boolean) method.invoke(mRemoteService, new Object[] {intent});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                method = localClass.getDeclaredMethod("onUnbind", new Class[] {Intent.class});
                method.setAccessible(true);
                result = (Boolean) method.invoke(instance, new Object[] {intent});
                putMethod("onUnbind", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ProxyServicePlusB", "onDestroy");
        // The proxy's own teardown happens first, then the target's; with no target loaded the
        // lookup fails and the error is only printed.
        Method method = getMethod("onDestroy");
        if (null != method) {
            try {
                method.invoke(mRemoteService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                method = localClass.getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                method.invoke(instance, new Object[] {});
                putMethod("onDestroy", method);
            } catch (Exception e) {
                e.printStackTrace();
            }   
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ProxyServicePlusB", "onCreate");
        // No target is loaded when the system creates the proxy, so this call normally returns at
        // the null check.
        forwardOnCreate();
    }

    /**
     * Does nothing until launchTargetService has set both localClass and instance. The first call
     * after that looks up and caches onCreate, and later calls reuse the cached Method.
     */
    private void forwardOnCreate() {
        if (localClass == null || instance == null) {
            return;
        }
        Method method = getMethod("onCreate");
        if (null != method) {
            try {
                method.invoke(mRemoteService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                method = localClass.getDeclaredMethod("onCreate");
                method.setAccessible(true);
                method.invoke(instance, new Object[] {});
                putMethod("onCreate", method);
            } catch (Exception e) {
                e.printStackTrace();
            }  
        }
    }


    /**
     * Only runs setup while localClass or instance is null, so "extra.class" in later intents has
     * no effect once a target is loaded. A null intent (a restart) loads nothing.
     */
    private void initService(Intent intent) {
    	if(localClass == null || instance == null){
	        // Passed to the target through setService during launch.
	        mDexPath = SdkUtils.getSdkLoadPath();     
	        mClass = intent != null ? intent.getStringExtra("extra.class") : null;
	        Log.d("ProxyServicePlusB", "mClass="+mClass+" mDexPath="+mDexPath);
	        // Only runs while the shared loader is null; a failure is printed and setup goes on,
	        // and getLocalClass prints its own failure if the loader is still null.
	        if(mClassLoader == null){
	        	try {
	        		Commplatform.getInstance().startCotext(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        // Created before launchTargetService so that setDynamicContext is given this context
	        // rather than null.
	        dynamicContext = createContext(this);
	        if(mClass!=null)
	        	launchTargetService(mClass);
    	}
    }   

    @Override
    public IBinder onBind(Intent intent) {
    	Log.d("ProxyServicePlusB", "onBind");
        initService(intent);
        
        // Remains null if no target is loaded, the lookup or call fails, or the target itself
        // returns null.
        IBinder result = null;
        
        Method method = getMethod("onBind");
        if (null != method) {
            try {
                result = (IBinder) method.invoke(mRemoteService, new Object[] {intent});
                Log.d("ProxyServicePlusB", "onBind != null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                method = localClass.getDeclaredMethod("onBind", new Class[] {Intent.class});
                method.setAccessible(true);
                Object r = method.invoke(instance, new Object[] {intent});
                if(r!=null){
                	result = (IBinder) r;
                }
                putMethod("onBind", method);
            } catch (Exception e) {
            	e.printStackTrace();
            }  
        }
        return result;
    }


    /**
     * Ignores null Methods and names already stored, so the first Method stored for a name is the
     * one kept.
     */
    private void putMethod(String methodName, Method method) {
        if (null == mServiceLifecircleMethods
                || null == method
                || mServiceLifecircleMethods.containsKey(methodName)) {
            return;
        }
        mServiceLifecircleMethods.put(methodName, method);
    }

    private Method getMethod(String methodName) {
        Method result = null;
        if (null != mServiceLifecircleMethods
                && mServiceLifecircleMethods.containsKey(methodName)) {
            result = mServiceLifecircleMethods.get(methodName);
        }
        return result;
    }
}
