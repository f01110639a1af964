// Stand-in for the Tencent identity (authsdk) SDK, which is not available here.
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    void onIdentityResult(Intent data);
}
