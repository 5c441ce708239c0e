// Stand-in for the Ju component platform's module environment, which can't be had here: the
// environment a module runs in holds its component context.
package com.ju.api.component;

public abstract class AbsEnv {
    public abstract IComponentContext getComponentContext();
}
