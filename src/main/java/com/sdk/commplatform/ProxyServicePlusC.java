/*
 * Serves as an Android Service whose lifecycle calls are relayed to a target service class loaded
 * at runtime from a class loader kept in static fields. The first onStartCommand, onBind or
 * onRebind triggers initService. It reads the class name from the intent's "extra.class" extra and
 * builds a wrapped context. It creates the target with its no-argument constructor, passes it this
 * proxy, the SDK load path and the context by reflection, and replays onCreate. Every callback
 * then finds the target's matching method, calls it, and caches the Method by name so repeat calls
 * skip the lookup. Failures are printed and swallowed, and the proxy's defaults are returned in
 * their place.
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

public class ProxyServicePlusC extends Service{
	
	/**
	 * Static, so all instances of this class share one value; no code in this class assigns it,
	 * and initService only checks it for null.
	 */
	public static ClassLoader mClassLoader;
	/**
	 * Handed along with the class loader to the wrapped context from createContext.
	 */
	public static Resources mResource;
    /**
     * Reflected target methods by name; getMethod returns null for a name not yet stored, which
     * makes callers do a fresh lookup.
     */
    private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();
    /**
     * Refers to the same object as instance once the cast in setRemoteService succeeds; cached
     * methods run on this field, first lookups on instance.
     */
    private Service mRemoteService;
    private Context dynamicContext;
    
    private String mDexPath;
    
    private String mClass;
    
    private Object instance;
    
    /**
     * localClass and instance are null until a load succeeds, and while either is null initService
     * redoes setup on each start, bind or rebind.
     */
    private Class<?> localClass;

    /**
     * If loadClass fails, both fields remain null; if only construction fails, localClass is set
     * but instance is not, so the next initService retries.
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
     * The sequence matters: the target gets this proxy and the path, then the wrapped context, and
     * only after that its onCreate, so it is attached before its own setup. Each attach step has a
     * separate try, so a target that declares neither method is still created and started.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void launchTargetService(String serviceClassName){
    	Method method;
    	Log.d("ProxyServicePlusC", "launchTargetService");
    	try {
    		getLocalClass(serviceClassName);
    		Log.d("ProxyServicePlusC", "instance = "+instance);
            // attach
            try {
            	// getDeclaredMethod only sees methods declared by the target class itself, not
            	// inherited ones; all lookups in this class work this way.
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
            // the system called onCreate before the target was loaded, so pass it on now
            forwardOnCreate();
    	} catch(Exception e) {  
    		e.printStackTrace();
    		return;
    	}
    	method = null;
    	try {
            try {
            	// If the target does not declare onStartCommand, method stays null, putMethod
            	// drops it, and onStartCommand falls back to its default.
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
    	Log.d("ProxyServicePlusC", "setRemoteService");
        try {
            // A target that is not a Service makes the cast throw; the error is printed and
            // mRemoteService keeps its earlier value.
            this.mRemoteService = (Service) instance;
        } catch (ClassCastException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("ProxyServicePlusC", "onStartCommand");
        // Used when no target onStartCommand is cached or its call throws; a target lacking its
        // own onStartCommand gives START_NOT_STICKY (2) on every start.
        int result = Service.START_NOT_STICKY;
        // Must come before the lookup below, because the onStartCommand Method is cached only
        // inside launchTargetService.
        initService(intent);
        Method method = getMethod("onStartCommand");
        if (null != method) {
            try {
            	Log.d("ProxyServicePlusC", "mRemoteService:"+mRemoteService);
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
        // Cached only after a first successful lookup and call, so rebinds before then redo the
        // reflection each time.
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
        // The base Service result, overwritten by the target's answer when that call succeeds.
        boolean result = super.onUnbind(intent);
        Log.d("ProxyServicePlusC", "onUnbind");
        // onUnbind never calls initService; if no target is loaded, localClass is null, the lookup
        // throws, the exception is printed and the base result comes back.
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
        Log.d("ProxyServicePlusC", "onDestroy");
        // The proxy's own teardown runs first, then the target's; if no target is loaded the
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
        Log.d("ProxyServicePlusC", "onCreate");
        // The system creates the proxy before any target is loaded, so this call usually stops at
        // the null check.
        forwardOnCreate();
    }

    /**
     * Has no effect until launchTargetService has set both localClass and instance. The first call
     * afterwards looks up and caches onCreate, and later calls use the cached Method.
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
     * Setup happens only while localClass or instance is null, so after a target is loaded,
     * "extra.class" in later intents is ignored. A null intent (a restart) loads nothing.
     */
    private void initService(Intent intent) {
    	if(localClass == null || instance == null){
	        // Given to the target through setService during launch.
	        mDexPath = SdkUtils.getSdkLoadPath();     
	        mClass = intent != null ? intent.getStringExtra("extra.class") : null;
	        Log.d("ProxyServicePlusC", "mClass="+mClass+" mDexPath="+mDexPath);
	        
	        // Runs only while the shared loader is null; a failure is printed and setup continues,
	        // and getLocalClass prints its own failure if the loader is still null.
	        if(mClassLoader == null){
	        	try {
	        		Commplatform.getInstance().startCotext(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        // Made before launchTargetService so that setDynamicContext receives this context and
	        // not null.
	        dynamicContext = createContext(this);
	        if(mClass!=null)
	        	launchTargetService(mClass);
    	}
    }   

    @Override
    public IBinder onBind(Intent intent) {
    	Log.d("ProxyServicePlusC", "onBind");
        initService(intent);

        // Left null if no target is loaded, the lookup or call fails, or the target itself returns
        // null.
        IBinder result = null;
        
        Method method = getMethod("onBind");
        if (null != method) {
            try {
            	result = (IBinder) method.invoke(mRemoteService, new Object[] {intent});
                Log.d("ProxyServicePlusC", "onBind != null");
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
     * Drops null Methods and names already present, so the first Method stored under a name is
     * kept.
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
