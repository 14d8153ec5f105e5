/*
 * Stand-in for ksoap2-android's SoapEnvelope, which no registry here serves: written for this app
 * from its calls, with only the members it uses.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
