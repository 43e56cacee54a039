// Stand-in for the Umeng push SDK's IUmengRegisterCallback (not served by the registry): the outcome
// of registering the device for pushes.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
