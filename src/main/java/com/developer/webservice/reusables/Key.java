/*
 * Names the user profile, point, impression and session values the app keeps track of.
 */
package com.developer.webservice.reusables;

public enum Key {
    USER_ID,
    IS_LOGIN,
    USER_NAME,
    TOTAL_POINT,
    WEEK_POINT,
    NAME,
    EMAIL,
    MOBILE,
    PINCODE,
    CITY,
    ADDRESS_1,
    ADDRESS_2,
    STATE,
    COUNTRY,
    TOTAL_IMPRESSION,
    BLOCK_TIME
}
