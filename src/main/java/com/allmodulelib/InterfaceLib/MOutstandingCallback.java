/*
 * Takes the member outstanding rows a request returns; HomePage reads ResponseString's status
 * inside run.
 */
package com.allmodulelib.InterfaceLib;

import com.allmodulelib.BeansLib.MOutstandingGeSe;

import java.util.ArrayList;

public interface MOutstandingCallback {
    void run(ArrayList<MOutstandingGeSe> result);
}
