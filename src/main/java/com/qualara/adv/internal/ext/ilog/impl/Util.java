/*
 * Static helpers for handling BOM files: loading a bundled BOM resource into memory, turning a
 * list of archive entry paths into distinct model names, and deciding whether a BOM class member
 * is a collection. The suffix constants and the derived suffix length are shared state these
 * helpers rely on.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import com.qualara.adv.Copyright;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassMemberType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Sample Component\r\n\r\n\u00a9 Copyright Example Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class Util {

	public static final String VOC_FILE_SUFFIX = ".voc";

	public static final String BOM_FILE_SUFFIX = ".bom";

	public static final String B2X_FILE_SUFFIX = ".b2x";

	/**
	 * A fresh random UUID string on every call; VocParser uses it to stamp vocabularies.
	 */
	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * @param fileName
	 * @return new ByteArrayInputStream(bytes);
	 */
	public static ByteArrayInputStream getStream(String fileName) {
		ByteArrayInputStream stream = null;
		InputStream inStream = null;
		try {
			// The resource is looked up under the classpath folder "boms/" and read fully into
			// memory, so the returned stream no longer depends on the closed input stream; on an
			// IOException the result stays null.
			inStream = Util.class.getClassLoader().getResourceAsStream("boms/" + fileName);
			stream = new ByteArrayInputStream(IOUtils.toByteArray(inStream));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(inStream);
		}
		return stream;
	}

	/**
	 * @param fileEntryPaths
	 * @return the model names of the bom entries
	 */
	public static String[] collectModelNames(List<String> fileEntryPaths) {
		// A null list yields an empty array rather than null.
		if (fileEntryPaths == null)
			return new String[] {};

		Set<String> modelNames = new HashSet<String>();

		for (String filePath : fileEntryPaths) {
			// The suffix test ignores case, so "Loan.BOM" and "Loan.bom" both count; names go into
			// a set, so duplicates collapse and the array order is not defined.
			boolean isBom = filePath.toLowerCase().endsWith(BOM_FILE_SUFFIX);
			if (isBom) {
				String modelName = getModelName(filePath);
				modelNames.add(modelName);
			}
		}

		return modelNames.toArray(new String[] {});
	}
	
	
	/**
	 * Length of ".bom", which is 4; getModelName strips this many characters whatever suffix the
	 * name actually has.
	 */
	static private int suffixLength =  BOM_FILE_SUFFIX.length();

	/**
	 * @param filePath
	 * @return the file name without its suffix
	 */
	public static String getModelName(String filePath) {
		String name = getModelNameWithSuffix(filePath);
		// Example: "boms/Loan.bom" gives "Loan.bom" from getModelNameWithSuffix, and cutting 4
		// characters leaves "Loan".
		return name.substring(0,name.length()-suffixLength);
	}

	public static String getModelNameWithSuffix(String filePath) {
		// Only "/" is treated as a separator; a path without one is returned whole.
		int index = filePath.lastIndexOf("/");
		if (index != -1) {
			return filePath.substring(index + 1);
		}
		return filePath;
	}
	
	public static boolean isCollectionAttribute(BomClassMemberType attr) {
		if (attr == null || !(attr instanceof BaseMemberAttribute)) {
			return false;
		}
		
		BaseMemberAttribute baseAttr = (BaseMemberAttribute) attr;
		// A member counts as a collection if it has a non-blank relationship id or if its
		// collection flag is Boolean true; a null flag is treated as false.
		if (StringUtils.isNotBlank(baseAttr.getRelationshipId())
				|| baseAttr.isCollection() != null && baseAttr.isCollection() == true) {
			return true;
		}
		return false;
	}
}
