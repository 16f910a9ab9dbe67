/*
 * Holds the server base address and the endpoint names that CommunicationHandler joins into
 * request URLs, plus one mutable static value.
 */
package com.developer.webservice.reusables;

public class Const {
    /**
     * A mutable static shared across the whole process, not a constant, and it starts empty.
     */
    public static String selectedSize = "";


    /**
     * The system property shop.base_url, where set, points the app at another server.
     */
    public static final String BASE_URL = System.getProperty("shop.base_url", "https://store-app.example/store/index.php/Api/");

    /**
     * Each name serves both as the path appended to BASE_URL and as the method tag returned to
     * callbacks.
     */
    public static final String LOGIN_API = "login";
    public static final String ALL_PRODUCT = "get_all_product";
    public static final String CONTACT_US = "contact_us";
    public static final String GET_ORDER = "get_orders";
    public static final String PLACE_ORDER = "place_order";
    public static final String ADD_ADDRESS = "add_address";
    public static final String IS_ADDRESS = "is_address";
    public static final String GET_FAQ = "get_faq";
    public static final String IMPRESSION = "update_impression";
    public static final String CLICK = "update_click";
    public static final String ADD_POINT = "add_user_point";
    public static final String REMOVE_USER_POINT = "remove_user_point";


}
