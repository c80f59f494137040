/*
 * Serializable income record tying an int amount and level to a user, order and rebate, with
 * addTime kept as raw text.
 */
package com.elvozo.been;

import java.io.Serializable;

public class AllIncomeBean implements Serializable {

    public String rebateId;
    public String userId;
    public int income;
    public String orderId;
    public int level;
    public String addTime;
    public String nickname;
    public String loginname;

}
