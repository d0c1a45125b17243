/*
 * Integer codes for key kinds: symmetric, RSA, DSA and ECC public and private keys, each with an
 * ID variant. JAPIKey passes JAPI_KEYTYPE_SYMMETRY to JKey for imported keys.
 */
package jit.japi;

public interface JAPIKeyType{
	public static final int JAPI_KEYTYPE_SYMMETRY = 145;
	public static final int JAPI_KEYTYPE_SYMMETRYID = 146;
	/**
	 * The eight RSA and DSA codes are distinct powers of two, while the ECC codes run 1001 to
	 * 1004.
	 */
	public static final int JAPI_KEYTYPE_RSA_PUBLICKEY = 1;
	public static final int JAPI_KEYTYPE_RSA_PRIVATEKEY = 2;
	public static final int JAPI_KEYTYPE_RSA_PUBLICKEYID = 16;
	public static final int JAPI_KEYTYPE_RSA_PRIVATEKEYID = 32;
	public static final int JAPI_KEYTYPE_DSA_PUBLICKEY = 4;
	public static final int JAPI_KEYTYPE_DSA_PRIVATEKEY = 8;
	public static final int JAPI_KEYTYPE_DSA_PUBLICKEYID = 64;
	public static final int JAPI_KEYTYPE_DSA_PRIVATEKEYID = 128;
	public static final int JAPI_KEYTYPE_ECC_PUBLICKEY = 1001;
	public static final int JAPI_KEYTYPE_ECC_PRIVATEKEY = 1002;
	public static final int JAPI_KEYTYPE_ECC_PUBLICKEYID = 1003;
	public static final int JAPI_KEYTYPE_ECC_PRIVATEKEYID = 1004;
}
