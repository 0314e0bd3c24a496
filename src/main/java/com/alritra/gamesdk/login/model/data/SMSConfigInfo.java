package com.alritra.gamesdk.login.model.data;

/**
 * Where the one-key SMS goes (port), what it says (sms), and the order the server checks it by.
 */
public class SMSConfigInfo {
    public String port;
    public String sms;
    /**
     * QuerySMSSend polls checkSmsBind with this id.
     */
    public String bindOrderId;
}
