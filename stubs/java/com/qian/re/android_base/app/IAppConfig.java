/*
 * A working replacement of IAppConfig from the app's base library: the server addresses.
 */
package com.qian.re.android_base.app;

public interface IAppConfig {
    void setHostUrl(String hostUrl);

    String getHostUrl();

    String getApiUrl();

    void setApiUrl(String apiUrl);
}
