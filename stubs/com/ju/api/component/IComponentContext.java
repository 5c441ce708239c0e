// Stand-in for the Ju component platform's component context, which can't be had here: hands out
// the platform's services by type.
package com.ju.api.component;

public interface IComponentContext {
    <T> T getService(Class<T> clazz);
}
