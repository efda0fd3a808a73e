package com.qualara.adv;

import com.qualara.adv.internal.AnalyticDataViewBuilderImpl;
import com.qualara.adv.schema.jaxb.AnalyticDataView;

import java.io.InputStream;

/**
 * The Factory class of {@link AnalyticDataViewBuilder}.
 * 
 */
@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public class AnalyticDataViewBuilderFactory {
    /**
     * Create an {@link AnalyticDataViewBuilder} object.
     * 
     * @return {@link AnalyticDataViewBuilder} - object
     */
    public static final AnalyticDataViewBuilder newInstance() {
        // Each call creates a new builder, so no state is shared between callers.
        return new AnalyticDataViewBuilderImpl();
    }

    /**
     * Create an {@link AnalyticDataViewBuilder} object.
     *
     * @param adv {@link AnalyticDataView} - object
     *
     * @return {@link AnalyticDataViewBuilder} object
     */
    public static final AnalyticDataViewBuilder newInstance(AnalyticDataView adv) {
        // Starts the builder from an existing view instead of an empty one.
        return new AnalyticDataViewBuilderImpl(adv);
    }

    /**
     * Create an {@link AnalyticDataViewBuilder} object.
     * 
     * @return {@link AnalyticDataViewBuilder} - object
     */
    public static final AnalyticDataViewBuilder newInstance(InputStream input) throws UnserializeException {
        // Content that cannot be read as a view raises the checked UnserializeException.
        return new AnalyticDataViewBuilderImpl(input);
    }
}
