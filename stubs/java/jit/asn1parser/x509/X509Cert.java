// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extensions;

import jit.asn1.ASN1Sequence;
import jit.asn1.DEREncodable;
import jit.asn1.x509.SubjectPublicKeyInfo;
import jit.asn1.x509.Time;
import jit.asn1.x509.X509Extensions;
import jit.asn1.x509.X509Name;
import jit.jcrypto.JKey;
import jit.jcrypto.Session;
import jit.jcrypto.soft.JSoftLib;

/**
 * An X.509 certificate, read from DER (or PEM).
 */
public class X509Cert
{
	private final X509Certificate x509;
	private final Certificate cert;

	public X509Cert(byte[] der) throws Exception
	{
		x509 = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		cert = Certificate.getInstance(x509.getEncoded());
	}

	public X509Name getSubject()
	{
		return new X509Name(new ASN1Sequence(cert.getSubject()));
	}

	public X509Name getIssuer()
	{
		return new X509Name(new ASN1Sequence(cert.getIssuer()));
	}

	public BigInteger getSerialNumber()
	{
		return x509.getSerialNumber();
	}

	public int getVersion()
	{
		return x509.getVersion();
	}

	public Time getNotBefore()
	{
		return new Time(x509.getNotBefore());
	}

	public Time getNotAfter()
	{
		return new Time(x509.getNotAfter());
	}

	/** The extensions, or null when there are none. */
	public X509Extensions getExtensions()
	{
		Extensions extensions = cert.getTBSCertificate().getExtensions();
		return extensions == null ? null : new X509Extensions(extensions);
	}

	public DEREncodable getCertStructure()
	{
		return new ASN1Sequence(cert);
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo()
	{
		return new SubjectPublicKeyInfo(cert.getSubjectPublicKeyInfo());
	}

	/** True when the signature verifies with the issuer's key; false for another key. */
	public boolean verifyCertSign(Session session, JKey issuerKey) throws Exception
	{
		try{
			x509.verify(JSoftLib.toPublicKey(issuerKey));
			return true;
		}catch(SignatureException | InvalidKeyException e){
			return false;
		}
	}
}
