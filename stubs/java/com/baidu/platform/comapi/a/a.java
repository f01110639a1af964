// Stand-in for part of the Baidu map SDK (com.baidu.platform.comapi.a.a), which is not available
// here: the owner of the request callback in b.
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

public class a {
    interface a_2 {
        void a(HttpClient.HttpStateError error);

        void a(String result);
    }

    static String access$5100(a owner, String result) {
        return result;
    }
}
