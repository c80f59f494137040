/*
 * Serializable holder of one int status, which is 0 until assigned.
 */
package com.elvozo.been;

import java.io.Serializable;

public class AdvisoryBean implements Serializable {

    public int status;
}
