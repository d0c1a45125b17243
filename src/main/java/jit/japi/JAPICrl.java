/*
 * Checks a certificate's serial number against an X.509 CRL, and verifies a CRL against a PKCS#7
 * certificate chain. In offline mode the constructor reads and parses the CRL stream once. In
 * online mode verifyCert fetches a CRL from JAPILdap for each call and overwrites the stored
 * x509crl. verifyCert returns true when the serial is not listed and false when it is. Read, parse
 * and lookup failures are rethrown as JAPIException with a prefixed message.
 */
package jit.japi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jit.asn1.DERInteger;
import jit.asn1.x509.CRLEntry;
import jit.asn1parser.x509.SPKIParser;
import jit.asn1parser.x509.X509CRL;
import jit.asn1parser.x509.X509Cert;
import jit.math.BigInteger;

public class JAPICrl{
	/**
	 * Only offline mode parses here. Any other method value leaves x509crl null until verifyCert
	 * fetches a CRL.
	 */
	public JAPICrl(JAPICrlParameters _param) throws JAPIException{
		param = _param;
		byte[] crlData = null;
		if (param.getMethod() == JAPICrlParameters.JAPICRLPARAM_METHOD_OFFLINE){
			crlData = getCrlData(param.getInputStream());
			x509crl = constructX509Crl(crlData);
		}
	}
	public boolean verifyCert(JAPICertificate cert, int certType)
	throws JAPIException{
		if (cert == null){
			throw new JAPIException("JAPICrl::Cert Can't be null");
		}
		// certType picks which certificate's bytes and hex serial string are used.
		byte[] certData = cert.getCert(certType);
		DERInteger certSn = null;
		String sn = cert.getSN(certType);
		byte[] crlData = null;
		
		if (param.getMethod() == JAPICrlParameters.JAPICRLPARAM_METHOD_ONLINE){
			crlData = param.getLdap().getCertCrl(certData);
			x509crl = constructX509Crl(crlData);
		}
		certSn = new DERInteger(new BigInteger(sn, 16));
		// The string overload is called, which compares the serial in hex form and ignores case.
		return isInRevokeList(x509crl, sn);
	}
	/**
	 * Compares each entry's serial with DERInteger.equals. Returns true when no entry matches and
	 * false on the first match.
	 */
	private boolean isInRevokeList(X509CRL crl, DERInteger sn) throws JAPIException{
		try{
			CRLEntry[] entry = crl.getRevokedCertificates();
			boolean flag = true;
			
			for (int i=0;i<entry.length;i++){
				if (sn.equals(entry[i].getUserCertificate())){
					flag = false;
					break;
				}
			}
		
			return flag;
		}
		catch(Exception e){
			throw new JAPIException("JAPICrl::search in revokeList error:"+e.getMessage());
		}
	}
	/**
	 * Returns true when no entry's serial, printed in base 16, equals sn ignoring case. For
	 * example, sn "1A2B" matches a serial printed as "1a2b". Any exception during the scan is
	 * rethrown as JAPIException.
	 */
	private boolean isInRevokeList(X509CRL crl, String sn) throws JAPIException{
		try{
			CRLEntry[] entry = crl.getRevokedCertificates();
			boolean flag = true;
			
			for (int i=0;i<entry.length;i++){
				if(sn.equalsIgnoreCase(entry[i].getUserCertificate().getValue().toString(16))){
					flag = false;
					break;
				}
			}
			return flag;
		}
		catch(Exception e){
			throw new JAPIException("JAPICrl::search in revokeList error:"+e.getMessage());
		}
	}
	/**
	 * Checks the CRL signature with the public key of the chain's first certificate. It then calls
	 * verifyCert on each adjacent pair and finally on the last certificate with itself, stopping
	 * at the first false. For three certificates: the CRL is checked with cert 0, then the pairs
	 * (0,1), (1,2) and (2,2) are verified. JAPIEngine.init must have run first, and an empty chain
	 * fails with a wrapped exception.
	 */
	static public boolean verifyCrl(byte[] crl, InputStream p7bInput)throws JAPIException{
		// This call sits outside the try, so a parse error keeps its own message instead of the
		// "Verify Crl" prefix.
		X509CRL x509crl = constructX509Crl(crl);
		try{
			boolean flag = true;
			X509Cert[] certArray = JAPICertificate.decodeP7bChain(p7bInput);
			SPKIParser sparser = new SPKIParser();
			flag = x509crl.verifyCRLSign(JAPIEngine.getSession(), sparser.getPublicKey(certArray[0].getSubjectPublicKeyInfo()));
			for (int i=1;i<certArray.length && flag;i++){
				flag = JAPICertificate.verifyCert(certArray[i-1], certArray[i]);
			}
			if(flag){
				flag = JAPICertificate.verifyCert(certArray[certArray.length-1], certArray[certArray.length-1]);
			}
			return flag;
		}
		catch(Exception e){
			throw new JAPIException("JAPICrl::Verify Crl:"+e.getMessage());
		}
	}
	static private X509CRL constructX509Crl(byte[] crl) throws JAPIException{
		try{
			return new X509CRL(crl);
		}
		catch(Exception e){
			throw new JAPIException("JAPICrl::construct x509crl error:"+e.getMessage());
		}
	}
	/**
	 * Reads until end of stream in 100-byte chunks and does not close the stream. A null stream
	 * fails and is wrapped.
	 */
	static private byte[] getCrlData(InputStream is) throws JAPIException{
		 try{
			byte[] tmp = new byte[100];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			int res=0;
			while ((res = is.read(tmp))!=-1){
				bos.write(tmp, 0, res);
			}
			
			return bos.toByteArray();
		 }
		 catch(Exception e){
			throw new JAPIException("JAPICrl::get crl information error:"+e.getMessage());
		 }
	}
	
	private JAPICrlParameters param = null;
	/**
	 * Shared between calls: in online mode each verifyCert replaces it.
	 */
	private X509CRL x509crl = null;
}
