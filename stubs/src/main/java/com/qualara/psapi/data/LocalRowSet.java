/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/** Rows held in memory, so they stay readable after the session that made them is closed. */
public class LocalRowSet implements RowSet {

	private final String[] names;

	private final StorageType[] storages;

	private final List<Object[]> rows;

	public LocalRowSet(String[] names, StorageType[] storages, List<Object[]> rows) {
		this.names = names;
		this.storages = storages;
		this.rows = rows;
	}

	public static LocalRowSet empty() {
		return new LocalRowSet(new String[0], new StorageType[0], new ArrayList<Object[]>());
	}

	/**
	 * Reads a delimited text file whose first line holds the field names. Blank lines are skipped,
	 * values are trimmed and an empty value is null. A column is stored as INTEGER when all its
	 * values read as integers, else as REAL when they read as numbers, else as DATE when they read
	 * as yyyy-MM-dd dates (midnight UTC), else as STRING; a column with no values is STRING.
	 */
	public static LocalRowSet readDelimited(File file, String delimiter) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		String separator = Pattern.quote(delimiter);
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				lines.add(line.split(separator, -1));
			}
		}
		if (lines.isEmpty()) {
			throw new IOException("No field names in " + file);
		}
		String[] names = lines.remove(0);
		StorageType[] storages = new StorageType[names.length];
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int row = 0; row < lines.size(); row++) {
			rows.add(new Object[names.length]);
		}
		for (int col = 0; col < names.length; col++) {
			names[col] = names[col].trim();
			storages[col] = inferStorage(lines, col);
			for (int row = 0; row < lines.size(); row++) {
				rows.get(row)[col] = parse(storages[col], value(lines.get(row), col));
			}
		}
		return new LocalRowSet(names, storages, rows);
	}

	private static StorageType inferStorage(List<String[]> lines, int col) {
		for (StorageType storage : new StorageType[] {StorageType.INTEGER, StorageType.REAL, StorageType.DATE}) {
			boolean fits = false;
			try {
				for (String[] line : lines) {
					String value = value(line, col);
					if (value != null) {
						parse(storage, value);
						fits = true;
					}
				}
			} catch (RuntimeException e) {
				fits = false;
			}
			if (fits) {
				return storage;
			}
		}
		return StorageType.STRING;
	}

	private static String value(String[] line, int col) {
		String value = (col < line.length) ? line[col].trim() : "";
		return value.isEmpty() ? null : value;
	}

	private static Object parse(StorageType storage, String value) {
		if (value == null) {
			return null;
		}
		switch (storage) {
		case INTEGER:
			return Long.valueOf(value);
		case REAL:
			return Double.valueOf(value);
		case DATE:
			return Date.from(LocalDate.parse(value).atStartOfDay(ZoneOffset.UTC).toInstant());
		default:
			return value;
		}
	}

	@Override
	public int getColumnCount() {
		return names.length;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		return rows.get(row)[col];
	}

	@Override
	public String getColumnName(int col) {
		return names[col];
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return storages[col].getValueClass();
	}

	StorageType getStorageType(int col) {
		return storages[col];
	}
}
