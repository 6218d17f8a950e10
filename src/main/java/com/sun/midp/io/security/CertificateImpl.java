/*
 * Holds one server certificate's details as plain values supplied at construction and returned
 * unchanged by the getters, with no parsing or checking of their contents.
 */
package com.sun.midp.io.security;

import javax.microedition.pki.Certificate;

public class CertificateImpl implements Certificate {
    /**
     * These fields are package-visible and not final, so other classes in this package can read or
     * change them after construction, and the getters then report the changed values.
     */
    String certSubject;
    String certIssuer;
    String certType;
    String certVersion;
    String certSigAlgName;
    /**
     * The validity bounds are stored exactly as passed in; nothing here converts their units or
     * checks their order.
     */
    long certNotBefore;
    long certNotAfter;
    String certSerialNumber;
    
    /**
     * Any argument may be null and is stored as given.
     */
    public CertificateImpl(String certSubject, String certIssuer,
                           String certType, String certVersion,
                           String certSigAlgName, long certNotBefore,
                           long certNotAfter, String certSerialNumber) {
        this.certSubject      = certSubject;
        this.certIssuer       = certIssuer;
        this.certType         = certType;
        this.certVersion      = certVersion;
        this.certSigAlgName   = certSigAlgName;
        this.certNotBefore    = certNotBefore;
        this.certNotAfter     = certNotAfter;
        this.certSerialNumber = certSerialNumber;
    }
        
    public String getSubject()  {
        return certSubject;
    }
    
    public String getIssuer()  {
        return certIssuer;
    }
    
    public String getType()  {
        return certType;
    }
    
    public String getVersion()  {
        return certVersion;
    }
    
    public String getSigAlgName()  {
        return certSigAlgName;
    }
    
    public long getNotBefore()  {
        return certNotBefore;
    }
    
    public long getNotAfter()  {
        return certNotAfter;
    }
    
    public String getSerialNumber()  {
        return certSerialNumber;
    }
    
}
