/*
 * Adapts the item-listing callback to a LantanexCR38 owner kept from construction. onFinish
 * iterates the owner's emergency-done listener set and calls none of them, and onFail takes no
 * action.
 */
package com.lantanex.device.hardware;

import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

import java.util.ArrayList;

class ItemListingListener implements DeviceInterface.OnDeviceItemListedListener {
    final LantanexCR38 owner;

    ItemListingListener(LantanexCR38 owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish(ArrayList<ReturnInfo.FileItem> items, boolean partiallyFetched) {
        for (DeviceInterface.OnEmergencyDoneListener listener : owner.emergencyDoneListeners) {

        }
    }

    @Override
    public void onFail() {
    }
}
