/*
 * Computes a SHA-1 digest over a key followed by a file's bytes and returns it as a hex string, or
 * null when any step fails.
 */
package com.eltazo.pilgrim.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtility {
	public static String computeFileSha1(byte[] staticKey, File file )  {
        String result = null;
        try{
            MessageDigest digester = MessageDigest.getInstance("SHA1");
            // Feeding the key first makes the digest cover the key bytes and then the file
            // contents, in that order.
            digester.update(staticKey);
            
            try (BufferedInputStream bis = new BufferedInputStream( new FileInputStream(file) )) {
                byte[] buff = new byte[1024*1024];

                // update digester                
                int length = 0;
                // Reads the file in 1 MiB chunks, so a large file is never held in memory at once.
                while( ( length = bis.read( buff , 0 , buff.length) ) > 0 ){                        
                    digester.update( buff , 0 , length );            
                }
            }

            byte[] digest = digester.digest();
            result = StringUtility.hexByteArrayToString(digest);
                           
            
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
              e.printStackTrace();
        }
        catch (IOException e) {
              e.printStackTrace();
        }
        // Stays null if the algorithm is missing or the file cannot be opened or read.
        return result;
    }
}
