package com.torrono.tv.lib.plugin.handler.am;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerCallbackHandlerApi22 extends ActivityManagerCallbackHandlerDefault {
	
	public static final String TAG = "ActivityManagerCallbackHandlerApi22";

    public ActivityManagerCallbackHandlerApi22(Context base) {
    	super(base);
    }

    public static ActivityManagerCallbackHandlerApi22 newInstance(Context context) {
        return new ActivityManagerCallbackHandlerApi22(context);
    }
    
    /**
     * Replaces every intent carrying a rawIntent extra with a ReferrerIntent that wraps the real
     * intent and keeps the original referrer. Intents without rawIntent are dropped from the new
     * list. Returns false; when none qualify the list is left unchanged, otherwise it is swapped.
     */
    @Override
    protected boolean handleNewIntent(Message msg) {
    	// API 22
		Class<?> newIntentDataClazz = ReflectionUtils.getClass("android.app.ActivityThread$NewIntentData");
		
		Class<?> referrerIntentClazz = ReflectionUtils.getClass("com.android.internal.content.ReferrerIntent");
		
		List<Intent> mIntents = (List<Intent>)ReflectionUtils.getField(newIntentDataClazz, "intents", msg.obj);
		
		List<Object> newMIntents = new ArrayList<Object>(1);
		
		for (Intent intent : mIntents) {
			Intent rawIntent = intent.getParcelableExtra("rawIntent");
			if (rawIntent == null) {
				continue;
			}
			// Read from the incoming ReferrerIntent so that the referrer survives the rewrap.
			String mReferrer = (String)ReflectionUtils.getField(referrerIntentClazz, "mReferrer", intent);
			
			Object referrerIntent = ReflectionUtils.invokeNewInstance(referrerIntentClazz, new Class<?>[]{Intent.class, String.class}, new Object[]{rawIntent, mReferrer});
			
			newMIntents.add(referrerIntent);
		}
		
		if (newMIntents.size() <=0 ) {			
			return false;
		}
		
		ReflectionUtils.setField(newIntentDataClazz, "intents", msg.obj, newMIntents);
		
		return false;
    }
}
