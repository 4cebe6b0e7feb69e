/*
 * Holds one top-up row as seven immutable strings shared by two lists. Each list fills only the
 * fields its answer carries and passes "" for the rest.
 */
package com.allmodulelib.BeansLib;

/** One top-up, as the top-up list (sent) or the top-up receive list shows it. */
public class TopupReceiveListGeSe {
    private final String firmName, memberCode, topupDate, topupAmt, paymentMode, topupBy, status;

    /**
     * The sent list passes "" for topupBy and status, and the received list passes "" for firmName
     * and memberCode, so a screen reading one list finds those fields empty.
     */
    public TopupReceiveListGeSe(String firmName, String memberCode, String topupDate, String topupAmt,
                                String paymentMode, String topupBy, String status) {
        this.firmName = firmName;
        this.memberCode = memberCode;
        this.topupDate = topupDate;
        this.topupAmt = topupAmt;
        this.paymentMode = paymentMode;
        this.topupBy = topupBy;
        this.status = status;
    }

    public String getFirmName() { return firmName; }
    public String getMemberCode() { return memberCode; }
    public String getTopupDate() { return topupDate; }
    public String getTopupAmt() { return topupAmt; }
    public String getPaymentMode() { return paymentMode; }
    public String getTopupBy() { return topupBy; }
    public String getStatus() { return status; }
}
