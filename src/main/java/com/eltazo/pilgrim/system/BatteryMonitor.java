/*
 * Watches battery-changed broadcasts for changes in the plugged value and reports each change
 * after the first one to a listener. start stores the listener and registers the receiver; stop
 * unregisters the receiver and drops the listener. The last seen value is kept in mCurrentType
 * across both calls.
 */
package com.eltazo.pilgrim.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryMonitor {
    
    public enum BatteryChangeType {
        INIT_BATTERY_TYPE(-1),    //the initial battery type
        USB_TO_BATTERY_TYPE(0);
        
        private final int id;
        BatteryChangeType(int id) { 
            this.id = id; 
        }
        public int getTypeValue() { 
            return id; 
        }
    }
    
    public interface OnPluginTypeChangeListener {
        public void onTypeChange(int type);
    }
    
    private OnPluginTypeChangeListener mListener = null;
    /**
     * Starts at -1 so that the first broadcast is recognised and only recorded.
     */
    private int mCurrentType = BatteryChangeType.INIT_BATTERY_TYPE.getTypeValue();
    private Context mContext;
    
    public BatteryMonitor(Context context) {
        mContext = context;
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the plugged extra reads as -1, the same value as the initial
            // marker.
            final int type = intent.getIntExtra("plugged", BatteryChangeType.INIT_BATTERY_TYPE.getTypeValue());
            if (type != mCurrentType) {
                // the first broadcast only records the initial state without notifying
                if (mCurrentType != BatteryChangeType.INIT_BATTERY_TYPE.getTypeValue()) {
                    mCurrentType = type;
                    BatteryChange();
                }
                else {
                    mCurrentType = type;
                }
            }
        }
    };
    
    private void BatteryChange() {
        if (mListener != null) {
            mListener.onTypeChange(mCurrentType);
        }
    }
    
    public void start(OnPluginTypeChangeListener listener) {
        this.mListener = listener;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so registering normally delivers the current
        // state at once, and the receiver records it without notifying.
        mContext.registerReceiver(mReceiver, ifilter);
    }
    
    /**
     * mCurrentType is not reset here, so after a later start the first broadcast notifies the
     * listener if the value changed in the meantime.
     */
    public void stop() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mListener = null;
        }
    }
}
