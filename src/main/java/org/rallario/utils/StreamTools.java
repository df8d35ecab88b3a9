package org.rallario.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class StreamTools {
	
	
	
	/**
	 * Reads the stream to its end but never closes it; the caller still owns the stream.
	 */
	public static byte[] inputStream2ByteArray ( InputStream is ) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int blocksize = 2048;
		int read = 0;
		byte[]buf = new byte[blocksize];
		// read until end of stream, short reads included
		while((read=is.read(buf))!=-1) os.write(buf,0,read);
		return os.toByteArray();
	}
	
	
	//returns TRUE if the two streams have identical content
	//returns FALSE if there is at least one byte different between the two streams
	
	public static boolean sameStream(InputStream in1, InputStream in2) throws IOException{
		int blocksize = 2048;
		byte[]buf1 = new byte[blocksize];
		byte[]buf2 = new byte[blocksize];
		int read = 0;
		// Both streams are compared in blocks of 2048 bytes, and neither stream is closed here.
		while(true) {
			read = in1.readNBytes(buf1, 0, blocksize);
			// readNBytes fills the block unless in1 has ended, so a shorter read is its last block
			// and this is the last comparison made.
			if(read !=blocksize){
			if(in2.readNBytes(buf2, 0, blocksize)!=read) return false; //read of the in2 stream is different of in1
				if (Arrays.equals(buf1, buf2)) return true;
				                       else return false;
			}
			// Both reads returned a full block, so the two buffers hold the same number of fresh
			// bytes.
			if(in2.readNBytes(buf2, 0, blocksize)!=blocksize) return false; //read of the in2 stream is different of in1
			if (Arrays.equals(buf1, buf2)) continue;
			                             else return false;
		}
	}
	
	//testing
	public static void main(String args[]) throws FileNotFoundException, IOException {
		
		URL url = new URL("http://public.files.example/content/fc24e5d99dc2e3ebd94a352484f5bd0d.asc"); 
		System.out.println(sameStream(new FileInputStream("testfiles/certificates/project-public.asc"),url.openStream()));
		System.out.println(sameStream(new FileInputStream("testfiles/certificates/project-public_differentstream.asc"),url.openStream()));
		url = new URL("http://public.files.example/content/609a4d62be6e60a1c3ad84b0d29db8bd.pem"); 
		System.out.println(sameStream(new FileInputStream("testfiles/certificates/user-certificate.pem"),url.openStream()));

	}

}
