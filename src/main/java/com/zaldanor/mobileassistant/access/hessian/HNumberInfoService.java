/*
 * Declares the remote number-information contract, for single and batched lookups; HessianManager
 * builds its client proxy.
 */
package com.zaldanor.mobileassistant.access.hessian;

import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;

import java.util.List;

public interface HNumberInfoService {
	public HNumberInfo getNumberInformation(String number);
	
	public List<HNumberInfo> getNumberInformations(List<String> numbers);
}
