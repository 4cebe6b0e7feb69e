/*
 * Holds one transaction report row as six immutable strings, without parsing the date or amount.
 */
package com.allmodulelib.BeansLib;

/** One row of the transaction report. */
public class TrnReportStatusGeSe {
    private final String trnNo, trnDate, customerMobile, amount, statusText, serviceName;

    /**
     * AsynctaskTrnReports passes keys 0 to 5 in this same order, so the argument order and the key
     * order have to stay matched.
     */
    public TrnReportStatusGeSe(String trnNo, String trnDate, String customerMobile, String amount,
                               String statusText, String serviceName) {
        this.trnNo = trnNo;
        this.trnDate = trnDate;
        this.customerMobile = customerMobile;
        this.amount = amount;
        this.statusText = statusText;
        this.serviceName = serviceName;
    }

    public String getTrnNo() { return trnNo; }
    public String getTrnDate() { return trnDate; }
    public String getCustomerMobile() { return customerMobile; }
    public String getAmount() { return amount; }
    public String getStatusText() { return statusText; }
    public String getServiceName() { return serviceName; }
}
