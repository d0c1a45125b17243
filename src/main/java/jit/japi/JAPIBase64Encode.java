/*
 * Base64 codec used for certificate and signature text. encode copies the requested slice of the
 * input and Base64-encodes it. decode first removes the CR and LF bytes that fall at 64-character
 * line boundaries, then Base64-decodes what is left.
 */
package jit.japi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jit.util.encoders.Base64;

public class JAPIBase64Encode implements JAPIEncode 
{
	
	public byte[] encode(byte[] InPut, int offset, int len) 
	{		
		byte[] tmp =new byte[len];
		
		System.arraycopy(InPut,offset,tmp,0,len);

		return Base64.encode(tmp);
	}

	public byte[] decode(byte[] inPut) 
	{	
		ByteArrayInputStream bis=new ByteArrayInputStream(inPut);
		
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		
		byte [] tmp=new byte[seg];
		
		int res=0;
		int Ch=0;
		int Size=0;
		
		while(res!=-1)
		{
			try
			{
				// Each pass reads two single bytes and lowers Size for each one that is data, then
				// reads the rest of the chunk. For 64-character lines ending in CRLF, the first
				// pass takes 2+62 data bytes and the next pass skips CR and LF and reads a full
				// 64.
				Size=seg;
			
				Ch=bis.read();
				
				if(Ch!=-1 && Ch!=10 && Ch!=13)
				{					
					bos.write((byte)Ch);
					Size--;
				}

				Ch=bis.read();

				if(Ch!=-1 && Ch!=10 && Ch!=13)
				{					
					bos.write((byte)Ch);
					Size--;				
				}

				res=bis.read(tmp,0,Size);

				if(res==-1)
				{
					break;
				}
				else if(res==Size)
				{
					bos.write(tmp,0,res);
				}
				else
				{
					// A short read is the last chunk. All but its final two bytes are kept, and
					// those two are kept only if they are not CR or LF, so a trailing line break
					// is dropped. With res 1 only tmp[0] is checked.
					bos.write(tmp,0,Math.max(res-2,0));
					
					Ch=res>1 ? tmp[res-2] : -1;
					if(Ch!=-1 && Ch!=10 && Ch!=13)
					{										
						bos.write((byte)Ch);
					}

					Ch=tmp[res-1];
					if(Ch!=-1 && Ch!=10 && Ch!=13)
					{					
						bos.write((byte)Ch);
					}
					
					res=-1;
				}
			}catch(Exception ex)
			{
			}
		}

		return Base64.decode(bos.toByteArray());	
	}

	private static final int seg=64;
	
	/**
	 * Decodes one fixed input file into a fixed output file; any error is ignored.
	 */
	public static void main(String args[])
	{
		JAPIBase64Encode jb=new JAPIBase64Encode();
		
		try
		{
			FileInputStream fis=new FileInputStream("e://1.cer");
			FileOutputStream fos=new FileOutputStream("e://2.cer");
		
			int res=0;
			byte []tmp=new byte[100];
						
			ByteArrayOutputStream bos =
				new ByteArrayOutputStream();
				
			while(res!=-1)
			{
				res=fis.read(tmp);
					
				if(res!=-1)
				{
					bos.write(tmp,0,res);
				}
			}

			byte[] result=jb.decode(bos.toByteArray());
			
			fos.write(result);
			
			fis.close();
			fos.close();
		}catch(Exception ex)
		{
		}
	}
}
