/*
 * Builds Hessian client proxies for the report and number-information services. Each proxy comes
 * from a new factory with chunked POST off and a read timeout of 5000. The base address is read
 * from a system property at every call, so changing the property affects proxies built afterwards.
 * The service path is then appended to that address.
 */
package com.zaldanor.mobileassistant.access.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

public class HessianManager {
	private static HessianManager mHessianManager = null;

	/**
	 * The server's address: the system property mobileassistant.server, read at each call.
	 */
	private static String serverUrl() {
		return System.getProperty("mobileassistant.server", "http://service.example/mobileAssistant/service/");
	}
	/**
	 * Passed to setReadTimeout on every factory this class creates.
	 */
	private static final long hessianTimeOut = 5000;

	public HessianProxyFactory createHessianProxyFactory() {
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.setChunkedPost(false);
		factory.setReadTimeout(hessianTimeOut);
		return factory;
	}

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static HessianManager getInstance() {
		if (mHessianManager == null) {
			mHessianManager = new HessianManager();
		}
		return mHessianManager;
	}

	private HessianManager() {
	}

	/**
	 * Appends "reportInfo" directly to the base address, so a value set through the property needs
	 * a trailing slash like the default has. A malformed address surfaces as
	 * MalformedURLException.
	 */
	public HReportService getReportService() throws MalformedURLException {
		HessianProxyFactory factory = createHessianProxyFactory();
		return (HReportService) factory.create(HReportService.class, serverUrl() + "reportInfo",
				HReportService.class.getClassLoader());
	}

	public HNumberInfoService getNumberInfoService() throws MalformedURLException {
		HessianProxyFactory factory = createHessianProxyFactory();
		// Uses the same base address with the "numberInfo" path.
		return (HNumberInfoService) factory.create(HNumberInfoService.class, 
				serverUrl() + "numberInfo",
				HNumberInfoService.class.getClassLoader());
	}
}
