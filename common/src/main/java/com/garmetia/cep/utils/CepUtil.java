package com.garmetia.cep.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CepUtil {

	private static final String JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private CepUtil() {
		throw new IllegalStateException("Cannot create Instance From CepUtil class");
	}

	/**
	 * This host's name, or "unknown" when it cannot be resolved.
	 */
	public static String getSystemName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "unknown";
		}
	}

	/**
	 * Now, as a date text to put in a JSON document, for example 2024-05-02T14:03:11.250+0300.
	 */
	public static String getCurrentJsonDate() {
		return new SimpleDateFormat(JSON_DATE_FORMAT).format(new Date());
	}

	/**
	 * The names of the fields the class itself declares, static ones left out.
	 */
	public static List<String> getNonStaticDeclaredFieldNames(Class<?> clazz) {
		List<String> names = new ArrayList<>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				names.add(field.getName());
			}
		}
		return names;
	}
}
