/*
 * Translates between PKCS object identifiers and JAPIMechanism codes in both directions, using two
 * static Hashtables filled once when the class loads. Only nine pairs are mapped: DES, triple DES
 * and RC2 in ECB and CBC modes, plus MD2, MD5 and SHA-1.
 */
package jit.japi;

import java.util.Hashtable;

import jit.asn1.DERObjectIdentifier;
import jit.asn1.pkcs.PKCSObjectIdentifiers;

public class JAPIUtil {

	private static Hashtable oid2mech = new Hashtable();
	private static Hashtable mech2oid = new Hashtable();
	static {
		// Every pair added here needs its reverse in mech2oid below, or lookups in one direction
		// will miss.
		oid2mech.put(PKCSObjectIdentifiers.desEncryption,new Integer(JAPIMechanism.JAPI_CKM_DES_ECB));
		oid2mech.put(PKCSObjectIdentifiers.desCBCEncryption,new Integer(JAPIMechanism.JAPI_CKM_DES_CBC));
		oid2mech.put(PKCSObjectIdentifiers.des3Encryption,new Integer(JAPIMechanism.JAPI_CKM_DES3_ECB));
		oid2mech.put(PKCSObjectIdentifiers.des3CBCEncryption,new Integer(JAPIMechanism.JAPI_CKM_DES3_CBC));
		oid2mech.put(PKCSObjectIdentifiers.rc2Encryption,new Integer(JAPIMechanism.JAPI_CKM_RC2_ECB));
		oid2mech.put(PKCSObjectIdentifiers.rc2CBCEncryption,new Integer(JAPIMechanism.JAPI_CKM_RC2_CBC));
		oid2mech.put(PKCSObjectIdentifiers.md2,new Integer(JAPIMechanism.JAPI_CKM_MD2));
		oid2mech.put(PKCSObjectIdentifiers.md5,new Integer(JAPIMechanism.JAPI_CKM_MD5));
		oid2mech.put(PKCSObjectIdentifiers.sha1,new Integer(JAPIMechanism.JAPI_CKM_SHA_1));

		// inv.hashtable
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_DES_ECB),PKCSObjectIdentifiers.desEncryption);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_DES_CBC),PKCSObjectIdentifiers.desCBCEncryption);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_DES3_ECB),PKCSObjectIdentifiers.des3Encryption);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_DES3_CBC),PKCSObjectIdentifiers.des3CBCEncryption);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_RC2_ECB),PKCSObjectIdentifiers.rc2Encryption);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_RC2_CBC),PKCSObjectIdentifiers.rc2CBCEncryption);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_MD2),PKCSObjectIdentifiers.md2);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_MD5),PKCSObjectIdentifiers.md5);
		mech2oid.put(new Integer(JAPIMechanism.JAPI_CKM_SHA_1),PKCSObjectIdentifiers.sha1);
		
	}

	/**
	 * The private constructor leaves only the static lookups usable.
	 */
	private JAPIUtil(){}

	/**
	 * The lookup matches keys through DERObjectIdentifier's equals and hashCode; for example, md5
	 * yields JAPI_CKM_MD5, which is 0x0210 or 528. An unmapped identifier yields -1, which matches
	 * no JAPIMechanism code. A null identifier makes Hashtable.get throw NullPointerException.
	 */
	public static int getMech(DERObjectIdentifier oid)
	{
		Integer k = (Integer) oid2mech.get(oid);
		if(k != null)
			return k.intValue();
		return -1;
	}

	/**
	 * The code is boxed to an Integer so it equals the stored keys. Any code not in the table,
	 * such as JAPI_CKM_AES_CBC, returns null.
	 */
	public static DERObjectIdentifier getOid(int mech)
	{
		return (DERObjectIdentifier) mech2oid.get(new Integer(mech));
	}
}
