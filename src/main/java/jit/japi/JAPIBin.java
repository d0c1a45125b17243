/*
 * Static entry points for certificate and key operations. Each one rejects a null certificate or
 * key, then delegates to it and optionally encodes the output through a JAPIEncode. digest and the
 * DigestedData branches take their session from JAPIEngine.getSession(). signEncEvp and vfyEncEvp
 * pick by op: a PKCS#7 DigestedData handled right here, an envelope handled by the recipient
 * certificate, or any other op handled by the primary certificate.
 */
package jit.japi;

import java.io.ByteArrayInputStream;

import jit.asn1.ASN1InputStream;
import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Sequence;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.pkcs.pkcs7.ContentInfo;
import jit.asn1.pkcs.pkcs7.DigestedData;
import jit.asn1parser.Parser;
import jit.asn1parser.pkcs.pkcs7.DigestedDataParser;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;

public class JAPIBin
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private JAPIBin()
	{
	}

	/*签发Bin*/
	public static byte[] signData(JAPICertificate cert, byte[] InPut, JAPIEncode encoder)
		throws JAPIException
	{
		// A null certificate raises JAPIBinException, while the null-key checks further down raise
		// plain JAPIException.
		if(cert==null)
			throw new JAPIBinException("cert can't be null");
		
		return cert.signUsePrivateKey(InPut,encoder);
	}

	/*Bin验签*/
	public static boolean verifySign(JAPICertificate cert, byte[] InPut, byte[] signBuf, JAPIEncode encoder)
		throws JAPIException
	{
		if(cert==null)
			throw new JAPIBinException("cert can't be null");

		return cert.verifyUsePublicKey(InPut, signBuf, encoder);
	}

	/*Bin公钥加密*/
	public static byte[] AsymEnc(JAPICertificate cert,byte[] InPut,JAPIEncode encoder)
		throws JAPIException
	{
		if(cert==null)
			throw new JAPIBinException("cert can't be null");
		
		return cert.encUsePublicKey(0,InPut,encoder);
	}

	/*Bin私钥解密*/
	public static byte[] AsymDec(JAPICertificate cert, byte[] InPut, JAPIEncode encoder)
		throws JAPIException
	{
		if(cert==null)
			throw new JAPIBinException("cert can't be null");
	
		return cert.decUsePrivateKey(0,InPut,encoder);
	}

	/*加密*/
	public static byte[] SymEnc(JAPIKey key,byte[] InPut, JAPIEncode encoder)
		throws JAPIException
	{
		if(key==null)
			throw new JAPIException("Key can't be null");
		
		return key.encUseKey(InPut,encoder);
	}

	/*解密*/
	public static byte[] SymDec(JAPIKey key,byte[] InPut, JAPIEncode encoder)
		throws JAPIException
	{
		if(key==null)
			throw new JAPIException("Key can't be null");
			
		return key.decUseKey(InPut,encoder);
	}

	public static byte[] genMac(JAPIKey key,int algID,byte[] InPut,JAPIEncode encoder)
		throws JAPIException
	{
		if(key==null)
			throw new JAPIException("key can't be null");
		
		return key.genMac(algID,InPut,encoder);
	}

	public static boolean verifyMac(JAPIKey key,int algID,byte[] InPut,byte[] macBuf, JAPIEncode encoder)
		throws JAPIException
	{
		if(key==null)
			throw new JAPIException("key can't be null");
		
		return key.verifyMac(algID,InPut,macBuf,encoder);
	}

	public static byte[] digest(int algID, byte[] InPut, JAPIEncode encoder)
		throws JAPIException
	{
		// algID is wrapped in a Mechanism and the input is hashed in the engine session. A null
		// encoder returns the raw digest. Any failure is rethrown as JAPIException carrying the
		// original message.
		Mechanism op=new Mechanism(algID);

		Session session=JAPIEngine.getSession();
		
		try
		{
			byte[] result=session.digest(op,InPut);
			
			if(encoder!=null)
			{
				result=encoder.encode(result, 0, result.length);
			}
						
			return result;
		}catch(Exception ex)
		{
			throw new JAPIException(ex.getMessage());
		}
	}

	public static byte[] signEncEvp(int op, 
		JAPICertificate signCert, JAPICertificate encCert, 
		int algID, byte[] InPut, boolean dataFlag)
		throws JAPIException
	{
		// The digest op builds a DigestedData over InPut, wraps it in a ContentInfo and returns
		// the DER bytes. dataFlag is passed on to generateDigestedData.
		if(op==JAPICertificateConstant.JAPI_OP_EVP_DIGEST)
		{
			DERObjectIdentifier oid=JAPIUtil.getOid(algID);
			
			if(oid ==null)
			{
				// An algID with no OID mapping is rejected before any session work.
				throw new JAPIException("Algorithm not support");
			}
	
			Session session=JAPIEngine.getSession();
	
			DigestedDataParser ddparser=new DigestedDataParser(session);
			
			try
			{
				DigestedData dData=ddparser.generateDigestedData(dataFlag,InPut,oid);
	
				ContentInfo ci=ddparser.generateDigestedDataContent(dData);
	
				return Parser.writeDERObj2Bytes(ci.getDERObject());
			}catch(Exception ex)
			{
				throw new JAPIException(ex.getMessage());
			}
		}
		else
		{
			// The envelope op needs only the recipient certificate and passes null as the second
			// certificate. Any other op runs on signCert, with encCert passed along.
			if(op==JAPICertificateConstant.JAPI_OP_EVP_ENV)
			{
				if(encCert==null)
				{
					throw new JAPIException("Accept Cert can't be null");
				}
				else
					return encCert.signEncEvp(op,null,algID,InPut,dataFlag);
			}
			else
			{
				if(signCert==null)
					throw new JAPIBinException("Cert can't be null");

				return signCert.signEncEvp(op,encCert,algID,InPut,dataFlag);
			}
		}
	}
	
	public static byte[] vfyEncEvp(int op, 
		JAPICertificate cert, JAPICertificate sendcert, 
		int algID, byte[] InPut, byte[] origMsg, boolean dataFlag)
		throws JAPIException
	{
		if(op==JAPICertificateConstant.JAPI_OP_EVP_DIGEST)
		{
			byte[] result=null;

			// For the digest op, InPut must be a DER ContentInfo; a parse failure becomes
			// JAPIException.
			ASN1InputStream ais=new ASN1InputStream(new ByteArrayInputStream(InPut));
	
			ContentInfo ci=null;
	
			try
			{
				ci = new ContentInfo((ASN1Sequence) ais.readObject());
			}catch(Exception ex)
			{
				throw new JAPIException(ex.getMessage());
			}
	
			DigestedData dData=null;
	
			try
			{
				DigestedDataParser ddParser=
					new DigestedDataParser(JAPIEngine.getSession());
					
				dData=ddParser.getDigestedDataFromContent(ci);
	
				// With dataFlag true the content is embedded: plain data returns its octets, and
				// other content types return their DER encoding. With false the digest is checked
				// against origMsg, which is returned on success. A failed check returns null
				// instead of throwing.
				if(dataFlag)
				{
					if(ddParser.verifyDigestedData(dData))
					{
						if(dData.getContentInfo().getContentType().
							equals(PKCSObjectIdentifiers.data))
						{
							ASN1OctetString octData= 
								(ASN1OctetString)dData.
								getContentInfo().getContent();
							
							result= octData.getOctets();
						}
						else
						{
							result=Parser.writeDERObj2Bytes(dData.getContentInfo().getContent().getDERObject());
						}
					}
				}
				else
				{
					if(ddParser.verifyDigestedData(dData,origMsg))
					{
						result=origMsg;
					}
				}
				
				return result;
			}catch(Exception ex)
			{
				throw new JAPIException(ex.getMessage());
			}
		}
		else
		{
			// The sign op is handled by sendcert alone. Other ops go to cert, with sendcert passed
			// along.
			if(op==JAPICertificateConstant.JAPI_OP_EVP_SIGN)
			{
				if(sendcert==null)
				{
					throw new JAPIBinException("Cert can't be null");
				}	
				else
					return sendcert.vfyEncEvp(op,null,algID,InPut,origMsg,dataFlag);
			}
			else
			{
				if(cert==null)
					throw new JAPIBinException("Cert can't be null");
				else
					return cert.vfyEncEvp(op,sendcert,algID,InPut,origMsg,dataFlag);
			}
		}
	}
}
