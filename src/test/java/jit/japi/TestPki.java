/*
 * Makes test PKI data at run time: RSA CAs and the certificates they issue, CRLs, certificate-only
 * PKCS#7 chains and PKCS#12 files, plus helpers that load these bytes into JAPICertificate. A
 * TestPki object is one CA: its name is the issuer of everything it signs and its RSA key signs
 * each certificate and CRL with SHA256withRSA. One static serial counter is shared by all CAs, so
 * each certificate made in the JVM gets its own serial and CRLs can revoke it by number.
 */
package jit.japi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test data made at test time: CAs, certificates, PFX files, CRLs and P7B chains.
 */
class TestPki
{
	static final long DAY = 86400000L;
	/**
	 * Starts a day in the past so new certificates and CRLs are already in force when tested.
	 */
	static final Date FROM = new Date(System.currentTimeMillis() - DAY);
	static final Date TO = new Date(System.currentTimeMillis() + 3650 * DAY);
	/**
	 * Key usage bit masks that callers may combine with |, as in SIGN | ENC.
	 */
	static final int SIGN = KeyUsage.digitalSignature | KeyUsage.nonRepudiation;
	static final int ENC = KeyUsage.keyEncipherment | KeyUsage.dataEncipherment;
	/**
	 * Post-incremented on each issue, so serials run 0x1000A, 0x1000B and so on across all CAs.
	 */
	private static long serial = 0x1000A;

	/**
	 * The CA's DN: subject of its own certificate and issuer name of every certificate and CRL it
	 * makes.
	 */
	final String name;
	final KeyPair keys;
	final X509Certificate cert;

	/** A self-signed root CA. */
	TestPki(String name) throws Exception
	{
		// name and keys must be assigned before issue runs, because issue reads both; this makes
		// the root self-signed.
		this.name = name;
		keys = keys("RSA");
		cert = issue(name, keys, KeyUsage.keyCertSign | KeyUsage.cRLSign, FROM, TO, true);
	}

	/** A CA issued by issuer. */
	TestPki(String name, TestPki issuer) throws Exception
	{
		this.name = name;
		keys = keys("RSA");
		// The issuing CA signs with its own key and names itself as issuer, so this CA chains to
		// it.
		cert = issuer.issue(name, keys, KeyUsage.keyCertSign | KeyUsage.cRLSign, FROM, TO, true);
	}

	static KeyPair keys(String algorithm) throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		// RSA keys are 2048 bits; any other algorithm, here EC, gets a 256-bit key.
		generator.initialize(algorithm.equals("RSA") ? 2048 : 256);
		return generator.generateKeyPair();
	}

	/** A certificate of this CA; keyUsage 0 leaves the extension out. */
	X509Certificate issue(String subject, KeyPair subjectKeys, int keyUsage, Date from, Date to, boolean ca,
		Extension... extra) throws Exception
	{
		// Issuer is this CA's name; validity and subject come from the caller.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(name), BigInteger.valueOf(serial++),
			from, to, new X500Name(subject), subjectKeys.getPublic());
		// The basic constraints marking a CA and the key usage are both critical.
		if(ca)
			builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		if(keyUsage != 0)
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		for(Extension e : extra)
			builder.addExtension(e);
		// Signing always uses SHA256withRSA with this CA's key, so the CA key has to be RSA, as
		// keys("RSA") makes it.
		return new JcaX509CertificateConverter().getCertificate(
			builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}

	X509Certificate issue(String subject, KeyPair subjectKeys, int keyUsage) throws Exception
	{
		return issue(subject, subjectKeys, keyUsage, FROM, TO, false);
	}

	/** This CA's CRL revoking the serials. */
	byte[] crl(BigInteger... revoked) throws Exception
	{
		// thisUpdate is FROM and no nextUpdate is set.
		X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(name), FROM);
		for(BigInteger sn : revoked)
			builder.addCRLEntry(sn, FROM, CRLReason.keyCompromise);
		return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
	}

	/** A PKCS#7 chain file of the certificates. */
	static byte[] p7b(X509Certificate... certs) throws Exception
	{
		// No signer is added, so the SignedData only carries the certificates, in the order given.
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addCertificates(new JcaCertStore(java.util.Arrays.asList(certs)));
		return generator.generate(new CMSAbsentContent()).getEncoded();
	}

	/** A PKCS#12 file with one key entry for each alias, alias, key, certificate in turn. */
	static byte[] pfx(String password, Object... entries) throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		// Loading with null initialises an empty PKCS#12 store.
		store.load(null, null);
		// Entries are read in triples of alias, private key and certificate, all protected by the
		// one password.
		for(int i = 0; i < entries.length; i += 3)
			store.setKeyEntry((String)entries[i], (PrivateKey)entries[i + 1], password.toCharArray(),
				new Certificate[]{(Certificate)entries[i + 2]});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, password.toCharArray());
		return out.toByteArray();
	}

	static JAPICertificate load(int type, byte[] content, String password, int encodeType) throws Exception
	{
		// The engine is initialised before every load, so callers need not do it.
		JAPIEngine.init(null);
		// For the Base64 type the DER bytes are MIME-encoded first, so the loader sees Base64
		// text.
		if(encodeType == JAPICertificateConstant.JAPI_B64_TYPE)
			content = Base64.getMimeEncoder().encode(content);
		JAPICertificate cert = new JAPICertificate();
		cert.loadCertificate(new JAPICertParameters(type, new ByteArrayInputStream(content),
			password == null ? null : password.getBytes(), encodeType));
		return cert;
	}

	static JAPICertificate x509(X509Certificate cert) throws Exception
	{
		return load(JAPICertificateConstant.JAPI_X509_TYPE, cert.getEncoded(), null, JAPICertificateConstant.JAPI_DER_TYPE);
	}

	static JAPICertificate pfx(X509Certificate cert, KeyPair keys) throws Exception
	{
		// Wraps the key and certificate in a one-entry PKCS#12 under alias "key" and password
		// "pw", then loads it back.
		return load(JAPICertificateConstant.JAPI_PFX_TYPE, pfx("pw", "key", keys.getPrivate(), cert), "pw",
			JAPICertificateConstant.JAPI_DER_TYPE);
	}
}
