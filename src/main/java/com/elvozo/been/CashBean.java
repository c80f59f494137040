/*
 * Holder whose single cash count is kept as a string; unlike its neighbours it is not
 * Serializable.
 */
package com.elvozo.been;

public class CashBean {

    public String cashCount;

}
