package com.renrirel.dorrerio.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务，可以在这里订阅推送消息，或其他功能
 */
public class PushService extends JCommonService {

}
