/*
 * Result handed back through CustomCallback: a custom string and an error code that stays -1 until
 * it is set.
 */
package com.dalraria.gamelibrary.common;

public class CustomRewardData {
    public String customJson;
    public int errorCode = -1;

    public String getCustomJson() {
        return customJson;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
