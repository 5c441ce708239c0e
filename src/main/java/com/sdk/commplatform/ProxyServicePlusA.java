/*
 * Acts as an Android Service that relays its lifecycle to a target service class loaded at runtime
 * through a class loader held in static fields. The first onStartCommand, onBind or onRebind runs
 * initService. It reads the class name from the intent's "extra.class" extra and builds a wrapped
 * context. It then creates the target through its no-argument constructor, hands it this proxy,
 * the SDK load path and that context by reflection, and replays onCreate on it. Each lifecycle
 * callback looks up the matching method on the target, invokes it, and keeps the Method in a
 * name-keyed map so later calls skip the lookup. Failures are printed and swallowed, leaving the
 * proxy's own default results.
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

public class ProxyServicePlusA extends Service{
	
	/**
	 * Static, so one value is shared by every instance of this class; nothing in this class
	 * assigns it, and initService only checks it for null.
	 */
	public static ClassLoader mClassLoader;
	/**
	 * Passed with the class loader into the wrapped context built by createContext.
	 */
	public static Resources mResource;
    /**
     * Reflected target methods by name; getMethod returns null for a name not yet stored, which
     * sends callers to a fresh lookup.
     */
    private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();
    /**
     * Holds the same object as instance once the cast in setRemoteService succeeds; cached methods
     * are invoked on this field, first lookups on instance.
     */
    private Service mRemoteService;
    private Context dynamicContext;
    
    private String mDexPath;
    
    private String mClass;
    
    private Object instance;
    
    /**
     * localClass and instance stay null until a load succeeds, and while either is null
     * initService repeats setup on every start, bind or rebind.
     */
    private Class<?> localClass;

    /**
     * If loadClass fails, both fields stay null; if only construction fails, localClass is set but
     * instance is not, so the next initService tries again.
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
     * Order matters: the target gets this proxy and the path, then the wrapped context, and only
     * then its onCreate, so it is attached before its own setup runs. Each attach step has its own
     * try, so a target that declares neither method is still created and started.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void launchTargetService(String serviceClassName){
    	Method method;
    	Log.d("ProxyServicePlusA", "launchTargetService");
    	try {
    		getLocalClass(serviceClassName);
    		Log.d("ProxyServicePlusA", "instance = "+instance);
            // attach
            try {
            	// getDeclaredMethod finds only methods the target class declares itself, not
            	// inherited ones; every lookup in this class works the same way.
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
            	// If the target does not declare onStartCommand, method stays null, putMethod
            	// ignores it, and onStartCommand falls back to its default result.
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
    	Log.d("ProxyServicePlusA", "setRemoteService");
        try {
            // When the target is not a Service the cast throws, the error is printed and
            // mRemoteService keeps its previous value.
            this.mRemoteService = (Service) instance;
        } catch (ClassCastException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("ProxyServicePlusA", "onStartCommand");
        // Returned when no target onStartCommand is cached or its call throws; a target without
        // its own onStartCommand yields START_NOT_STICKY (2) on every start.
        int result = Service.START_NOT_STICKY;
        // Must run before the lookup below, because the onStartCommand Method is only cached
        // during launchTargetService.
        initService(intent);
        Method method = getMethod("onStartCommand");
        if (null != method) {
            try {
            	Log.d("ProxyServicePlusA", "mRemoteService:"+mRemoteService);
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
        // Stored only after a first successful lookup and call, so each rebind before then repeats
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
        // The base Service result, replaced by the target's answer when that call succeeds.
        boolean result = super.onUnbind(intent);
        Log.d("ProxyServicePlusA", "onUnbind");
        // onUnbind does not run initService; with no target loaded, localClass is null, the lookup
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
        Log.d("ProxyServicePlusA", "onDestroy");
        // The proxy's own teardown runs first, then the target's; with no target loaded the lookup
        // fails and the error is only printed.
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
        Log.d("ProxyServicePlusA", "onCreate");
        // When the system creates the proxy no target is loaded yet, so this call usually returns
        // at the null check.
        forwardOnCreate();
    }

    /**
     * A no-op until launchTargetService has set both localClass and instance. After that, the
     * first call looks up and caches onCreate, and later calls use the cached Method.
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
     * Setup runs only while localClass or instance is null, so once a target is loaded the
     * "extra.class" of later intents is ignored. A null intent (a restart) loads nothing.
     */
    private void initService(Intent intent) {
    	if(localClass == null || instance == null){
	        // Handed to the target through setService during launch.
	        mDexPath = SdkUtils.getSdkLoadPath();     
	        mClass = intent != null ? intent.getStringExtra("extra.class") : null;
	        Log.d("ProxyServicePlusA", "mClass="+mClass+" mDexPath="+mDexPath);
	        
	        // Runs only while the shared loader is null; any failure is printed and setup
	        // continues, and getLocalClass prints its own failure if the loader is still null.
	        if(mClassLoader == null){
	        	try {
	        		Commplatform.getInstance().startCotext(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        // Built before launchTargetService so that setDynamicContext receives this context and
	        // not null.
	        dynamicContext = createContext(this);
	        if(mClass!=null)
	        	launchTargetService(mClass);
    	}
    }   

    @Override
    public IBinder onBind(Intent intent) {
    	Log.d("ProxyServicePlusA", "onBind");
        initService(intent);

        // Stays null when no target is loaded, the lookup or call fails, or the target itself
        // returns null.
        IBinder result = null;
        
        Method method = getMethod("onBind");
        if (null != method) {
            try {
                result = (IBinder) method.invoke(mRemoteService, new Object[] {intent});
                Log.d("ProxyServicePlusA", "onBind != null");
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


    private void putMethod(String methodName, Method method) {
        // Skips null Methods and names already present, so the first stored Method for a name is
        // kept.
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
