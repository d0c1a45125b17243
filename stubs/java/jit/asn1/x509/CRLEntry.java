// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import jit.asn1.DERInteger;

/**
 * One revoked certificate of a CRL.
 */
public class CRLEntry
{
	private final DERInteger serial;

	public CRLEntry(DERInteger serial)
	{
		this.serial = serial;
	}

	public DERInteger getUserCertificate()
	{
		return serial;
	}
}
