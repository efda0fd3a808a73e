package com.qualara.adv.util;

import com.qualara.adv.Copyright;

import javax.lang.model.SourceVersion;

/**
 * Checks BOM class and attribute names: each must be a legal Java identifier (the package is
 * named separately). Null or empty names are not legal, and nothing here throws.
 */
@Copyright("Copyright Example Corp.")
public class BomClassNamingValidator
{
	public boolean validateBomClassName(String className)
	{
		return isLegalIdentifier(className);
	}
	
	public boolean validateAttributeName(String attrName)
	{
		return isLegalIdentifier(attrName);
	}
	
	private boolean isLegalIdentifier(String name)
	{
		return name != null && SourceVersion.isIdentifier(name) && !SourceVersion.isKeyword(name);
	}
}
