/*
 * Integer codes naming cryptographic mechanisms, grouped by their high bits. 0x00xx holds RSA and
 * DSA, 0x01xx holds RC2, RC4, DES and triple DES, and 0x02xx holds digests. 0x03xx holds CAST5,
 * IDEA and AES, 0x04xx holds elliptic curve, and 0x8000xxxx holds the password-based, random and
 * SF33 codes. JAPIRandom passes JAPI_CKM_GENERATE_RANDOM to Mechanism, and JAPIUtil maps some of
 * these codes to PKCS object identifiers.
 */
package jit.japi;

public interface JAPIMechanism {
	
	public final static int JAPI_CKM_RSA_PKCS_KEY_PAIR_GEN = 0x0000; 
	public final static int JAPI_CKM_RSA_PKCS 				= 0x0001;
	public final static int JAPI_CKM_MD2_RSA_PKCS			= 0x0004;
	public final static int JAPI_CKM_MD5_RSA_PKCS			= 0x0005;
	public final static int JAPI_CKM_SHA1_RSA_PKCS			= 0x0006;
	
	public final static int JAPI_CKM_DSA_KEY_PAIR_GEN		= 0x0010;
	public final static int JAPI_CKM_DSA_SHA1				= 0x0012;
	
	/**
	 * Each symmetric family takes a 0x10-wide slot. Within RC2, DES, CAST5, IDEA and AES the
	 * key-generation code is the slot base, with ECB at +1 and CBC at +2; for example AES uses
	 * 0x0350, 0x0351 and 0x0352.
	 */
	public final static int JAPI_CKM_RC2_KEY_GEN			=0x0100;
	public final static int JAPI_CKM_RC2_ECB				=0x0101;
	public final static int JAPI_CKM_RC2_CBC				=0x0102;

	public final static int JAPI_CKM_RC4_KEY_GEN			=0x0110;
	public final static int JAPI_CKM_RC4					=0x0111;

	public final static int JAPI_CKM_DES_KEY_GEN			=0x0120;
	public final static int JAPI_CKM_DES_ECB				=0x0121;
	public final static int JAPI_CKM_DES_CBC				=0x0122;

	public final static int JAPI_CKM_DES3_KEY_GEN			=0x0131;
	public final static int JAPI_CKM_DES3_ECB				=0x0132;
	public final static int JAPI_CKM_DES3_CBC				=0x0133;

	/**
	 * Each digest's HMAC code is its plain digest code plus one, for example MD5 0x0210 and
	 * MD5_HMAC 0x0211.
	 */
	public final static int JAPI_CKM_MD2					=0x0200;
	public final static int JAPI_CKM_MD2_HMAC				=0x0201;

	public final static int JAPI_CKM_MD5					=0x0210;
	public final static int JAPI_CKM_MD5_HMAC				=0x0211;

	public final static int JAPI_CKM_SHA_1					=0x0220;
	public final static int JAPI_CKM_SHA_1_HMAC				=0x0221;

	public final static int JAPI_CKM_CAST5_KEY_GEN          =0x0320;
	public final static int JAPI_CKM_CAST5_ECB              =0x0321;
	public final static int JAPI_CKM_CAST5_CBC              =0x0322;

	public final static int JAPI_CKM_IDEA_KEY_GEN			=0x0340;
	public final static int JAPI_CKM_IDEA_ECB				=0x0341;
	public final static int JAPI_CKM_IDEA_CBC				=0x0342;

	public final static int JAPI_CKM_AES_KEY_GEN			=0x0350;
	public final static int JAPI_CKM_AES_ECB				=0x0351;
	public final static int JAPI_CKM_AES_CBC				=0x0352;
	
	public final static int JAPI_CKM_EC_KEY_KEYPAIR_GEN     =0x0401;
	public final static int JAPI_CKM_EC_IES                 =0x0402;
	public final static int JAPI_CKM_SHA1_EC_DSA			=0x0403;
	
	/**
	 * These values set the int sign bit, so as Java ints they are negative: 0x80000001 equals
	 * -2147483647. Ordering comparisons with < or > therefore place them below every other code
	 * here.
	 */
	public final static int JAPI_CKM_PKCS5_PBKDF2_KEY           =0x80000001;
	public final static int JAPI_CKM_PKCS5_PBKDF1_KEY_MD5       =0x80000002;
	public final static int JAPI_CKM_PKCS5_PBKDF1_KEY_MD2       =0x80000003;
	public final static int JAPI_CKM_PKCS5_PBKDF1_KEY_SHA1      =0x80000004;
	public final static int JAPI_CKM_PBE_MD2_DES_CBC            =0x80000010;
	public final static int JAPI_CKM_PBE_MD5_DES_CBC            =0x80000011;
	public final static int JAPI_CKM_PBE_SHA1_DES_CBC           =0x80000012;
	public final static int JAPI_CKM_PBE_MD2_RC2_CBC            =0x80000013;
	public final static int JAPI_CKM_PBE_MD5_RC2_CBC            =0x80000014;
	public final static int JAPI_CKM_PBE_SHA1_RC2_CBC           =0x80000015;
	
	public final static int JAPI_CKM_GENERATE_RANDOM			=0x80000020;
	
	public final static int JAPI_CKM_SF33_KEY_GEN				=0x80000030;
	public final static int JAPI_CKM_SF33_ECB					=0x80000031;
	public final static int JAPI_CKM_SF33_CBC					=0x80000032;
}
