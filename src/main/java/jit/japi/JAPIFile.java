/*
 * Envelopes whole files. envelop reads the input file into memory, passes it to
 * JAPIBin.signEncEvp, Base64-encodes the result and writes it out. verifyEnv Base64-decodes the
 * envelope file, reads the detached source data when needed, and writes the output of
 * JAPIBin.vfyEncEvp. Both methods hold entire files in memory, and their output files are
 * overwritten.
 */
package jit.japi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 提供以文件为单位的加密，解密，签名，验证等应用的接口
 */
public class JAPIFile 
{
    /**
     * Only static methods are offered, so no instances are made.
     */
    private JAPIFile()
    {
        
    }
    
    /**
     * 以文件的方式保存加密的数据
     * @param op :select { JAPI_OP_EVP_ENV,JAPI_OP_EVP_SIGN_AND_ENV}
     * @param cert ：签名证书和加密私钥所有证书，如果op==JAPI_OP_EVP_ENV,则 可以为null
     * @param acceptCert：加密的公钥证书
     * @param algID：加密的算法
     * @param inFileName 要加密的源文件
     * @param outFileName：生成的存储加密结果的文件
     * @param flag ：当op == JAPI_OP_EVP_SIGN_AND_ENV时，标识签名是否与数据一起存储，如果true代表签名与数据一起存储了，false代表签名与数据分离存储。
     * @throws Exception
     */
    public static void envelop(int op,
            JAPICertificate cert,
            JAPICertificate acceptCert,
            int algID,
            String inFileName,
            String outFileName,
            boolean flag) throws Exception
    {
        byte[] data = readFromFile(inFileName);
        JAPIBase64Encode encoder = new JAPIBase64Encode();
        byte[] out = JAPIBin.signEncEvp(op,
                cert,
                acceptCert,
                algID,
                data,
                flag);
        
        // The envelope file is Base64 text, which verifyEnv must decode before passing it on.
        out = encoder.encode(out, 0, out.length);
        writeToFile(outFileName, out);
        return;
    }
    
    /**
     * 验证加密的数据
     * @param op: select { JAPI_OP_EVP_ENV, JAPI_OP_EVP_SIGN_AND_ENV}
     * @param cert：解密的私钥证书
     * @param senderCert：签名的公钥证书， 如果op == JAPI_OP_EVP_ENV,则可以为null
     * @param algID：
     * @param envFileName：存储加密数据的文件
     * @param srcFileName：存储源数据的文件，如果flag == true，则可以为null
     * @param outFileName: 存储解密结果的文件。
     * @param flag：当op == JAPI_OP_EVP_SIGN_AND_ENV时，标識数字签名是否与数据一起
     * @return ： 如果验证成功，返回true， 否则返回false
     * @throws Exception
     */
    public static boolean verifyEnv(int op,
                                    JAPICertificate cert,
                                    JAPICertificate senderCert,
                                    int algID,
                                    String envFileName,
                                    String srcFileName,
                                    String outFileName,
                                    boolean flag) throws Exception
    {
        byte[] env = readFromFile(envFileName);
        
        JAPIBase64Encode encoder = new JAPIBase64Encode();
        env = encoder.decode(env);
        
        byte[] src = null;
        // A false flag means the signature was stored apart from the data, so the original data
        // comes from srcFileName. With a true flag srcFileName is never opened and src stays null.
        if(!flag)
        {
            src = readFromFile(srcFileName);
        }
        
        byte[] out = JAPIBin.vfyEncEvp(op,
                cert,
                senderCert,
                algID,
                env,
                src,
                flag);
        // A null result is reported as false and no output file is written. Exceptions from
        // vfyEncEvp propagate unchanged.
        if (out != null)
        {
            writeToFile(outFileName, out);
            return true;
        }
        else
        {
            return false; 
        }
    }
	
	/**
	 * 将文件filename的数据读出
	 * @param filename:存储源数据的文件
	 * @return 返回读出的数据
	 * @throws Exception 
	 */
	private static byte[] readFromFile(String filename) throws Exception
	{
	    
		// try-with-resources closes the file even when a read throws. Data is gathered in 100-byte
		// chunks.
		try (FileInputStream fis = new FileInputStream(filename))
		{
			byte[] tmp = new byte[100];
			int res = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((res = fis.read(tmp)) != -1)
			{
				bos.write(tmp, 0, res);
			}
			return bos.toByteArray();
		}
	}
	private static void writeToFile(String filename, byte[] data) throws Exception
	{
	    // FileOutputStream truncates an existing file, and try-with-resources closes it after the
	    // flush.
	    try (FileOutputStream fos = new FileOutputStream(filename))
	    {
	        fos.write(data);
	        fos.flush();
	    }
	}
	
}
