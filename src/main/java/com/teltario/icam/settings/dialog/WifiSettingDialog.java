/*
 * Collects a Wi-Fi network name and password, prefilling the name with the phone's current SSID
 * when one is found, and sends both to the device through DeviceInterface.asyncSetWifiConfig. A
 * shared TextWatcher on both fields, together with onResume, keeps the OK button enabled only
 * while checkWifiInfoIsValid passes. When the device reports success, the name is saved to the
 * activity's private preferences through PreferenceUtils. WifiSettingTask performs the same send
 * wrapped in device initialize and uninitialize calls, and toasts the outcome.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.icam.DVRDevice;
import com.teltario.icam.R;
import com.teltario.icam.settings.PreferenceUtils;
import com.lantanex.communication.v2.ReturnInfo;
import com.lantanex.device.DeviceInterface;

public class WifiSettingDialog extends DialogFragment {

    private EditText wifiIdEdiText;
    private EditText passwordEdiText;
    /**
     * Kept so the watcher and onResume can reach the OK button; it is only set in onCreateDialog.
     */
    private Dialog dialog;
    private boolean isInitial = false;
    private SharedPreferences preferences;

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // getButton returns null until the dialog has been shown. The check therefore skips
            // the button while setWiFiEditText fills the name field during creation.
            if (((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null) {

                if (checkWifiInfoIsValid()) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                            true);
                }
                else {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                            false);
                }
            }

        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogCustom);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);

        TextView titleName = (TextView) ll.findViewById(R.id.title_name);
        titleName.setText(R.string.wifi_setting);

        View contectview = inflater.inflate(R.layout.account_setting, null);

        wifiIdEdiText = (EditText) contectview.findViewById(R.id.account_edit_text);
        passwordEdiText = (EditText) contectview.findViewById(R.id.password_edit);

        ll.addView(contectview);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                doWifiSetting();

            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WifiSettingDialog.this.dismiss();
            }
        });

        builder.setView(ll);
        // dialog is assigned before the watchers are attached, so it is already set the first time
        // they fire.
        dialog = builder.create();
        wifiIdEdiText.addTextChangedListener(textWatcher);
        passwordEdiText.addTextChangedListener(textWatcher);
        // preferences must be set before OK is pressed, because the success callback writes the
        // SSID into it.
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        setWiFiEditText();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // By onResume the dialog has been shown, so the button exists and its state can be set
        // from the prefilled text. For example, a prefilled SSID with an empty password leaves OK
        // disabled.
        if (checkWifiInfoIsValid()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
        else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /**
     * Accepts names of 1 to 32 characters and passwords of 8 to 63 characters. A 7-character
     * password or a 33-character name fails.
     */
    private boolean checkWifiInfoIsValid() {
        if (wifiIdEdiText.length() > 0 && wifiIdEdiText.length() < 33
                && passwordEdiText.length() > 7
                && passwordEdiText.length() < 64) {
            return true;
        }
        else
            return false;
    }

    /**
     * An empty or null SSID from the phone leaves the name field as it is.
     */
    private void setWiFiEditText() {
        String ssid = DVRDevice.getCurrentSSID(getActivity());
        if (!TextUtils.isEmpty(ssid)) {
            wifiIdEdiText.setText(ssid);
        }
    }

    private void doWifiSetting() {
        final String wifiId = wifiIdEdiText.getText().toString();
        final String password = passwordEdiText.getText().toString();

        DeviceInterface deviceinterface = DVRDevice.getDeviceInterface();
        // The result arrives later through onComplete, and only a success stores the name.
        deviceinterface.asyncSetWifiConfig(wifiId, password, new DeviceInterface.OnOperationCompleteListener() {

            public void onReturnInfo(ReturnInfo info) {

            }

            public void onComplete(boolean success) {
                if (success) {
                    PreferenceUtils.setWIFISSID(preferences, wifiId);

                }
            }
        });
    }

    public class WifiSettingTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // params must hold the SSID at index 0 and the password at index 1.
            final String ssid = params[0];
            final String pw = params[1];
            DeviceInterface device = DVRDevice.getDeviceInterface();

            DVRDevice.deviceInitialize();

            device.asyncSetWifiConfig(ssid, pw, new DeviceInterface.OnOperationCompleteListener() {

                @Override
                public void onReturnInfo(ReturnInfo info) {
                }

                @Override
                public void onComplete(final boolean success) {

                    if (success) {
                        // Uses the same PreferenceUtils call as doWifiSetting, so both routes
                        // record the last applied network the same way.
                        PreferenceUtils.setWIFISSID(preferences, ssid);
                    }

                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (success)
                                Toast.makeText(getActivity(), R.string.success,
                                        Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), R.string.fail,
                                        Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });

            DVRDevice.deviceUninitialize();

            return null;
        }

    }
}
