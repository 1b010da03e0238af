/*
 * Packs a file id, an area and a file type into one short code made of URLtransfer digits, and
 * unpacks it again. The file id's digits come first, and the last character holds bit 0 as the
 * type plus either the area in the higher bits, or the rule bit 32 with the area's digit count in
 * bits 1 to 3. Decoding sends any code whose last digit is not worth 0 to 7 to NewShortenURL.
 */
package com.brireria.sharecode;

public class ShortenURL {
	
	/**
	 * These are the digits worth 0 to 7 in URLtransfer's alphabet, since it is the same string cut
	 * to eight characters.
	 */
	private static final String sbTable0_7 = "3D_8CTtRmHiekpybgUunMJEhVc1OFrlvKW.9I6S2jN7wZdLYsaBGQ-f4qX50AzoxP".substring(0,8);

	// Encodes the file id followed by area and file type.
	// Areas below 10 share one trailing character with the type; larger areas are
	// appended separately and the trailing character carries the rule bit and the area length.
	public static String shortenURLenc(String fId, String area, String fType){
		int rule = 32;
		String sURL = URLtransfer.encode(new Long(fId));
		if(Integer.parseInt(area)<10){
			int areaInt = Integer.valueOf(area).intValue();
			int fTypeInt = Integer.valueOf(fType).intValue();
			// For example, area 3 with type 1 gives (3<<1)+1 = 7, a single trailing digit; area 0
			// with type 0 gives 0, which encodes to an empty string and appends nothing.
			areaInt = areaInt << 1;
			sURL = sURL + URLtransfer.encode(new Long(areaInt+fTypeInt+""));
		}else{
			int fTypeInt = Integer.valueOf(fType).intValue();
			String areaTemp = URLtransfer.encode(new Long(Integer.valueOf(area).intValue()));
			sURL = sURL + areaTemp;
			// A two-digit area gives arealen 4, so the trailing value is 32+4+type, and decoding
			// recovers 2 from (meta>>1)&7.
			int arealen = areaTemp.length()<<1;
			sURL = sURL + URLtransfer.encode(new Long(rule+arealen+fTypeInt+""));
		}

		return sURL;
	}

	private static boolean isOldSharecode(String sURL)
	{
		boolean isOldSharecode = sURL == null || sURL.length() == 0?true:false;

		isOldSharecode = isOldSharecode || 0 <= sbTable0_7.indexOf(sURL.charAt(sURL.length()-1));

		return isOldSharecode;
	}

	public static Long[] shortenURLdec(String sURL){
		Long[] rest;
		if(!isOldSharecode(sURL))
		{
			rest = NewShortenURL.shortenURLdec(sURL);
		}
		else
		{
			rest = new Long[3];
			Long meta = URLtransfer.decode(sURL.charAt(sURL.length()-1)+"");
			int type = meta.intValue() & 1;
			int rule = meta.intValue() >> 5;
			int arealen = (meta.intValue() >> 1) & 7;

			if(rule==1){
				// With the rule bit set, the arealen digits just before the last character are the
				// area and everything before them is the file id.
				rest[0] = URLtransfer.decode(sURL.substring(0, sURL.length()-arealen-1));
				rest[1] = URLtransfer.decode(sURL.substring(sURL.length()-arealen-1, sURL.length()-1));
				rest[2] = new Long(type);
			}else{
				rest[0] = URLtransfer.decode(sURL.substring(0, sURL.length()-1));
				rest[1] = URLtransfer.decode(sURL.charAt(sURL.length()-1)+"");
				int area = rest[1].intValue()>>1;
				type = rest[1].intValue() & 1;
				rest[1] = new Long(area);
				rest[2] = new Long(type);
			}
		}
		return rest;
	}

}
