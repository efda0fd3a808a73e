package com.qualara.adv.util;

import com.qualara.adv.Copyright;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassMemberType;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Vocalization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers shared by the builder, the parser, the XSD generator and the ILOG extension.
 */
@Copyright("Copyright Example Corp.")
public class AOUtil
{
	private static final String COLLECTION_SUFFIX = "[]";
	private static final String NAMESPACE_BASE = "http://xom.example/";
	private static final String DEFAULT_PACKAGE_NAMESPACE = "http://xom.example/default";
	/**
	 * The holder role of a sentence, written "{this}" or "{this,PARTITIVE_ARTICLE}".
	 */
	private static final Pattern OBJECT_PLACEHOLDER = Pattern.compile("\\{this(,[^}]*)?\\}");
	
	/**
	 * A fresh unique id for classes, attributes, plans, branches and relationships.
	 */
	public static String id()
	{
		return UUID.randomUUID().toString();
	}
	
	/**
	 * For example ("en", "US") gives "en_US" and ("en", "") gives "en", the form the vocabulary
	 * file names carry.
	 */
	public static String getLanguageDenoter(String language, String country)
	{
		if (StringUtils.isEmpty(country))
		{
			return language;
		}
		return new StringBuilder(language).append('_').append(country).toString();
	}
	
	/**
	 * The inverse of getLanguageDenoter: "en_US" gives Locale("en", "US") and "en" gives
	 * Locale("en").
	 */
	public static Locale getLocale(String languageDenoter)
	{
		String[] parts = languageDenoter.split("_", 3);
		switch (parts.length)
		{
			case 1:
				return new Locale(parts[0]);
			case 2:
				return new Locale(parts[0], parts[1]);
			default:
				return new Locale(parts[0], parts[1], parts[2]);
		}
	}
	
	/**
	 * The first vocalization in the list whose denoter matches, ignoring case, or null. The
	 * vocalization itself is returned, so changes to it stay in the list.
	 */
	public static Vocalization getVocByLanguageDenoter(List<Vocalization> vocs, String languageDenoter)
	{
		if (vocs == null)
		{
			return null;
		}
		for (Vocalization voc : vocs)
		{
			if (voc.getLanguageDenoter() != null && voc.getLanguageDenoter().equalsIgnoreCase(languageDenoter))
			{
				return voc;
			}
		}
		return null;
	}
	
	/**
	 * package + "." + class name, or the bare class name in the default package.
	 */
	public static String getQualifiedName(BomClassType bomClass)
	{
		if (StringUtils.isEmpty(bomClass.getPackage()))
		{
			return bomClass.getClassName();
		}
		return new StringBuilder(bomClass.getPackage()).append('.').append(bomClass.getClassName()).toString();
	}
	
	/**
	 * Makes a legal Java class name of a field name: every character that cannot be part of an
	 * identifier becomes '_', and a '_' goes in front when the name would start with a character
	 * that cannot start one, or would be a keyword. For example "1st choice" gives "_1st_choice".
	 */
	public static String changeToLegalJavaClassName(String name)
	{
		StringBuilder legal = new StringBuilder();
		if (name != null)
		{
			for (int i = 0; i < name.length(); i++)
			{
				char c = name.charAt(i);
				legal.append(Character.isJavaIdentifierPart(c) ? c : '_');
			}
		}
		if (legal.length() == 0 || !Character.isJavaIdentifierStart(legal.charAt(0)) || SourceVersion.isKeyword(legal))
		{
			legal.insert(0, '_');
		}
		return legal.toString();
	}
	
	/**
	 * Replaces the holder role of a vocabulary sentence, "{this}" or "{this,PARTITIVE_ARTICLE}",
	 * with the class name. For example "{amount} of {this}" and class Order give
	 * "{amount} of Order".
	 */
	public static String replaceObjectName(String className, String vocText)
	{
		return OBJECT_PLACEHOLDER.matcher(vocText).replaceAll(Matcher.quoteReplacement(className));
	}
	
	/**
	 * Removes the braces left around the other roles, so "{amount} of Order" reads
	 * "amount of Order".
	 */
	public static String replaceBrace(String vocText)
	{
		return StringUtils.replaceChars(vocText, "{}", null);
	}
	
