/*
 * Models an upgrade-check reply: a status string and a nested UpgradeBean with the latest version,
 * its URL, a force value and update text. Both classes keep private fields behind getters and
 * setters. The bean is static, so it can be created without an outer instance.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UpgradeResponse {

    private String status;

    private UpgradeBean upgrade;

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(UpgradeBean upgrade) {
        this.upgrade = upgrade;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class UpgradeBean {
        /**
         * Kept as a string, so comparing it with another version is left to the caller.
         */
        private String latestVersion;
        private String latestUrl;
        /**
         * An int, not a boolean; this class does not define which values mean a forced upgrade.
         */
        private int force;
        private String updateContent;

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public String getLatestUrl() {
            return latestUrl;
        }

        public void setLatestUrl(String latestUrl) {
            this.latestUrl = latestUrl;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }
    }
}
