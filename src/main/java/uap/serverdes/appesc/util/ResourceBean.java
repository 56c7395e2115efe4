/*
 * The resources block: J2SE runtime, login jar and optional zip. JAXB leaves a null zip out of the
 * XML, and getCurESCParamVO reads its absence as mode 1. updateIPInfo replaces the J2SE for each
 * client.
 */
package uap.serverdes.appesc.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
class ResourceBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private J2SE j2se;
    private JAR jar;
    private Zip zip;

    public Zip getZip() {
        return zip;
    }

    public void setZip(Zip zip) {
        this.zip = zip;
    }

    public J2SE getJ2se() {
        return j2se;
    }

    public void setJ2se(J2SE j2se) {
        this.j2se = j2se;
    }

    public JAR getJar() {
        return jar;
    }

    public void setJar(JAR jar) {
        this.jar = jar;
    }
}
