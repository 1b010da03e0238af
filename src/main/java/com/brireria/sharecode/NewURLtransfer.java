/*
 * Converts non-negative numbers to and from strings in base sbTable.length(), with the least
 * significant digit written first, so decode gives the character at position i the weight bts^i;
 * zero encodes as the table's first character rather than an empty string.
 */
package com.brireria.sharecode;

public class NewURLtransfer {

    private static final String sbTable = "GY4LIW7NAX6BFPM5HQSUJ9KV";
    private static final int bts = sbTable.length();

    public static String encode(Long enIn){
        StringBuilder ret = new StringBuilder();
        if(enIn == 0l){
            ret.append(String.valueOf(sbTable.charAt(0)));
        }else{
            // least significant digit first
            for(;enIn>0;enIn=enIn/bts){
                ret.append(sbTable.charAt((int)(enIn%bts)));
            }
        }
        return ret.toString();
    }

    public static Long decode(String deIn){
        long ret = 0;
        for(int i=0;i<deIn.length();i++){
            ret = ret + ((long)(sbTable.indexOf(deIn.charAt(i)))*(long)(Math.pow(bts, i)));
        }
        return ret;
    }

}
