/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

public interface DataModelFactory {

	String dataModelToXML(DataModel model) throws Exception;
}
