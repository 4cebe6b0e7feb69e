package com.allmodulelib.BeansLib;

/** An operator that the login answer listed, with the SMS code that reports filter by. */
public class OperatorListGeSe {
    private final String operatorName, SMSCode;

    public OperatorListGeSe(String operatorName, String SMSCode) {
        this.operatorName = operatorName;
        this.SMSCode = SMSCode;
    }

    public String getOperatorName() { return operatorName; }
    public String getSMSCode() { return SMSCode; }
}
