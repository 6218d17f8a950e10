/** Device stand-in: natives of SecurityInfoImpl. */
package com.sun.midp.io.security;

import com.sun.midp.io.j2me.socket.ProtocolNatives;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;

class SecurityInfoImplNatives {
    /** Fills the fields from the TLS session of the socket and its peer's certificate. */
    static void loadSecurityInfo(SecurityInfoImpl info, int socket) throws IOException {
        SSLSession s = ((SSLSocket) ProtocolNatives.SOCKETS.get(socket)).getSession();
        X509Certificate c = (X509Certificate) s.getPeerCertificates()[0];
        String protocol = s.getProtocol(); // e.g. "TLSv1.3"
        int v = protocol.indexOf('v');
        info.protocolName = v < 0 ? protocol : protocol.substring(0, v);
        info.protocolVersion = v < 0 ? "" : protocol.substring(v + 1);
        info.cipherSuite = s.getCipherSuite();
        // the subject one attribute a line, which the Java side joins with ';'
        info.certSubject = names(c.getSubjectX500Principal(), "\n");
        info.certIssuer = names(c.getIssuerX500Principal(), ";");
        info.certType = c.getType();
        info.certVersion = String.valueOf(c.getVersion());
        info.certSigAlgName = c.getSigAlgName();
        info.certNotBefore = c.getNotBefore().getTime();
        info.certNotAfter = c.getNotAfter().getTime();
        // the serial number's bytes as upper-case hex pairs joined with ':'
        StringBuilder serial = new StringBuilder();
        for (byte b : c.getSerialNumber().toByteArray()) {
            serial.append(serial.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xFF));
        }
        info.certSerialNumber = serial.toString();
    }

    /** The attributes of a name, most significant first, joined with sep. */
    private static String names(X500Principal p, String sep) throws IOException {
        List<Rdn> rdns;
        try {
            rdns = new LdapName(p.getName()).getRdns();
        } catch (InvalidNameException e) {
            throw new IOException(e.toString());
        }
        StringBuilder sb = new StringBuilder();
        for (Rdn rdn : rdns) {
            sb.append(sb.length() == 0 ? "" : sep).append(rdn);
        }
        return sb.toString();
    }
}
