/*
 * Extends VoidHolder, so its value is null and only the type matters.
 */
package com.elvozo.event;

public class ShowShopTabEvent extends VoidHolder {
}
