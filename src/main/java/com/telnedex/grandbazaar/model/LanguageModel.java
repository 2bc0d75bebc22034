package com.telnedex.grandbazaar.model;

/**
 * A language the app offers: its code ("tr", "en") and its name in that language.
 */
public class LanguageModel {

    private String code;
    private String name;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
