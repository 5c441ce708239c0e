// Stand-in for the Ju component platform's result callback, which can't be had here.
package com.ju.api.base;

public interface ICallback {
    void onSuccess(Object object);

    void onFailure(int statusCode, String error_msg);
}