	/**
	 * The namespace of a BOM package's schema. Each package gets its own, for example "a.b" gives
	 * "http://xom.example/a/b"; the default package gives "http://xom.example/default", which no
	 * package can take because "default" is a Java keyword.
	 */
	public static String getNameSpace(String packageName)
	{
		if (StringUtils.isEmpty(packageName))
		{
			return DEFAULT_PACKAGE_NAMESPACE;
		}
		return NAMESPACE_BASE + packageName.replace('.', '/');
	}
	
	/**
	 * The classes by package, in the order the packages and classes first appear. The default
	 * package is keyed "".
	 */
	public static Map<String, Set<BomClassType>> groupBomClasses(List<BomClassType> bomClasses)
	{
		Map<String, Set<BomClassType>> groups = new LinkedHashMap<String, Set<BomClassType>>();
		if (bomClasses == null)
		{
			return groups;
		}
		for (BomClassType bomClass : bomClasses)
		{
			String packageName = StringUtils.defaultString(bomClass.getPackage());
			Set<BomClassType> group = groups.get(packageName);
			if (group == null)
			{
				group = new LinkedHashSet<BomClassType>();
				groups.put(packageName, group);
			}
			group.add(bomClass);
		}
		return groups;
	}
	
	/**
	 * For each package, the other packages of groups holding a class that one of its exported
	 * attributes is typed with (a collection counts by its element type). The class is looked up
	 * by qualified name in bomClasses.
	 */
	public static Map<String, Set<String>> analyzeRelationship(Map<String, Set<BomClassType>> groups, List<BomClassType> bomClasses)
	{
		Map<String, String> packageByClass = new HashMap<String, String>();
		for (BomClassType bomClass : bomClasses)
		{
			packageByClass.put(getQualifiedName(bomClass), StringUtils.defaultString(bomClass.getPackage()));
		}
		Map<String, Set<String>> relationship = new LinkedHashMap<String, Set<String>>();
		for (Map.Entry<String, Set<BomClassType>> group : groups.entrySet())
		{
			Set<String> referenced = new LinkedHashSet<String>();
			for (BomClassType bomClass : group.getValue())
			{
				for (BomClassMemberType attr : getExportBaseMemberAttribute(bomClass.getBaseMemberAttribute()))
				{
					String referencedPackage = attr.getType() == null ? null : packageByClass.get(getRawType(attr.getType()));
					if (referencedPackage != null && !referencedPackage.equals(group.getKey()) && groups.containsKey(referencedPackage))
					{
						referenced.add(referencedPackage);
					}
				}
			}
			relationship.put(group.getKey(), referenced);
		}
		return relationship;
	}
	
	/**
	 * The base attributes that are exported, in list order: all but those carrying a
	 * MODELER_TYPE property (key compared ignoring case), as the BOM export leaves them out.
	 */
	public static List<BomClassMemberType> getExportBaseMemberAttribute(List<BaseMemberAttribute> baseMemberAttributes)
	{
		List<BomClassMemberType> attrs = new ArrayList<BomClassMemberType>();
		for (BaseMemberAttribute attr : baseMemberAttributes)
		{
			boolean export = true;
			for (PropertyType property : attr.getProperties())
			{
				if (OverrideKeysType.MODELER_TYPE.toString().equalsIgnoreCase(property.getKey()))
				{
					export = false;
					break;
				}
			}
			if (export)
			{
				attrs.add(attr);
			}
		}
		return attrs;
	}
	
	/**
	 * The BOM import records a collection attribute as its element type plus "[]", e.g.
	 * "com.acme.Order[]".
	 */
	public static boolean isCollectionAttribute(String type)
	{
		return type != null && type.endsWith(COLLECTION_SUFFIX);
	}
	
	/**
	 * The element type of a collection type, e.g. "com.acme.Order[]" gives "com.acme.Order"; any
	 * other type is returned unchanged.
	 */
	public static String getRawType(String type)
	{
		if (isCollectionAttribute(type))
		{
			return type.substring(0, type.length() - COLLECTION_SUFFIX.length());
		}
		return type;
	}
}
