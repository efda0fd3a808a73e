/*
 * Finds implementations of the ILOG and Modeler extension interfaces through the Java
 * ServiceLoader mechanism. The no-argument getters use loaders created when the class initializes
 * and cache the first provider in a static field for every later call. The ClassLoader variant
 * looks up afresh on each call and caches nothing. Only ILOG lookups fall back to a fixed internal
 * class when the ao.debug environment variable is "true"; all getters throw a RuntimeException
 * when nothing is found.
 */
package com.qualara.adv.util;

import com.qualara.adv.Copyright;
import com.qualara.adv.ext.ilog.AnalyticObjectILogInterface;
import com.qualara.adv.ext.modeler.AnalyticObjectModelerInterface;

import java.util.Iterator;
import java.util.ServiceLoader;

@Copyright(
		"\r\n\r\n" + "Licensed Materials - Property of Example Corp\r\n\r\n" + "Example Products: C&DS Analytic Object\r\n\r\n"
				+ "© Copyright Example Corp. 2012, 2016\r\n\r\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
				+ "Schedule Contract with Example Corp.\r\n\r\n")
public class SPIServiceWrapper {

	/**
	 * Cached results of the no-argument getters; null until the first successful lookup.
	 */
	private static AnalyticObjectILogInterface ilogService = null;

	private static AnalyticObjectModelerInterface modelerService = null;

	/**
	 * Created at class initialization, so they search the thread context class loader current at
	 * that moment.
	 */
	private static ServiceLoader<AnalyticObjectILogInterface> ilogServicesLoader = ServiceLoader
			.load(AnalyticObjectILogInterface.class);

	private static ServiceLoader<AnalyticObjectModelerInterface> modelerServicesLoader = ServiceLoader
			.load(AnalyticObjectModelerInterface.class);

	/**
	 * Looks up through the given class loader on every call and returns the first provider.
	 */
	public static AnalyticObjectILogInterface getIlogService(ClassLoader loader) {

		ServiceLoader<AnalyticObjectILogInterface> servicesLoader = ServiceLoader
				.load(AnalyticObjectILogInterface.class, loader);
		Iterator<AnalyticObjectILogInterface> ilogIt = servicesLoader.iterator();

		AnalyticObjectILogInterface service = null;
		// A provider that fails to instantiate is printed and treated as absent rather than trying
		// the next one.
		if (ilogIt.hasNext()) {
			try {
				service = ilogIt.next();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (service == null) {

			// in debug mode fall back to the internal implementation
			String debug = System.getenv("ao.debug");
			// Reads an environment variable, not a system property; unset or any value other than
			// "true" (case-insensitive) gives false.
			if (Boolean.parseBoolean(debug)) {
				String className = "com.qualara.adv.internal.ext.ilog.impl.AnalyticObjectILogImpl";

				try {

					Class<?> clazz = Class.forName(className);
					service = (AnalyticObjectILogInterface) clazz.newInstance();

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}

		}

		// Callers never receive null: absence always becomes an exception.
		if (service == null)
			throw new RuntimeException("ILOG Service provider is not ready");

		return service;
	}

	/**
	 * Synchronized so concurrent first calls run one lookup and share one instance. A failed
	 * lookup leaves the field null, so the next call retries.
	 */
	public static synchronized AnalyticObjectILogInterface getIlogService() {

		if (ilogService == null) {
			Iterator<AnalyticObjectILogInterface> ilogIt = ilogServicesLoader.iterator();
			if (ilogIt.hasNext()) {
				try {
					ilogService = ilogIt.next();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (ilogService == null) {

				String debug = System.getenv("ao.debug");
				if (Boolean.parseBoolean(debug)) {
					String className = "com.qualara.adv.internal.ext.ilog.impl.AnalyticObjectILogImpl";

					try {

						Class<?> clazz = Class.forName(className);
						ilogService = (AnalyticObjectILogInterface) clazz.newInstance();

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
				}

			}

			if (ilogService == null)
				throw new RuntimeException("ILOG Service provider is not ready");
		}

		return ilogService;
	}

	/**
	 * Works like the cached ILOG getter, except that no debug fallback class is tried.
	 */
	public static synchronized AnalyticObjectModelerInterface getModelerService() {

		if (modelerService == null) {
			Iterator<AnalyticObjectModelerInterface> modelerIt = modelerServicesLoader.iterator();
			if (modelerIt.hasNext()) {
				try {
					modelerService = modelerIt.next();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (modelerService == null)
				throw new RuntimeException("Modeler Service provider is not ready");
		}

		return modelerService;

	}

}
