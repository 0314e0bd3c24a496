package com.alritra.gamesdk.pay.model;

/**
 * State of an order: action is success, fail, process or bug.
 */
public class QueryInfo {
    /**
     * Gson fills these fields by name from the reply's result object.
     */
    public String action;
    public String info;
    public String content;
}
