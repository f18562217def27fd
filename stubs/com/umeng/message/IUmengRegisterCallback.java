// Stand-in for the Umeng push SDK (not served): the answer to PushAgent.register, this device's token.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);
}
