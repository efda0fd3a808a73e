/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/** A data model inferred from the rows it describes: one column per row set column. */
public class LocalDataModel implements DataModel {

	private final List<Column> columns = new ArrayList<Column>();

	public LocalDataModel(LocalRowSet rows) {
		for (int col = 0; col < rows.getColumnCount(); col++) {
			columns.add(new LocalColumn(rows, col));
		}
	}

	@Override
	public Iterator<?> columnIterator() {
		return columns.iterator();
	}

	/**
	 * Exactly two distinct values make a flag, the lesser being the false value; other strings make
	 * a set of their distinct values in order; other values make a range from the least to the
	 * greatest.
	 */
	private static class LocalColumn implements Column {

		private final String name;

		private final StorageType storage;

		private final MeasureType measure;

		private Object[] setValues;

		private Object falseFlag, trueFlag, lowerBound, upperBound;

		LocalColumn(LocalRowSet rows, int col) {
			name = rows.getColumnName(col);
			storage = rows.getStorageType(col);
			TreeSet<Object> values = new TreeSet<Object>();
			for (int row = 0; row < rows.getRowCount(); row++) {
				Object value = rows.getValueAt(row, col);
				if (value != null) {
					values.add(value);
				}
			}
			if (values.size() == 2) {
				measure = MeasureType.FLAG;
				falseFlag = values.first();
				trueFlag = values.last();
			} else if (storage == StorageType.STRING) {
				measure = MeasureType.SET;
				setValues = values.toArray();
			} else {
				measure = MeasureType.RANGE;
				lowerBound = values.first();
				upperBound = values.last();
			}
		}

		@Override
		public String getColumnName() {
			return name;
		}

		@Override
		public StorageType getStorageType() {
			return storage;
		}

		@Override
		public MeasureType getMeasureType() {
			return measure;
		}

		@Override
		public ModelingRole getModelingRole() {
			return ModelingRole.INPUT;
		}

		@Override
		public Object[] getSetValues() {
			return setValues;
		}

		@Override
		public Object getFalseFlag() {
			return falseFlag;
		}

		@Override
		public Object getTrueFlag() {
			return trueFlag;
		}

		@Override
		public Object getLowerBound() {
			return lowerBound;
		}

		@Override
		public Object getUpperBound() {
			return upperBound;
		}
	}
}
