/*
 * Converts non-negative numbers to and from strings in base sbTable.length(), most significant
 * digit first; encode returns an empty string for zero, and decode maps that back to 0.
 */
package com.brireria.sharecode;

public class URLtransfer {
	
	static final String sbTable = "3D_8CTtRmHiekpybgUunMJEhVc1OFrlvKW.9I6S2jN7wZdLYsaBGQ-f4qX50AzoxP";
    private static final int bts = sbTable.length();
    
    public static String encode(Long enIn)
    {
	    	String sb = "";
	    	while(enIn > 0)
	    	{
	    			sb = sbTable.charAt((int)(enIn%bts))+sb;
	    			enIn = enIn/bts;
	    	} 
	    	return sb;
    }
    
    public static Long decode(String deIn)
    {
    	long ret = 0;
    	int counter = 0;
    	int temp = deIn.length();
    	while(temp>0)
    	{
    		// From position 8 onward, the weight is built as bts^7 times bts^(counter-7) instead
    		// of a single power.
    		if(counter>7)
    			ret = ret + (((long)(Math.pow(bts, 7)))*((long)(Math.pow(bts,counter-7)))*((sbTable.indexOf(deIn.charAt(temp-1)))));
    		else
    			ret = ret + ((long)(sbTable.indexOf(deIn.charAt(temp-1)))*(long)(Math.pow(bts, counter)));
    		counter++;
    		temp--;
    	}
    	return ret;
    }

}
