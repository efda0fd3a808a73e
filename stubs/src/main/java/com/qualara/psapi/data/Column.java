/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

import com.qualara.clementine.component.Field;

/** A column of a data model: storage, measure, role and the values the measure records. */
public interface Column extends Field {

	StorageType getStorageType();

	MeasureType getMeasureType();

	ModelingRole getModelingRole();

	/** The distinct values of a set, else null. */
	Object[] getSetValues();

	Object getFalseFlag();

	Object getTrueFlag();

	Object getLowerBound();

	Object getUpperBound();
}
