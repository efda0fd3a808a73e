package com.qualara.adv.util;

import com.qualara.adv.Copyright;
import com.qualara.repository.schema.jaxb.Resource;

import java.io.InputStream;

/**
 * Fetches a repository resource, or its binary content, by URI. Each call takes the caller's
 * authorization and locale as plain strings alongside the URI.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Analytic Object\r\n\r\n\u00a9 Copyright Example Corp. 2013, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public interface IContentRetriever {

    /**
     * Binary content retriever.
     *
     * Returns an InputStream to the binary content at the given resource URI.
     */
    public InputStream getResourceStream(String resourceUri,
            String authorization,
            String locale);

    
    /**
     * Returns the resource at the given resource URI.
     */
    public Resource getResource(String resourceUri,
            String authorization,
            String locale);

}
