/*
 * Wraps one environment object and hands out its component context, or a platform service looked
 * up through that context; a null environment makes both lookups return null.
 */
package com.ju.api.component;

/**
 * 定义模块与Env的关联关系
 */
public class ComponentEnvHolder<T extends AbsEnv> {
    private T mEnv;

    public ComponentEnvHolder(T env) {
        this.mEnv = env;
    }

    /**
     * @return 返回 env 中的 ComponentContext
     */
    public IComponentContext getComponentContext() {
        return mEnv == null ? null : mEnv.getComponentContext();
    }

    public T getEnv() {
        return mEnv;
    }

    public <T> T getPlatService(Class<T> clazz) {
        return mEnv == null ? null : mEnv.getComponentContext().getService(clazz);
    }

}
