// Stand-in for the maker's common library (not served by any registry): only what the repositories call.
package com.jz.common.utils.collection;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class ArrayMapTools {

	public static boolean isNotEmpty(Collection<?> collection) {
		return CollectionUtils.isNotEmpty(collection);
	}
}
