/*
 * Extends the JPush library's JCommonService and adds no members, so all of its behavior is
 * inherited.
 */
package com.neusoft.gopaycz.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
