/*
 * Collects the security details of an open socket by calling the native loadSecurityInfo, which
 * must fill every field before the constructor goes on. The certificate fields are then wrapped in
 * a CertificateImpl, and the getters return this snapshot as it was taken at construction.
 */
package com.sun.midp.io.security;

import javax.microedition.io.SecurityInfo;
import javax.microedition.pki.Certificate;

public class SecurityInfoImpl implements SecurityInfo {
    
    String       cipherSuite;
    String       protocolVersion;
    String       protocolName;
    String       certSubject;
    String       certIssuer;
    String       certType;
    String       certVersion;
    String       certSigAlgName;
    long         certNotBefore;
    long         certNotAfter;
    String       certSerialNumber;
    Certificate  cert;
    
    /**
     * The native load must leave certSubject non-null, or the replace call below throws a
     * NullPointerException.
     */
    public SecurityInfoImpl(int socket) {
        loadSecurityInfo(socket);
        // replace the \n character with ;
        // so the subject fits on a single line
        certSubject = certSubject.replace('\n', ';');
        
        cert = new CertificateImpl(
                certSubject,
                certIssuer,
                certType,
                certVersion,
                certSigAlgName,
                certNotBefore,
                certNotAfter,
                certSerialNumber);
    }
    
    public Certificate getServerCertificate() {
        return cert;
    }
    
    public String getProtocolVersion() {
        return protocolVersion;
    }
    
    public String getProtocolName() {
        return protocolName;
    }
    
    public String getCipherSuite() {
        return cipherSuite;
    }
    
    /**
     * Java code assigns these fields only here, so all of them come from the native layer for the
     * given socket handle.
     */
    private native void loadSecurityInfo(int socket);
}
