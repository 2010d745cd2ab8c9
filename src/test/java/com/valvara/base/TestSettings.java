package com.valvara.base;

import com.valvara.app.vo.AppSettingsImpl;
import com.valvara.base.vo.AppSettings;
import com.valvara.base.vo.ApplicationDetails;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets a test run the app under other settings: the edition's AppSettingsImpl answers every
 * setting but the ones given. Tests that call {@link #override} call {@link #reset} afterwards,
 * as the settings are static and the sandbox is shared.
 */
public final class TestSettings {

	private TestSettings() {
	}

	/** Pairs of setting method name and the value it answers, e.g. ("getMarketName", AMAZON). */
	public static void override(Object... nameValuePairs) {
		final AppSettings real = new AppSettingsImpl();
		final Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			values.put((String) nameValuePairs[i], nameValuePairs[i + 1]);
		}
		set((AppSettings) Proxy.newProxyInstance(AppSettings.class.getClassLoader(),
				new Class<?>[] { AppSettings.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (values.containsKey(method.getName())) {
							return values.get(method.getName());
						}
						return method.invoke(real, args);
					}
				}));
	}

	public static void reset() {
		set(new AppSettingsImpl());
	}

	private static void set(AppSettings settings) {
		try {
			Field field = ApplicationDetails.class.getDeclaredField("appSettings");
			field.setAccessible(true);
			field.set(null, settings);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
