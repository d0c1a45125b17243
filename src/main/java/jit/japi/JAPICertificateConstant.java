/*
 * Collects the integer codes that callers pass through the parameter objects. They cover
 * certificate file types, the choice between signing and encryption certificates, Base64 or DER
 * encoding, entity kinds, certificate count kinds, envelope operation modes, and numeric
 * identifiers for certificate extension items.
 */
package jit.japi;

public interface JAPICertificateConstant
{
	//证书属性，证书后缀类型
	public static final int JAPI_JPF_TYPE = 1;
	public static final int JAPI_X509_TYPE = 2;
	public static final int JAPI_PFX_TYPE = 3;
	
	/**
	 * Passed as certType to pick one certificate of a pair, as JAPICrl.verifyCert and JAPICrlTest
	 * do.
	 */
	public static final int JAPI_SIGN_TYPE = 1;
	public static final int JAPI_ENC_TYPE = 2;
	
	//解码类型
	public static final int JAPI_B64_TYPE = 0;
	/**
	 * JAPICrlTest passes JAPI_B64_TYPE as the encodeType of JAPICertParameters.
	 */
	public static final int JAPI_DER_TYPE = 1;
	
	//证书的实体类型
	public static final int JAPI_PID_TYPE = 0; //身份证
	public static final int JAPI_MID_TYPE = 1; //单位
	public static final int JAPI_PPID_TYPE = 2;
	
	//证书的个数类型
	public static final int JAPI_SINGLE_TYPE = 0;	//单证
    public static final int JAPI_DOUBLE_TYPE = 1;	//双证
    public static final int JAPI_MAIL_TYPE = 2;		//电子邮件证书
    public static final int JAPI_SERVER_TYPE = 3;	//服务器证书
    public static final int JAPI_CA_TYPE = 4;       //中间CA证书
    
    //加密和解密EVP的操作方式
    public static final int JAPI_OP_EVP_SIGN = 0;   //只进行签名
    /**
     * JAPIFile.envelop and verifyEnv document only ENV and SIGN_AND_ENV as accepted values.
     */
    public static final int JAPI_OP_EVP_ENV = 1;    //只进行加密
    public static final int JAPI_OP_EVP_SIGN_AND_ENV = 2;   //先签名后加密
    public static final int JAPI_OP_EVP_DIGEST = 3; //DIGEST
    public static final int JAPI_OP_EVP_MAC = 4;    //MAC
    //以下是对证书扩展项OID的定义，请根据实际情况修改
    public static final long   JAPI_EXT_OID_IDENTIFYCARD = 12861171L;   //身份证
    public static final long   JAPI_EXT_OID_INSURANCENUM = 12861172L;   //社保号
    public static final long   JAPI_EXT_OID_ORGANIZATIONCODE = 12861173L;   //组织机构代码
    public static final long   JAPI_EXT_OID_ICREGNUM = 12861174L;           //工商注册号
    public static final long   JAPI_EXT_OID_TAXNUM = 12861175L;             //纳税证号
}
