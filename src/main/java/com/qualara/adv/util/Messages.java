package com.qualara.adv.util;

import com.qualara.adv.Copyright;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks message texts up in the bundle com/qualara/adv/util/messages.properties. A missing key
 * gives the key between '!' marks.
 */
@Copyright("Copyright Example Corp.")
public class Messages
{
	private static final String BUNDLE_NAME = "com.qualara.adv.util.messages"; //$NON-NLS-1$
	
	private Messages()
	{
	}
	
	/**
	 * The text in the default locale.
	 */
	public static String getString(String key)
	{
		return getString(key, Locale.getDefault());
	}
	
	/**
	 * The text in the given locale, falling back to the default locale and then to the base
	 * bundle. A null locale means the default one.
	 */
	public static String getString(String key, Locale locale)
	{
		try
		{
			return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
