/*
 * Contract for one sampling step, run through its single no-argument doSamplerAction method.
 */
package com.torrono.tv.lib.core.performance.Intercepter;

public interface ISamplerAction {

    void doSamplerAction();
}
