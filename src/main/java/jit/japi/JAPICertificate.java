package jit.japi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import jit.asn1.ASN1InputStream;
import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Sequence;
import jit.asn1.ASN1Set;
import jit.asn1.ASN1TaggedObject;
import jit.asn1.DERBitString;
import jit.asn1.DERInputStream;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.DERPrintableString;
import jit.asn1.DERSet;
import jit.asn1.DERUTF8String;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.EnvelopedData;
import jit.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import jit.asn1.pkcs.pkcs7.SignedData;
import jit.asn1.x509.JITIdentifyCode;
import jit.asn1.x509.KeyUsage;
import jit.asn1.x509.SubjectPublicKeyInfo;
import jit.asn1.x509.X509Extension;
import jit.asn1.x509.X509Extensions;
import jit.asn1.x509.X509Name;
import jit.asn1parser.Parser;
import jit.asn1parser.pkcs.PKCS12Parser;
import jit.asn1parser.pkcs.pkcs7.EnvelopedDataParser;
import jit.asn1parser.pkcs.pkcs7.P7BParser;
import jit.asn1parser.pkcs.pkcs7.SigAndEnvelopParser;
import jit.asn1parser.pkcs.pkcs7.SignedDataParser;
import jit.asn1parser.x509.SPKIParser;
import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;
import jit.util.jitca.Jpf;

/**
 * 证书导入之后,大部分操作都是以证书为实体来操作的,封装证书,对证书内容进行解析,查询;
 * 对证书进行操作<br>
 * Certificate
 * After import certificate
 * most of the operations are through the
 * certificate as an entity to operate, package certificate resolution,
 * query the content of certificate,operate the certificate
 */
public class JAPICertificate implements JAPICertificateConstant {

