// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.pkcs;

import jit.asn1.DERObjectIdentifier;

public interface PKCSObjectIdentifiers
{
	public static final DERObjectIdentifier rsaEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.1");
	public static final DERObjectIdentifier data = new DERObjectIdentifier("1.2.840.113549.1.7.1");
	public static final DERObjectIdentifier signedData = new DERObjectIdentifier("1.2.840.113549.1.7.2");
	public static final DERObjectIdentifier envelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.3");
	public static final DERObjectIdentifier signedAndEnvelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.4");
	public static final DERObjectIdentifier digestedData = new DERObjectIdentifier("1.2.840.113549.1.7.5");
	public static final DERObjectIdentifier md2 = new DERObjectIdentifier("1.2.840.113549.2.2");
	public static final DERObjectIdentifier md5 = new DERObjectIdentifier("1.2.840.113549.2.5");
	public static final DERObjectIdentifier sha1 = new DERObjectIdentifier("1.3.14.3.2.26");
	public static final DERObjectIdentifier desEncryption = new DERObjectIdentifier("1.3.14.3.2.6");
	public static final DERObjectIdentifier desCBCEncryption = new DERObjectIdentifier("1.3.14.3.2.7");
	public static final DERObjectIdentifier des3Encryption = new DERObjectIdentifier("1.3.14.3.2.17");
	public static final DERObjectIdentifier des3CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.7");
	public static final DERObjectIdentifier rc2Encryption = new DERObjectIdentifier("1.2.840.113549.3.3");
	public static final DERObjectIdentifier rc2CBCEncryption = new DERObjectIdentifier("1.2.840.113549.3.2");
}
