/*
 * JSON-decoded response holding an int result code and a list of strings that starts empty rather
 * than null.
 */
package com.elvozo.been;

import com.elvozo.network.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class KaoLstBean implements Serializable {

    public int recode;
    public ArrayList<String> data = new ArrayList<>();
}
