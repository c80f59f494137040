/*
 * Serializable delivery-address record; def and isDefault are independent flags that nothing here
 * keeps equal.
 */
package com.elvozo.been;

import java.io.Serializable;

public class AddressLstBean implements Serializable {

    public String userId;
    public String receiver;
    public String mobile;
    public String address;
    public String id;



    public boolean def;
    public boolean isDefault;




}
