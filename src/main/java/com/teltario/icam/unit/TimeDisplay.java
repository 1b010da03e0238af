package com.teltario.icam.unit;

import java.text.DecimalFormat;

public class TimeDisplay {
    private int mSecond=0;
    private int mMinute=0;
    private int mHour=0;
    public TimeDisplay(){

    }

    /**
     * Set data for this TimeDisplay
     * @param second The data you want to set for this TimeDisplay object
     */
    public void setSecond(int second){
        // Splits a count of seconds, e.g. 3725 gives 1 h 2 min 5 s; hours do not wrap at 24.
        mHour=second/3600;
        mMinute=(second%3600)/60;
        mSecond=(second%3600)%60;
    }

    /**
     * Transform TimeDisplay object to string , format is 00:00:00
     */
    @Override
    public String toString(){
        // Pads each field to at least two digits: 3725 prints 01:02:05, 360000 prints 100:00:00.
        DecimalFormat df=new DecimalFormat("00");
        return df.format(mHour)+":"+df.format(mMinute)+":"+df.format(mSecond);
    }

}
