/*
 * Hands over a list of transaction rows, the type AdapterTrnReport binds.
 */
package com.allmodulelib.InterfaceLib;

import com.allmodulelib.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

public interface TrnReportCallback {
    void run(ArrayList<TrnReportStatusGeSe> result);
}
