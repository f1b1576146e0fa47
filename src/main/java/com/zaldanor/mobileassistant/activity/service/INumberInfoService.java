package com.zaldanor.mobileassistant.activity.service;

import com.zaldanor.mobileassistant.access.hessian.HNumberInfoService;

/**
 * providing the number info service
 */
public interface INumberInfoService extends HNumberInfoService {

}
