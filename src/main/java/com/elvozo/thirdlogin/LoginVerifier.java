/*
 * Contract for accepting or rejecting a login from a platform's returned profile.
 */
package com.elvozo.thirdlogin;

import java.util.HashMap;

public interface LoginVerifier {
    boolean verifyLogin(String platformName, HashMap<String,Object> infoMap);
}
