/*
 * Hands over a list of top-up rows, the type both top-up card adapters show.
 */
package com.allmodulelib.InterfaceLib;

import com.allmodulelib.BeansLib.TopupReceiveListGeSe;

import java.util.ArrayList;

public interface TopupReceiveCallback {
    void run(ArrayList<TopupReceiveListGeSe> result);
}
