/*
 * Stand-in for the maker's shared text helper (com.qualara.util.text.StringUtil): a small working
 * replacement written from this project's call sites, not the real library.
 */
package com.qualara.util.text;

public class StringUtil
{
	/**
	 * Fills each "{n}" with String.valueOf(args[n]). Inserted text is not scanned again, and any
	 * other brace text (such as "{this}", or "{n}" with no argument n) and apostrophes stay as
	 * written.
	 */
	public static String format(String pattern, Object... args)
	{
		if (pattern == null || args == null || args.length == 0)
		{
			return pattern;
		}
		StringBuilder result = new StringBuilder(pattern.length());
		int i = 0;
		while (i < pattern.length())
		{
			char c = pattern.charAt(i);
			int close = c == '{' ? pattern.indexOf('}', i + 1) : -1;
			if (close > i + 1 && isDigits(pattern, i + 1, close))
			{
				String digits = pattern.substring(i + 1, close);
				int index = digits.length() < 10 ? Integer.parseInt(digits) : Integer.MAX_VALUE;
				if (index < args.length)
				{
					result.append(String.valueOf(args[index]));
					i = close + 1;
					continue;
				}
			}
			result.append(c);
			i++;
		}
		return result.toString();
	}

	private static boolean isDigits(String text, int start, int end)
	{
		for (int i = start; i < end; i++)
		{
			char c = text.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
		}
		return true;
	}
}
