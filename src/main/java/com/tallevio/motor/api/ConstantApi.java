package com.tallevio.motor.api;

/**
 * Keys of the server's constant lists, sent as s_key by getConstant (Gson writes the name).
 */
public enum ConstantApi {
    COUNTRY, CITY, CLASS, SUB_CLASS, TYPE, MODEL, YEAR, GEAR, FUEL, REFUSE_REASON
}
