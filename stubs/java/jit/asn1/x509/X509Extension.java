// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import jit.asn1.ASN1OctetString;

public class X509Extension
{
	private final org.bouncycastle.asn1.x509.Extension extension;

	public X509Extension(org.bouncycastle.asn1.x509.Extension extension)
	{
		this.extension = extension;
	}

	/** The extnValue octets. */
	public ASN1OctetString getValue()
	{
		return new ASN1OctetString(extension.getExtnValue());
	}
}
