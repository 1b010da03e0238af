/*
 * Turns a size string with a unit letter into bytes, and gives 0 when the string cannot be parsed.
 */
package com.eltazo.pilgrim.util;

public class SizeFormatUtils {
	
	public static long convertReadableSizeFormatToByte( String size ){
		
		final String FORMAT[] = { "B" , "K" , "M" , "G" };
		final long   FACTOR[] = {  1  ,1024 , 1048576 , 1073741824 };
		
		// The split falls between the number and the unit: "1.5M" gives "1.5" and "M", so the
		// result is 1.5 × 1048576 = 1572864.
		String[] splited = size.split("(?<=[0-9.])(?=[^0-9.])");
		
		if( splited.length == 2 ){
			int i = 0;
			
			for(String format:FORMAT){
				if( splited[1].equalsIgnoreCase(format) )
					break;
				i++;
			}
			
			// unknown unit
			if( i >= FACTOR.length )
				return 0L;
			
			return (long)( Double.valueOf(splited[0]) * FACTOR[i] );
		}
		
		return 0L; // in case we have something wrong		
	}	
}
