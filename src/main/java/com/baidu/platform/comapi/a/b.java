package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

/**
 * Relays a request outcome to the callback: errors pass unchanged, successful responses only after
 * parsing.
 */
class b
  extends HttpClient.ProtoResultCallback
{
  final a b;
  final a.a_2 a_4;
  
  b(a outer, a.a_2 callback)
  {
    b = outer;
    a_4 = callback;
  }
  
  @Override
  public void onFailed(HttpClient.HttpStateError error)
  {
    a_4.a(error);
  }
  
  @Override
  public void onSuccess(String result)
  {
    // The raw response is parsed by the owning instance before it is handed on
    a_4.a(a.access$5100(b, result));
  }
}
