// Stand-in for com.facebook.FacebookCallback (facebook-core): told how a request such as a login
// ended.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
