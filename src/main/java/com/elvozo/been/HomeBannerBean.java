/*
 * Serializable banner item holding an image, a target url and a title.
 */
package com.elvozo.been;

import java.io.Serializable;

public class HomeBannerBean implements Serializable {

    public String id;
    public String group;
    public String image;
    public String url;
    public String title;
}
