/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope, which no registry here serves: writes
 * the SOAP 1.1 request around a SoapObject and reads the result, or the fault, from the answer.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element takes the request's namespace as its default namespace. */
    public boolean dotNet;
    private SoapObject request;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    public Object getResponse() {
        return response;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        if (dotNet) {
            xml.setPrefix("", request.namespace);
        }
        xml.startTag(request.namespace, request.name);
        for (int i = 0; i < request.names.size(); i++) {
            Object value = request.values.get(i);
            xml.startTag(request.namespace, request.names.get(i));
            if (value != null) {
                xml.text(value.toString());
            }
            xml.endTag(request.namespace, request.names.get(i));
        }
        xml.endTag(request.namespace, request.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the first child of the Body's response element; a Fault is thrown as an IOException. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        response = null;
        while (!(xml.next() == XmlPullParser.START_TAG && "Body".equals(xml.getName()))) {
            if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("No SOAP Body in the answer");
            }
        }
        xml.nextTag();
        if ("Fault".equals(xml.getName())) {
            String fault = "SOAP fault";
            while (!(xml.next() == XmlPullParser.END_TAG && "Fault".equals(xml.getName()))) {
                if (xml.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(xml.getName())) {
                    fault = xml.nextText();
                }
            }
            throw new IOException(fault);
        }
        if (xml.nextTag() == XmlPullParser.START_TAG) {
            response = new SoapPrimitive(xml.nextText());
        }
    }
}