	/**
	*<p>导入JAPI证书,可导入JPF证书, X509证书, PFX证书 <br>
	*</p>
	*
	*<p>Import JAPI certificates</p>
	*
	*<p>param[Input] param :证书参数
	*                param:Certificate parameters
	*</p>
	*
	*@return true:操作成功 ,false:操作失败
	*        true:operation succeeded,false:operation failed
	*@throws JAPICertificateException 证书异常
	*Certificate exception
	*/
	public boolean loadCertificate(JAPICertParameters param)
	throws JAPICertificateException{
		try{
			// The encoder is set only for Base64 input and is never cleared, so it stays in force
			// for later loads on this object.
			if(param.getEncodeType() == JAPI_B64_TYPE){
				encoder = new JAPIBase64Encode();
			}
			// An unknown type returns false without touching any field.
			int type = param.getCertType();
			switch(type){
			case JAPI_JPF_TYPE:{
				// JPF holds a signing pair and an encryption pair, hence the double type. X509 and
				// PFX are single.
				certUsageType = JAPI_DOUBLE_TYPE;
				decodeJpfCertificate(param.getCertContent(),param.getPassword());
			}break;
			case JAPI_X509_TYPE:{
				certUsageType = JAPI_SINGLE_TYPE;
				decodeX509Certificate(param.getCertContent());
			}break;
			case JAPI_PFX_TYPE:{
				certUsageType = JAPI_SINGLE_TYPE;
				decodePfxCertificate(param.getCertContent(),param.getPassword());
			}break;
			default:{
				return false;
			}
			}
			return true;
		}catch(Exception e){
			// Every failure, including a null parameter, is rethrown as JAPICertificateException
			// carrying only the message.
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取证书申请人邮箱<br>
	*</p>
	*
	*<p>Get certificate Applicant E-mail</p>
	*
	*< p >NOTE: The certificate Must Have a E-mail</ p >
	*
	*@return Email 地址
	*        Email Address
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public String getMail() throws JAPICertificateException{
		try{
			X509Name subject = null;
			X509Cert cert = selectCert(0);
			if(cert != null){
				subject = cert.getSubject();
			}else {
				throw new JAPICertificateException("Not Found Certificate");
			}
			Vector oids = subject.getOIDs();
			Vector values = subject.getValues();
			String res = null;
			// Only the first e-mail attribute is used, and the result is prefixed with "Email=".
			for(int i = 0; i < oids.size(); i++){
				if(X509Name.E.equals(oids.elementAt(i))){
					res = "Email=" + values.elementAt(i);
					break;
				}
			}
			if(res == null){
				throw new JAPICertificateException("Not Found the Email Address");
			}
			return res;
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}

	}

	/**
	*<p>获取证书签发者DN<br>
	*</p>
	*
	*<p>Get certificate issuers DN</p>
	*
	*@return 证书DN
	*        Certificate DN
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public String getIssuer() throws JAPICertificateException {
		try{
			X509Cert cert = selectCert(0);
			if(cert != null){
				return cert.getIssuer().toString();
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}

		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取证书序列号<br>
	*</p>
	*
	*<p>Get certificate serial number: returns the hex format</p>
	*
	*<p>param[Input]  certType: 1:从签名证书获取序列号
	*                           2:从加密证书获取序列号
	*                           其它:优先从签名证书, 如果签名证书不存在,则从加密证书获取<br>
	*                  certType:1: Get serial number from the signing certificate
	*                           2: Get serial number from the encryption certificate
	*                           Other values: Priority From signature certificate,
	*                           If signing a certificate does not exist
	*                           you can then obtain from encryption certificate</p>
	*
	*<p>
	*Note: 如果没有所选类型的证书,则会抛出异常<br>
	*Note: If there is no certificate of the selected type,
	*     an exception will be thrown
	*</p>
	*
	*
	*@return 证书序列号
	*        Certificate serial number
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public String getSN(int certType) throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(certType);
			if(cert != null){
				// The serial is hex without leading zeros; for example, serial 4096 gives "1000".
				return cert.getSerialNumber().toString(16);
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}

	}

	/**
	*<p>获取证书申请者DN<br>
	*</p>
	*
	*<p>Get certificate Applicant DN</p>
	*
	*@return 证书DN
	*        certificate DN
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public String getSubject() throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(0);
			if(cert != null){
				return cert.getSubject().toString();
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取证书版本<br>
	*</p>
	*
	*<p>Get certificate version</p>
	*
	*@return 证书版本
	*        Certificate Version
	*
	*@throws JAPICertificateException 证书异常
	*          certificate exception
	*/
	public int getVer() throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(0);
			if(cert != null){
				return cert.getVersion();
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取证书有效期<br>
	*</p>
	*
	*<p>Get certificate validity period</p>
	*
	*@return 证书有效期
	*        certificate validity
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public JAPIValidity getValidity(int certType) throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(certType);
			if(cert != null){
				// Both times are milliseconds since the epoch.
				return new JAPIValidity(cert.getNotBefore().getDate().getTime(),
				cert.getNotAfter().getDate().getTime());
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取各类型编号<br>
	*</p>
	*
	*<p>Get type number</p>
	*
	*<p>param[Input]  idType: 0:从证书获取身份证号  1:从证书获取军官证号<br>
	*                         2:从证书中获取护照id   其它值:会抛出异常<br>
	*                         idType: 0: Obtain the ID number from the certificate
	*                                 1: Obtain the military officer card number from the certificate
	*                                 2: Obtain the passport ID from the certificate
	*                                 other values will throw exceptions</p>
	*
	*@return type number
	*        编号
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public String getIDCode(int idType) throws JAPICertificateException{
		try{
			X509Extensions extensions = null;
			X509Extension extension = null;
			X509Cert cert = selectCert(0);
			if(cert != null){
				extensions = cert.getExtensions();
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
			if(extensions == null){
				throw new JAPICertificateException("Not Found Extensions");
			}
			extension = extensions.getExtension(X509Extensions.JIT_IdentifyCode);
			if(extension != null){
				ASN1OctetString oct = extension.getValue();
				DERInputStream dis = new DERInputStream(new ByteArrayInputStream(oct.getOctets()));
				// The extension value is a DER set, read into JITIdentifyCode before the id type
				// is examined.
				JITIdentifyCode jdc = new JITIdentifyCode((ASN1Set)dis.readObject());
				switch(idType){
					case 0:{
						return jdc.getResidenterCardNumber().getString();
					}
					case 1:{
						return jdc.getMilitaryOfficerCardNumber().getString();
					}
					case 2:{
						return jdc.getPassportNumber().getString();
					}
					default:{
						throw new JAPICertificateException("Not Support ID Type");
					}
				}
			}else{
				throw new JAPICertificateException("Not Found the Extension");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取扩展域字符串<br>
	*</p>
	*
	*<p>Get extended field string</p>
	*
	*@see jit.japi.JAPICertificateConstant
	*
	*<p>param[Input] oid: 扩展域的编号<br>
	*                oid: Number of the extension</p>
	*
	*@return 扩展域内容
	*        Extended Domain content
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public byte[] getExtendedString(long oid) throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(0);
			X509Extensions extensions = null;
			if(cert != null){
				extensions = cert.getExtensions();
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
			if(extensions == null){
				throw new JAPICertificateException("Not Found Extensions");
			}
			X509Extension extension = null;
			// Each constant maps to one extension. An oid that matches none leaves extension null
			// and ends in "Not Found OID".
			if(oid == JAPI_EXT_OID_IDENTIFYCARD){
				extension = extensions.getExtension(X509Extensions.JIT_IdentifyCode);
			}
			if(oid == JAPI_EXT_OID_INSURANCENUM){
				extension = extensions.getExtension(X509Extensions.JIT_InsuranceNumber);
			}
			if(oid == JAPI_EXT_OID_ORGANIZATIONCODE){
				extension = extensions.getExtension(X509Extensions.JIT_OrganizationCode);
			}
			if(oid == JAPI_EXT_OID_ICREGNUM){
				extension = extensions.getExtension(X509Extensions.JIT_ICRegistrationNumber);
			}
			if(oid == JAPI_EXT_OID_TAXNUM){
				extension = extensions.getExtension(X509Extensions.JIT_TaxationNumber);
			}
			if(extension != null){
				// The octets are the extension's DER-encoded value, not a decoded string.
				return extension.getValue().getOctets();
			}else{
				throw new JAPICertificateException("Not Found OID");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	public byte[] getExtendedString(byte[] oid) throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(0);
			if(cert == null){
				throw new JAPICertificateException("Not Found Certificate");
			}
			X509Extension extension = cert.getExtensions().getExtension(new DERObjectIdentifier(new String(oid)));
			return extension.getValue().getOctets();
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>从证书资料中根据参数获取证书的DER数据<br>
	*</p>
	*
	*<p>Obtain certificate DER data from certificate information according to parameters</p>
	*
	*<p>param[Input]  certType :  1:获取签名证书
	*                          2:获取加密证书
	*                          其它:优先获取签名证书,如果不存在再获取加密证书<br>
	*                  certType:  1: Get signing certificate
	*                             2: Get encryption certificate
	*                             other value means: Get the signature certificate preferentially,
	*                             and then get the encryption certificate if it does not exist</p>
	*
	*@return 证书数据
	*        certificate data
	*
	*@throws JAPICertificateException 证书异常
	*          certificate exception
	*/
	public byte[] getCert(int certType) throws JAPICertificateException {
		try{
			X509Cert cert = selectCert(certType);
			if(cert != null){
				return Parser.writeDERObj2Bytes(cert.getCertStructure().getDERObject());
			}else{
				throw new JAPICertificateException("Not Found Certificate");
			}
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取证书的用途 <br>
	*</p>
	*
	*<p>Get the purpose of the certificate</p>
	*
	*@return int
	*        Mode: enumeration of type JAPICertificate<br>
	*               CERT_TYPE_ENCRYPT: The certificate for the alternate encrypt <br>
	*               CERT_TYPE_SIGN: The certificate for the signature <br>
	*               CERT_TYPE_SIGNANDENCRYPT: The certificate for signature and alternate keys <br>
	*               CERT_TYPE_ROOT: The certificate for root <br><br>
	*		Mode: enum of JAPICertificate<br>
	*		      CERT_TYPE_ENCRYPT: 标识此证书为共用加密证书 <br>
	*			  CERT_TYPE_SIGN: 标识此证书为单签名证书<br>
	*			  CERT_TYPE_SIGNANDENCRYPT: 标识此证书为双密钥双证书 <br>
	*			  CERT_TYPE_ROOT: 标识此证书为系统根证书 <br>
	*
	*@throws JAPICertificateException 证书异常
	*          certificate exception
	*/
	public int getCertType() throws JAPICertificateException {
		// A successful e-mail lookup changes certUsageType for this object, and later calls do not
		// reset it.
		try {
			getMail();
			certUsageType = JAPI_MAIL_TYPE;
		} catch (Exception e) {

		}
		// The root check runs after the e-mail check, so a self-issued certificate reports
		// JAPI_CA_TYPE even when it carries an e-mail. A missing certificate fails inside the try
		// below and is wrapped.
		X509Cert cert = selectCert(0);
		try {
			X509Name issuer = cert.getIssuer();
			X509Name subject = cert.getSubject();
			// a self-issued certificate is treated as a root certificate
			if (subject.equals(issuer)) {
				certUsageType = JAPI_CA_TYPE;
			}
		} catch (Exception e) {
			throw new JAPICertificateException(e.getMessage());
		}
		return certUsageType;
	}

	/**
	*<p>获取扩展OID的数量<br>
	*</p>
	*
	*<p>Get the number of extended domain</p>
	*
	*@return 扩展OID数量
	*        Extension OID quantity
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/
	public int getExtendedOidCount() throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(0);
			if(cert == null){
				throw new JAPICertificateException("Not Found Certificate");
			}
			Enumeration enu = cert.getExtensions().oids();
			int res = 0;
			while(enu.hasMoreElements()){
				enu.nextElement();
				res++;
			}
			return res;
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>获取所有扩展OID <br>
	*</p>
	*
	*<p>Get all extended domain object identifiers</p>
	*
	*@return 返回所有扩展OID 构成的Vector
	*         Returns a Vector of all extension OIDs
	*
	*@throws JAPICertificateException 异常
	*Exception
	*/
	public Vector getExtendedOid() throws JAPICertificateException{
		try{
			X509Cert cert = selectCert(0);
			if(cert == null){
				throw new JAPICertificateException("Not Found Certificate");
			}
			Enumeration enu = cert.getExtensions().oids();
			Vector vec = new Vector();
			while(enu.hasMoreElements()){
				vec.add(enu.nextElement());
			}
			return vec;
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>区分扩展域中的字段</p>
	*
	*<p>Distinguish fields in extended fields.</p>
	*
	*<p>param[Input]: oid:[Input] 扩展域的OID <br>
	*                oid:[Input]Extension field of the OID</p>
	*
	*@return 多字符串的数量
	*        Number of multiple strings
	*
	*@throws JAPICertificateException 异常
	*          Certificate exception
	*/
	public int getExtendMultiStringCount(byte[] oid) throws JAPICertificateException{

		// The oid check runs before the try, so its exception is thrown directly. Only the
		// identify-code extension is accepted.
		DERObjectIdentifier obj = new DERObjectIdentifier(new String(oid));
		if(!(obj.equals(X509Extensions.JIT_IdentifyCode))){
			throw new JAPICertificateException("The Oid is not Supported");
		}
		try{
			X509Cert cert = selectCert(0);
			X509Extension extension = cert.getExtensions().getExtension(obj);
			DERInputStream dis = new DERInputStream(new ByteArrayInputStream(extension.getValue().getOctets()));
			return ((ASN1Set)dis.readObject()).size();
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}


	/**
	*<p>获取具体的多字符串扩展域中的项 <br>
	*</p>
	*
	*<p>Get Specific multi-string extension field</p>
	*
	*<p>param[Input]: oid:[Input] 扩展域的OID <br>
	*               oid:[Input]Extension field OID</p>
	*
	*<p>param[Input]: index:[Input]项的索引 <br>
	*                index:[Input] Index of item</p>
	*
	*@return 项的标签号和字符串值 <br>
	*        Tag number and string value of the item
	*
	*@throws JAPICertificateException 异常
	*         Certificate exception
	*/
	public Vector getExtendMultiStringItem(byte[] oid,int index) throws JAPICertificateException{
		DERObjectIdentifier obj = new DERObjectIdentifier(new String(oid));
		if(!(obj.equals(X509Extensions.JIT_IdentifyCode))){
			throw new JAPICertificateException("The Oid is not Supoorted");
		}
		try{
			X509Cert cert = selectCert(0);
			X509Extension extension = cert.getExtensions().getExtension(obj);
			DERInputStream dis = new DERInputStream(new ByteArrayInputStream(extension.getValue().getOctets()));
			ASN1Set set = (ASN1Set)dis.readObject();
			int count = set.size();
			// index must be below the set size. A negative index fails in getObjectAt and is
			// wrapped.
			if(count <= index){
				throw new JAPICertificateException("The Item is not Exist");
			}
			ASN1TaggedObject tagObj = (ASN1TaggedObject)set.getObjectAt(index);
			int tagNo = tagObj.getTagNo();
			String value = null;
			// Tag 1 holds a UTF8String, and every other tag is read as a PrintableString.
			if(tagNo != 1){
				value = DERPrintableString.getInstance(tagObj).getString();
			}else{
				value = DERUTF8String.getInstance(tagObj).getString();
			}
			// The result is the tag number as an Integer followed by the string value, for example
			// [1, value].
			Vector vec = new Vector(2);
			vec.add(new Integer(tagNo));
			vec.add(value);
			return vec;
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>验证p7b证书链<br>
	*</p>
	*
	*<p>Authentic p7b certificate chain</p>
	*
	*<p>param[Input] p7bInput :待验证的P7b证书链输入流<br>
	*                p7bInput :Pending authentication p7b certificate chain input stream</p>
	*
	*@return true:验证成功, false:验证失败<br>
	*        true : successfully verify,false : verify failed 
	*
	*@throws JAPICertificateException 证书异常
	*          Certificate exception
	*/

	public boolean verifyCertEx(InputStream p7bInput,JAPIValidity valid)
	throws JAPICertificateException{

		long notBefore = 0;
		long notAfter = 0;
		// Without a window both bounds are the current time, so each certificate only has to be
		// valid now.
		if(valid != null){
			notBefore = valid.getGMTStartTime();
			notAfter = valid.getGMTEndTime();
		}else{
			Date date = new Date();
			notBefore = date.getTime();
			notAfter = date.getTime();
		}
		try{
			boolean flag = true;
			// An empty chain throws inside sortCert, because sortCert reads the first entry.
			X509Cert[] rootCert = decodeP7bChain(p7bInput);
			// Every certificate, user and chain alike, must cover the whole window. Each later
			// step runs only while flag is still true, so the first failure decides the result.
			if(flag && signCert != null){
				flag = isInValidity(signCert,notBefore,notAfter);
			}
			if(flag && encryptCert != null){
				flag = isInValidity(encryptCert,notBefore,notAfter);
			}
			for(int i = 0; i < rootCert.length && flag; i++){
				flag = isInValidity(rootCert[i],notBefore,notAfter);
			}
			//验证用户证书
			if(flag && signCert != null){
				// After sortCert, rootCert[0] is the direct issuer, so both user certificates must
				// be signed by it.
				flag = verifyCert(signCert,rootCert[0]);
			}
			if(flag && encryptCert != null){
				flag = verifyCert(encryptCert,rootCert[0]);
			}
			//验证ca证书之间
			for(int j = 0; j < rootCert.length - 1 && flag; j++){
				flag = verifyCert(rootCert[j],rootCert[j + 1]);
			}
			//验证ca证书
			if(flag){
				// The top entry must verify under its own key, so a chain that does not end in a
				// self-signed root fails here.
				flag = verifyCert(rootCert[rootCert.length - 1],rootCert[rootCert.length - 1]);
			}
			return flag;
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>用私钥进行签名<br>
	*</p>
	*
	*<p>Private key signature</p>
	*
	*@see jit.japi.JAPIEncode
	*
	*<p>param[Input] byte[]: 待签名的数据<br>
	*                byte[]: wait for signature data</p>
	*
	*<p>encode[Input] JAPIEncode: 返回数据的编码方式
	*                 emcode[Input] JAPIEncode: encoding of back to data</p>
	*
	*@return byte[]:签名后的数据<br>
	*               Signed data
	*
	*@throws JAPIException 异常
	*         Exception
	*/
	protected byte[] signUsePrivateKey(byte[] data,JAPIEncode encode)
	throws JAPIException{
		// Signing prefers the signing key and falls back to the encryption key. verifyUsePublicKey
		// uses the same order and the same mechanism table, so changes to one must be made to
		// both.
		JKey priKey = signPriKey;
		if(priKey == null){
			priKey = encPriKey;
		}
		if(priKey == null){
			throw new JAPICertificateException("the priKey not Found");
		}
		Mechanism mechanism = null;
		switch(priKey.getKeyType()){
		case JAPIKeyType.JAPI_KEYTYPE_RSA_PRIVATEKEY:{
			mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_SHA1_RSA_PKCS);
			break;
		}
		case JAPIKeyType.JAPI_KEYTYPE_ECC_PRIVATEKEY:{
			mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_SHA1_EC_DSA);
			break;
		}
		default:{
			throw new JAPIException("Not Support Algorithm");
		}
		}
		Session session = JAPIEngine.getSession();
		try{
			byte[] out = session.sign_ex(mechanism,priKey,data);
			if(encode != null){
				out = encode.encode(out,0,out.length);
			}
			return out;
		}catch(Exception e){
			throw new JAPICertificateException(e.getMessage());
		}
	}

	/**
	*<p>用公钥进行验证签名<br>
	*</p>
	*
	*<p>The public key authentication signature</p>
	*
	*@see jit.japi.JAPIEncode
	*
	*<p>param[Input]  byte[]: 原文数据<br>
	*                 byte[]: original data</p>
	*
	*<p>param[Input]  byte[]: 签名后的数据<br>
	*                 byte[]: Signed data</p>
	*
	*<p>param[Input]  JAPIEncode: 签名后的编码类型<br>
	*                 JAPIEncode: Signed encoding type</p>
	*
	*@return true:验证成功,false:验证失败
	*        true: success,false : validation failure
	*
	*@throws JAPIException 异常
	*        Exception
	*/
	protected boolean verifyUsePublicKey(byte[] data,byte[] sign,JAPIEncode encode)
	throws JAPIException{
		// The signature is decoded before any key lookup, so a bad encoding fails even when no key
		// is loaded.
		byte[] tmp = sign;
		if(encode != null){
			tmp = encode.decode(sign);
		}
		JKey pubKey = signPubKey;
		if(pubKey == null){
			pubKey = encPubKey;
		}
		if(pubKey == null){
			throw new JAPICertificateException("the pubKey not Found");
		}
		Mechanism mechanism = null;
		switch(pubKey.getKeyType()){
		case JAPIKeyType.JAPI_KEYTYPE_RSA_PUBLICKEY:{
			mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_SHA1_RSA_PKCS);
			break;
		}
		case JAPIKeyType.JAPI_KEYTYPE_ECC_PUBLICKEY:{
			mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_SHA1_EC_DSA);
			break;
		}
		default:{
			throw new JAPIException("Not Support Algorithm");
		}
		}
		Session session = JAPIEngine.getSession();
		try{
			return  session.verifySign_ex(mechanism,pubKey,data,tmp);
		}catch(Exception e){
			throw new JAPIBinException(e.getMessage());
		}
	}

	/**
	*<p>用公钥加密数据<br>
	*</p>
	*
	*<p>Use the public key to encrypt data</p>
	*
	*@see jit.japi.JAPIEncode
	*
	*<p>param[Input] certType :1:使用签名密钥进行加密<br>
	*                           2:使用加密密钥进行加密<br>
	*                           其它值:优先使用签名密钥,如果签名密钥不存在,则使用加密密钥<br>
	*                 certType:1: using signing key for encryption<br>
	*                          2: the encryption key for encryption<br>
	*                          other values: priority use of signing key, if signing
	*                          key does not exist, the use of encryption key</p>
	*
	*
	*<p>param[Input] byte[]: 待加密的数据
	*                byte[]: data to be encrypted</p>
	*
	*<p>param[Input] encode: 加密后的编码类型: JAPIEncode<br>
	*                encode[Input] :JAPIEncode : Encoding types after JAPIEncode encryption</p>
	*
	*@return byte[]:加密后的数据
	*        byte[]:Encrypted data
	*
	*@throws JAPIException 异常
	*         Exception
	*/
	protected byte[] encUsePublicKey(int certType,byte[] data,JAPIEncode encode)
	throws JAPIException{

		JKey pubKey = null;
		// Key choice mirrors selectCert. The values 1 and 2 pick one slot with no fallback, and
		// any other value prefers the signing key.
		if(certType == JAPI_SIGN_TYPE || certType == JAPI_ENC_TYPE){
			if(certType == JAPI_SIGN_TYPE){
				pubKey = signPubKey;
			}else{
				pubKey = encPubKey;
			}
		}else{
			pubKey = signPubKey;
			if(pubKey == null){
				pubKey = encPubKey;
			}
		}
		if(pubKey == null){
			throw new JAPICertificateException("the pubKey not Found");
		}
		Mechanism mechanism = null;
		switch(pubKey.getKeyType()){
			case JAPIKeyType.JAPI_KEYTYPE_RSA_PUBLICKEY:{
				mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_RSA_PKCS);
				break;
			}
			case JAPIKeyType.JAPI_KEYTYPE_ECC_PUBLICKEY:{
				mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_EC_IES);
				break;
			}
			default:{
				throw new JAPIException("Not Support Algorithm");
			}
		}
		Session session = JAPIEngine.getSession();
		try{
			byte[] out = session.encrypt(mechanism,pubKey,data);
			if(encode != null){
				out = encode.encode(out,0,out.length);
			}
			return out;
		}catch(Exception e){
			throw new JAPIBinException(e.getMessage());
		}
	}

	/**
	*<p>用私钥解密数据<br>
	*</p>
	*
	*<p>Decrypt data using private key</p>
	*
	*@see jit.japi.JAPIEncode
	*
	*<p>param[Input] certType :1:使用签名密钥进行解密<br>
	*                           2:使用加密密钥进行解密<br>
	*                           其它值:优先使用签名密钥,如果签名密钥不存在,则使用加密密钥进行解密<br>
	*                 certType:1: Signed key for decryption<br>
	*                             2: the encryption key for decryption<br>
	*                             other values: priority use signing key, if signing
	*                             key does not exist, the use of encryption key for decryption</p>
	*
	*<p>param[Input] byte[]: 待解密的数据
	*                byte[]: wait for decrypted data</p>
	*
	*<p>param[Input] JAPIEncode: 待解密数据的编码类型<br>
	*                JAPIEncode: encoding type of the data to decrypt</p>
	*
	*@return byte[]:解密数据	byte[]: decrypted data
	*
	*@throws JAPIException 异常
	*          Exception
	*/
	protected byte[] decUsePrivateKey(int certType,byte[] data,JAPIEncode encode)
	throws JAPIException{

		byte[] tmp = data;
		if(encode != null){
			tmp = encode.decode(data);
		}
		JKey priKey = null;
		// Same slot rule as encUsePublicKey, so data encrypted with one certType must be decrypted
		// with the matching one.
		if(certType == JAPI_SIGN_TYPE || certType == JAPI_ENC_TYPE){
			if(certType == JAPI_SIGN_TYPE){
				priKey = signPriKey;
			}else{
				priKey = encPriKey;
			}
		}else{
			priKey = signPriKey;
			if(priKey == null){
				priKey = encPriKey;
			}
		}
		if(priKey == null){
			throw new JAPICertificateException("the priKey not Found");
		}
		Mechanism mechanism = null;
		switch(priKey.getKeyType()){
		case JAPIKeyType.JAPI_KEYTYPE_RSA_PRIVATEKEY:{
			mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_RSA_PKCS);
			break;
		}
		case JAPIKeyType.JAPI_KEYTYPE_ECC_PRIVATEKEY:{
			mechanism = new Mechanism(JAPIMechanism.JAPI_CKM_EC_IES);
			break;
		}
		default:{
			throw new JAPIException("Not Support Algorithm");
		}
		}
		Session session = JAPIEngine.getSession();
		try{
			return session.decrypt(mechanism,priKey,tmp);
		}catch(Exception e){
			throw new JAPIBinException(e.getMessage());
		}

	}

	/**
	*<p>签名或加密EVP<br>
	*</p>
	*
	*<p>Sign or encrypt EVP</p>
	*
	*@see jit.japi.JAPIEncryptAlgorithmIdentifier
	*
	*<p>param[Input] op : 0:只签,1:只加,2:先签名后加密,3: 不处理,返回null<br>
	*                     op : 0:. sign-only, 1:. Add only, 2:. Sign and encrypt,
	*                          3:. No operation, returns null.</p>
	*
	*<p>param[Input] otherCert:接收方证书
	*                otherCert:receiver certificate</p>
	*
	*<p>param[Input] algID :算法标识 <br>
	*                Algorithm identification</p>
	*
	*<p>param[Input] data ：需要处理的数据<br>
	*                data: data needs to be processed</p>
	*
	*<p>param[Input] dataFlag 签名时是否在结果中包含原文<br>
	*                dataFlag: whether the signed data includes the original data</p>
	*
	*@return byte[]
	*        签名数据
	*Signature data
	*
	*@throws JAPIException 异常
	*         Exception
	*/
	protected byte[] signEncEvp(int op,JAPICertificate otherCert,int algID,byte[] data,boolean dataFlag) throws JAPIException{

		Session session = JAPIEngine.getSession();
		// The key and its certificate are chosen as a pair, so the signer certificate placed in
		// the output belongs to the key that signs.
		JKey priKey = signPriKey;
		X509Cert cert = signCert;
		if(priKey == null){
			priKey = encPriKey;
			cert = encryptCert;
		}
		byte[] out = null;
		switch(op){
		case JAPI_OP_EVP_SIGN:{
			if(priKey == null){
				throw  new JAPIException("the PriKey not Found");
			}
			DERObjectIdentifier oid = JAPIUtil.getOid(algID);
			if(oid == null){
				throw new JAPIException("Algorithm not be supported");
			}
			SignedDataParser sparser = new SignedDataParser(session);
			DERSet derSet = new DERSet(cert.getCertStructure());
			try{
				// dataFlag decides whether the content is embedded. The certificate set carries
				// only the signer's own certificate.
				SignedData signData = sparser.generateSignedData(dataFlag,PKCSObjectIdentifiers.data,data,oid,priKey,derSet,null);
				out = Parser.writeDERObj2Bytes(sparser.generateSignedDataContent(signData).getDERObject());
			}catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
			break;
		}
		case JAPI_OP_EVP_ENV:{
			DERObjectIdentifier oid = JAPIUtil.getOid(algID);
			if(oid == null){
				throw new JAPIException("Algorithm not be supported");
			}
			EnvelopedDataParser eparser = new EnvelopedDataParser(session);
			try{
				// The recipient here is this object's own certificate from selectCert(0).
				// otherCert is used only by the sign-and-envelope case.
				EnvelopedData envelopData = eparser.generateEnvelopedData(PKCSObjectIdentifiers.envelopedData,
						data,oid,selectCert(0));
				out = Parser.writeDERObj2Bytes(eparser.generateEnvelopedDataContent(envelopData).getDERObject());
			}catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
			break;
		}

		case JAPI_OP_EVP_SIGN_AND_ENV:{
			if(priKey == null){
				throw new JAPIException("the PriKey not Found");
			}
			if(otherCert == null){
				throw new JAPIException("Certificate can't be null");
			}
			SigAndEnvelopParser separser = new SigAndEnvelopParser(session);
			try{
			// otherCert is the recipient, and this object's paired certificate and key sign.
			SignedAndEnvelopedData seData = separser.generateSigAndEnvelop_extendC(PKCSObjectIdentifiers.signedAndEnvelopedData,
					data,otherCert.selectCert(0),cert,priKey);
			out = Parser.writeDERObj2Bytes(separser.generateSigAndEnvelopContent(seData).getDERObject());
			}catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
			break;
		}
		// Digest is accepted but produces nothing, so the caller gets null.
		case JAPI_OP_EVP_DIGEST:{
			break;
		}
		default:{
			throw new JAPIException("Op isn't supported");
		}
		}
		return out;
	}


	/**
	*<p>验证或解密EVP</p>
	*
	*<p>Verify or decrypt EVP</p>
	*
	*@see jit.japi.JAPIDecryptAlgorithmIdentifier
	*
	*<p>param[Input] op : 0:只验签,1:只解密,2:解密并验签,3:不处理,返回null<br>
	*                     op : 0 : authentic signature, 1 : only decrypted, 2 : decrypt and verify,
	*                          3 : no operation, returns null</p>
	*
	*<p>param[Input] otherCert:发送方证书
	*                otherCert:sender certificate</p>
	*
	*<p>param[Input] algID:算法标识
	*                algID : algorithm id</p>
	*
	*<p>param[Input] evp：需要处理的数据<br>
	*                evp: Data to be processed</p>
	*
	*<p>param[Input] src 原文数据,签名不包含原文时使用
	*                src : original data, used when the signature does not contain it</p>
	*
	*<p>param[Input] dataFlag true:签名数据中包含原文 false:使用src验证
	*                dataFlag :true : signed data contains the original data false : verify against src</p>
	*
	*@return byte[]:解密的数据或原文数据
	*        byte[]: decrypted data or original data
	*
	*@throws JAPIException 异常
	*         Exception
	*/
	protected byte[] vfyEncEvp(int op,JAPICertificate otherCert,int algID,byte[] evp,byte[] src,boolean dataFlag )
	throws JAPIException{
		Session session = JAPIEngine.getSession();
		byte[] out = null;
		// The input is parsed as a ContentInfo before the op is examined, so even the digest op
		// fails on data that is not such a sequence.
		ASN1InputStream ais = new ASN1InputStream(new ByteArrayInputStream(evp));
		ContentInfo ci = null;
		try{
			ci =new ContentInfo((ASN1Sequence)ais.readObject());
		}catch(Exception e){
			throw new JAPIException(e.getMessage());
		}

		switch(op){
		case JAPI_OP_EVP_SIGN:{
			SignedData signData = null;
			try{
				SignedDataParser sParser = new SignedDataParser(session);
				signData = sParser.getSignedDataFromContentInfo(ci);
				if(dataFlag){
					// The signer is checked against this object's own certificate. A failed check
					// leaves out null rather than throwing.
					if(sParser.verifySignedData(signData,selectCert(0))){
						// Plain data content is returned as its raw octets. Any other content type
						// is returned as its DER encoding.
						if(signData.getContentInfo().getContentType().equals(PKCSObjectIdentifiers.data)){
							out = ((ASN1OctetString)signData.getContentInfo().getContent()).getOctets();
						}else{
							out = Parser.writeDERObj2Bytes(signData.getContentInfo().getContent().getDERObject());
						}
					}
				}else{
					if(sParser.verifySignedData(signData,src,selectCert(0))){
						// For a detached signature the caller's src array itself is returned.
						out = src;
					}
				}
			}catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
			break;
		}
		case JAPI_OP_EVP_ENV:{

			EnvelopedData envData = null;
			try{
				EnvelopedDataParser eParser = new EnvelopedDataParser(session);
				envData = eParser.getEnvelopedDataFromContentInfo(ci);
				// Decryption prefers the encryption key, the reverse of the signing preference,
				// and keeps the certificate paired with the key.
				JKey priKey = encPriKey;
				X509Cert cert = encryptCert;
				if(priKey == null){
					priKey = signPriKey;
					cert = signCert;
				}
				if(priKey == null){
					throw  new JAPIException("PriKey Not Found");
				}
				out = eParser.decodeEnvelop(envData,cert,priKey);
			}catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
			break;
		}
		case JAPI_OP_EVP_SIGN_AND_ENV:{
			if(otherCert == null){
				throw new JAPIException("Cert Must not be null");
			}
			SignedAndEnvelopedData seData = null;
			try{
				SigAndEnvelopParser seParser = new SigAndEnvelopParser(session);
				seData = seParser.getSigAndEnvelopFromContentInfo(ci);
				JKey priKey = encPriKey;
				X509Cert cert = encryptCert;
				if(priKey == null){
					priKey = signPriKey;
					cert = signCert;
				}
				if(priKey==null){
					throw new JAPIException("PriKey Not Found");
				}
				// otherCert is the sender whose certificate checks the inner signature.
				out = seParser.decodeSigAndEnvelop_extendC(seData,cert,priKey,otherCert.selectCert(0));
			}catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
			break;
		}
		case JAPI_OP_EVP_DIGEST:{
			break;
		}
		default:{
			throw new JAPIException("Op isn't supported");
		}
		}
		return out;
	}

	private void decodeJpfCertificate(byte[] certContent,byte[] password)
	throws Exception{
		byte[] tmp = null;
		// Decoding works on a copy, so the caller's certContent is never handed to the encoder.
		if(encoder != null){
			tmp = new byte[certContent.length];
			System.arraycopy(certContent,0,tmp,0,tmp.length);
			tmp = encoder.decode(tmp);
		}else{
			tmp = certContent;
		}
		Jpf jpf = new Jpf(JAPIEngine.getSession());
		jpf.open(tmp,new String(password).toCharArray());
		// A JPF must carry both certificates, because the public key lines below dereference each
		// one.
		signCert = jpf.getSignCert();
		encryptCert = jpf.getEncryptCert();
		signPriKey = jpf.getSignPrivKey();
		encPriKey = jpf.getEncryptPrivKey();
		SPKIParser parser = new SPKIParser();
		signPubKey = parser.getPublicKey(signCert.getSubjectPublicKeyInfo());
		encPubKey = parser.getPublicKey(encryptCert.getSubjectPublicKeyInfo());
	}

	private void decodeX509Certificate(byte[] certContent)
	throws Exception{
		byte[] tmp = null;
		if(encoder != null){
			tmp = new byte[certContent.length];
			System.arraycopy(certContent,0,tmp,0,tmp.length);
			tmp = encoder.decode(tmp);
		}else{
			tmp = certContent;
		}
		SPKIParser parser = new SPKIParser();
		X509Cert cert = new X509Cert(tmp);
		// Only one slot is written. The other keeps whatever an earlier load left there, since
		// loading never clears fields.
		if(isSignCert(cert)){
			signCert = cert;
			signPubKey = parser.getPublicKey(signCert.getSubjectPublicKeyInfo());
		}else{
			encryptCert = cert;
			encPubKey = parser.getPublicKey(encryptCert.getSubjectPublicKeyInfo());
		}
	}

	private void decodePfxCertificate(byte[] certContent,byte[] password)
	throws Exception{
		byte[] tmp = null;
		if(encoder != null){
			tmp = new byte[certContent.length];
			System.arraycopy(certContent,0,tmp,0,tmp.length);
			tmp = encoder.decode(tmp);
		}else{
			tmp = certContent;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(tmp);
		PKCS12Parser parser = new PKCS12Parser();
		parser.load(bis);
		parser.decrypt(new String(password).toCharArray());
		X509Cert[] tcert = parser.getCertificates();
		// When several certificates fall into one class, the last one wins.
		for(int i = 0; i < tcert.length; i++){
			if(isSignCert(tcert[i])){
				signCert=tcert[i];
			}else{
				encryptCert=tcert[i];
			}
		}
		SPKIParser spkiparser=new SPKIParser();
		// The single private key goes to the signing slot when any signing certificate was found,
		// otherwise to the encryption slot.
		if(signCert != null){
			signPriKey = parser.getPrivateKey();
			signPubKey = spkiparser.getPublicKey(signCert.getSubjectPublicKeyInfo());
		}else{
			// If no certificate was assigned to either slot, encryptCert is null here and this
			// line fails.
			encPriKey = parser.getPrivateKey();
			encPubKey = spkiparser.getPublicKey(encryptCert.getSubjectPublicKeyInfo());
		}
	}

	// a certificate without a readable key usage is treated as a signing certificate
	private boolean isSignCert(X509Cert cert){
		try{
			X509Extension extension = cert.getExtensions().getExtension(X509Extensions.KeyUsage);
			if(extension != null){
				byte[] value = extension.getValue().getOctets();
				DERInputStream dis = new DERInputStream(new ByteArrayInputStream(value));
				KeyUsage keyUsage = new KeyUsage((DERBitString)dis.readObject());
				byte[] bits = keyUsage.getBytes();
				// digitalSignature bit
				if((bits[0] & 0x80) != 0){
					return true;
				}
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			return true;
		}
	}

	// 1: signing certificate, 2: encryption certificate, other: signing certificate if present, else encryption certificate
	protected X509Cert selectCert(int certType){
		if(certType == JAPI_SIGN_TYPE || certType == JAPI_ENC_TYPE){
			if(certType == JAPI_SIGN_TYPE){
				return signCert;
			}else{
				return encryptCert;
			}
		}else{
			// A missing certificate in the chosen slot gives null, which callers check or fail on.
			if(signCert != null){
				return signCert;
			}else{
				return encryptCert;
			}
		}
	}


	protected static X509Cert[] decodeP7bChain(InputStream p7bInput)
	throws Exception{
		P7BParser parser = new P7BParser();
		X509Cert[] certArray = parser.parseP7b(p7bInput);
		return sortCert(certArray);
	}

	protected static X509Cert[] sortCert(X509Cert[] certArray)
	throws Exception{
		if(certArray.length == 1){
			return certArray;
		}
		// The list runs from the lowest certificate at index 0 to the top issuer at the end. This
		// is why verifyCertEx checks user certificates against element 0 and treats the last
		// element as self-signed.
		LinkedList lList = new LinkedList();
		X509Name start = certArray[0].getIssuer();
		X509Name end = certArray[0].getSubject();
		// A self-issued first entry would match itself on both ends, so the walk starts from the
		// second entry. A one-entry array was already returned unchanged, and an empty one fails
		// on this index.
		if(start.equals(end)){
			lList.add(certArray[1]);
			start = certArray[1].getIssuer();
			end = certArray[1].getSubject();
		}else{
			lList.add(certArray[0]);
		}
		boolean flag = true;
		while(flag){
			flag = false;
			for(int i = 0; i < certArray.length; i++){
				X509Name issuer = certArray[i].getIssuer();
				X509Name subject = certArray[i].getSubject();
				// A certificate issued by the current lowest subject is a child and goes to the
				// front. One whose subject is the current top issuer goes to the back. Passes
				// repeat until a whole pass links nothing.
				if(end.equals(issuer)){
					lList.addFirst(certArray[i]);
					end = certArray[i].getSubject();
					flag = true;
				}else if(start.equals(subject)){
					lList.addLast(certArray[i]);
					start = certArray[i].getIssuer();
					flag = true;
				}
				// Stopping at the input size also keeps a self-issued root from being appended a
				// second time, since after it is added its subject still equals the new start.
				if(lList.size() == certArray.length){
					flag = false;
					break;
				}
			}
		}
		// toArray reuses certArray when it is large enough, so the result is the input array
		// reordered in place. If fewer certificates were linked than given, the slot after the
		// last linked one becomes null.
		return (X509Cert[])lList.toArray(certArray);
	}

	protected static boolean verifyCert(X509Cert cert,X509Cert rootCert)
	throws Exception{
		SubjectPublicKeyInfo spki = rootCert.getSubjectPublicKeyInfo();
		SPKIParser parser = new SPKIParser();
		// rootCert supplies the issuer key, and cert's signature is checked with it.
		return cert.verifyCertSign(JAPIEngine.getSession(),parser.getPublicKey(spki));
	}

	private static boolean isInValidity(X509Cert cert,long notBefore,long notAfter)
	throws Exception{
		long start = cert.getNotBefore().getDate().getTime();
		long end = cert.getNotAfter().getDate().getTime();
		// Both bounds are inclusive. A certificate valid from 100 to 200 passes the windows
		// 150..150 and 100..200, but fails 50..150.
		if(start <= notBefore && end >= notAfter){
			return true;
		}
		return false;
	}

	/**
	 * certUsageType starts as single, and both loadCertificate and getCertType overwrite it.
	 */
	private int certUsageType = JAPI_SINGLE_TYPE;
	private X509Cert signCert = null;
	private X509Cert encryptCert = null;
	private JKey signPriKey = null;
	private JKey encPriKey = null;
	private JKey signPubKey = null;
	private JKey encPubKey = null;
	private JAPIEncode encoder = null;
}
