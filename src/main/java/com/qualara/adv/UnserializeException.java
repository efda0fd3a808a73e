/*
 * Checked exception declared by the parse methods of AnalyticDataViewParser and by the factory
 * overload that builds from an InputStream; each constructor hands its message and cause straight
 * to Exception.
 */
package com.qualara.adv;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public class UnserializeException extends Exception {

    /**
     * A fixed serialization id keeps the serialized form of this exception stable across builds as
     * long as the class shape holds.
     */
    private static final long serialVersionUID = 3499580302546081862L;

    public UnserializeException() {
        super();
    }

    public UnserializeException(String message) {
        super(message);
    }

    public UnserializeException(Throwable throwable) {
        super(throwable);
    }

    public UnserializeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
