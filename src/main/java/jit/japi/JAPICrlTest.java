/*
 * For each certificate file that the filter finds in the working directory, loads it as a Base64
 * X.509 certificate. It then checks crl.crl against the chain in chain.p7b, checks that the
 * certificate's serial is not on that CRL, and verifies the certificate against the chain. Any
 * exception fails the test with its message.
 */
package jit.japi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class JAPICrlTest extends TestCase {
    static final String P7B_FILE_NAME = "chain.p7b";

    static final String CRL_FILE_NAME = "crl.crl";

    public static void main(String[] args) {
        TestRunner.run(JAPICrlTest.class);
    }

    /**
     * File.list returns null when "./" cannot be listed, and the loop in testVerifyCert would then
     * throw.
     */
    private String[] listCertificate() {
        File directory = new File("./");

        String certificates[] = directory.list(new CertifciateFilenameFilter());
        return certificates;
    }

    public void testVerifyCert() {
        String certificates[] = listCertificate();
        for (int i = 0; i < certificates.length; i++) {
            verifyCertificate(certificates[i]);
        }
    }

    private void verifyCertificate(String certificateFile) {
        try {
            // Must run before verifyCrl and the key operations, because JAPIEngine.getSession
            // throws until a session exists.
            JAPIEngine.init(null);
            
            FileInputStream certificateStream = new FileInputStream(certificateFile);
            byte[] password = null;
            JAPICertParameters parameter = new JAPICertParameters(
                        JAPICertificateConstant.JAPI_X509_TYPE,
                        certificateStream,
                        password,
                        JAPICertificateConstant.JAPI_B64_TYPE);
            
            JAPICertificate certificate = loadCertificate(parameter);
            
            // The same bytes are used both for verifyCrl and as the offline CRL stream below.
            byte[] crlByte = loadCRL();
            FileInputStream p7bStream = new FileInputStream(P7B_FILE_NAME);
            assertTrue("CRL非法", JAPICrl.verifyCrl(crlByte, p7bStream));
            p7bStream.close();
            p7bStream = null;

            JAPILdap ldap = null;
            JAPICrlParameters crlParameter =
                new JAPICrlParameters(JAPICrlParameters.JAPICRLPARAM_METHOD_OFFLINE,
                                      new ByteArrayInputStream(crlByte),
                                      ldap);
            JAPICrl crl = new JAPICrl(crlParameter);

            // Holds verifyCert's result, which is true when the serial is absent from the CRL; the
            // assertion below requires exactly that.
            boolean revoked = false;
            // The encryption certificate is tried first. If that throws, the signing certificate
            // is tried, and a second failure propagates.
            try {
                revoked = crl.verifyCert(certificate, JAPICertificateConstant.JAPI_ENC_TYPE);
            } catch (Exception e) {
                try {
                    revoked = crl.verifyCert(certificate, JAPICertificateConstant.JAPI_SIGN_TYPE);
                } catch (Exception e2) {
                    throw e2;
                }
            }
            assertTrue("证书已经被吊销", revoked);

            // A new stream is opened because verifyCrl has already read the previous one.
            p7bStream = new FileInputStream(P7B_FILE_NAME);
            assertTrue("证书无效或者已经过期",
                    certificate.verifyCertEx(p7bStream, null));
            p7bStream.close();

            certificateStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            fail(e.getLocalizedMessage());
        }
    }

    /**
     * Sizes the buffer from available() and issues a single read call.
     */
    private byte[] loadCRL() throws FileNotFoundException, IOException {
        FileInputStream crlStream = new FileInputStream(CRL_FILE_NAME);
        byte[] crlByte = new byte[crlStream.available()];
        crlStream.read(crlByte);
        crlStream.close();
        crlStream = null;
        return crlByte;
    }

    /**
     * Prints the subject and issuer so each file's run can be identified in the output.
     */
    private JAPICertificate loadCertificate(JAPICertParameters parameter)
                throws JAPICertificateException {
        JAPICertificate certificate = new JAPICertificate();
        certificate.loadCertificate(parameter);
        String subject = certificate.getSubject();
        String issuer = certificate.getIssuer();
        System.out.println("证书主题: " + subject);
        System.out.println("颁发者主题: " + issuer);
        return certificate;
    }
}
