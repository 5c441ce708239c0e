/*
 * Abstract sampler action base whose constructor accepts a monitor record; subclasses supply
 * doSamplerAction.
 */
package com.torrono.tv.lib.core.performance.Intercepter;

import com.torrono.tv.lib.core.performance.view.IMonitorRecord;

public abstract class BaseSamplerAction implements ISamplerAction {

    public BaseSamplerAction(IMonitorRecord record){
    }

}
