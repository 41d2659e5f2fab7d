/*
 * Empty subclass of the push library's JCommonService; all behavior is inherited.
 */
package com.calsavan.service;

import cn.jpush.android.service.JCommonService;

public class PluginHuaweiPlatformsService extends JCommonService {
}
