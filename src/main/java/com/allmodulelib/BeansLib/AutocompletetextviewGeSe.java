package com.allmodulelib.BeansLib;

/** A member that the login answer listed: firm, mobile and member code. */
public class AutocompletetextviewGeSe {
    private final String afirm, amob, amcode;

    public AutocompletetextviewGeSe(String afirm, String amob, String amcode) {
        this.afirm = afirm;
        this.amob = amob;
        this.amcode = amcode;
    }

    public String getAfirm() { return afirm; }
    public String getAmob() { return amob; }
    public String getAmcode() { return amcode; }
}
