/*
 * Carries one PackageDetailsReaponse instance, which is read back through ValueHolder.getValue.
 */
package com.elvozo.event;

import com.elvozo.network.response.PackageDetailsReaponse;

public class PackageDetailsHolder extends ValueHolder<PackageDetailsReaponse> {

    public PackageDetailsHolder(PackageDetailsReaponse value) {
        super(value);
    }
}
