/*
 * Package detail entry pairing a title with its video string.
 */
package com.elvozo.modle;

public class PackageDetailItem {

    public String title;
    public String video;
}
