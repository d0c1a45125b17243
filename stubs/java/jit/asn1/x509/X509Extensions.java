// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

import jit.asn1.DERObjectIdentifier;

public class X509Extensions
{
	public static final DERObjectIdentifier KeyUsage = new DERObjectIdentifier("2.5.29.15");
	public static final DERObjectIdentifier JIT_IdentifyCode = new DERObjectIdentifier("1.2.86.11.7.1");
	public static final DERObjectIdentifier JIT_InsuranceNumber = new DERObjectIdentifier("1.2.86.11.7.2");
	public static final DERObjectIdentifier JIT_OrganizationCode = new DERObjectIdentifier("1.2.86.11.7.3");
	public static final DERObjectIdentifier JIT_ICRegistrationNumber = new DERObjectIdentifier("1.2.86.11.7.4");
	public static final DERObjectIdentifier JIT_TaxationNumber = new DERObjectIdentifier("1.2.86.11.7.5");

	private final Extensions extensions;

	public X509Extensions(Extensions extensions)
	{
		this.extensions = extensions;
	}

	/** The extension of that OID, or null. */
	public X509Extension getExtension(DERObjectIdentifier oid)
	{
		Extension ext = extensions.getExtension(oid.toOid());
		return ext == null ? null : new X509Extension(ext);
	}

	/** The extensions' OIDs, in the certificate's order. */
	public Enumeration oids()
	{
		Vector v = new Vector();
		ASN1ObjectIdentifier[] oids = extensions.getExtensionOIDs();
		for(int i = 0; i < oids.length; i++)
			v.add(new DERObjectIdentifier(oids[i]));
		return v.elements();
	}
}
