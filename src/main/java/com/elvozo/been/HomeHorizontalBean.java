/*
 * Serializable pair of an int image id and a display name.
 */
package com.elvozo.been;

import java.io.Serializable;

public class HomeHorizontalBean implements Serializable {

    public int imageId;
    public  String name;
}
