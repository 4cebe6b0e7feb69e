/*
 * Hands over one string; LoginLib passes the response status code through it.
 */
package com.allmodulelib.InterfaceLib;

public interface callback {
    void run(String result);
}
