package com.teltario.icam.settings.dialog;

/**
 * Supplies title, options and the apply step; doSetting runs on a background thread, refresh on
 * the UI thread.
 */
public interface SettingValueInterface {

    int getTitleId();
    /**
     * Set Setting value
     * @param value
     */
    void doSetting(String value);

    /**
     * Refresh setting value
     * @param value
     */
    void refresh(String value);

    /**
     * Get can selected value
     * @return
     */
    String[] getSelectedOptions();

    /**
     * Get setting value option
     * @return
     */
    String[] getSettingValues();


}
