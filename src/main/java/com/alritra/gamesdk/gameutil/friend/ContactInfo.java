package com.alritra.gamesdk.gameutil.friend;

/**
 * One device contact: its name and (last) phone number.
 */
public class ContactInfo {
    /**
     * The fields are public as well as settable; the setters add no checks.
     */
    public String name;
    public String phoneNum;
    public String pinyin;

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
