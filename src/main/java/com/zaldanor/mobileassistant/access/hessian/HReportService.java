/*
 * Declares the remote contract for reporting a number with proof.
 */
package com.zaldanor.mobileassistant.access.hessian;

import com.zaldanor.mobileassistant.hessian.so.HProof;

public interface HReportService {
	public int reportWarningNumberWithProof(String number, HProof hproof);
}
