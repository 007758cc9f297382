/*
 * Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: a small
 * replacement built on android.bluetooth with only the members that this app calls.
 */
package com.clj.fastble.exception;

/** Why a connection or a subscription failed. */
public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }
}
