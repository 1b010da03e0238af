/*
 * Presents a titled list of radio buttons built from the options a SettingValueInterface callback
 * supplies, and applies the checked option on a background task. setCallback must be called before
 * the dialog is created, because onCreateDialog reads the title and options from the callback
 * through iniValue. setDefaultValue picks which option starts checked. On OK, the chosen string
 * goes to doSetting off the main thread, and then refresh runs with the same string on the main
 * thread.
 */
package com.teltario.icam.settings.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltario.icam.R;
import com.teltario.icam.settings.SettingsFragment;

public class SettingValuesDialog extends DialogFragment {

    protected int titleNameId;
    /**
     * Holds the option labels. Each button's id equals its index here, which is how the OK handler
     * maps the checked id back to a string.
     */
    protected String[] mSelectOptions = null;

    private SettingValueInterface mSettingValueInterface;

    private SettingsFragment.ProcessSettingInfoTask mTask;
    private String defaultValue = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        iniValue();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogCustom);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.simple_title_dialog, null);

        TextView titleName = (TextView) ll.findViewById(R.id.title_name);
        titleName.setText(titleNameId);

        final RadioGroup radioGroupLayout = (RadioGroup) inflater.inflate(R.layout.radio_layout,
                null, false);

        ll.addView(radioGroupLayout);

        for (int i = 0; i < mSelectOptions.length; i++) {

            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_btn, null,
                    false);
            radioButton.setId(i);
            radioButton.setText(mSelectOptions[i]);
            radioGroupLayout.addView(radioButton);

            // A null default leaves every button unchecked, and so does a default that matches no
            // option.
            if (defaultValue != null) {

                if (defaultValue.equals(mSelectOptions[i]))
                    radioButton.setChecked(true);
            }

        }

        builder.setView(ll);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int id = radioGroupLayout.getCheckedRadioButtonId();
                // -1 means no button is checked, so OK then applies nothing.
                if (id != -1) {

                    // From API 11, AsyncTasks run one after another by default, so the thread pool
                    // executor is named to let this task run without waiting on others.
                    if (Build.VERSION.SDK_INT >= 11) {

                        new SettingInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                mSelectOptions[id]);
                    }
                    else {
                        new SettingInfoTask().execute(mSelectOptions[id]);
                    }
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingValuesDialog.this.dismiss();
            }
        });

        return builder.create();
    }

    public void iniValue() {
        titleNameId = mSettingValueInterface.getTitleId();
        mSelectOptions = mSettingValueInterface.getSelectedOptions();
    }

    public void setCallback(SettingValueInterface settingValueInterface) {
        mSettingValueInterface = settingValueInterface;
    }

    public void setDefaultValue(String value) {

        defaultValue = value;
    }

    public class SettingInfoTask extends AsyncTask<String, Boolean, String> {

        @Override
        protected String doInBackground(String... params) {

            mSettingValueInterface.doSetting(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // The empty-string check only skips refresh when an empty option was applied;
            // doSetting has already run by then.
            if (!result.equals("")) {
                mSettingValueInterface.refresh(result);
            }
        }
    }

}
