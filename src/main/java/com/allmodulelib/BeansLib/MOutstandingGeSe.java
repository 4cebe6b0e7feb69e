/*
 * Holds one member's outstanding row as four immutable strings, kept as the server sent them and
 * never parsed as numbers.
 */
package com.allmodulelib.BeansLib;

/** One member's row of GetMemberOutstanding: code, firm, outstanding and wallet balance. */
public class MOutstandingGeSe {
    private final String memberCode, firmName, outstanding, balance;

    /**
     * AsynctaskMemberOutstanding fills these from keys 1, 2 and 6 and from BALANCE.
     */
    public MOutstandingGeSe(String memberCode, String firmName, String outstanding, String balance) {
        this.memberCode = memberCode;
        this.firmName = firmName;
        this.outstanding = outstanding;
        this.balance = balance;
    }

    public String getMemberCode() { return memberCode; }
    public String getFirmName() { return firmName; }
    public String getOutstanding() { return outstanding; }
    public String getBalance() { return balance; }
}
