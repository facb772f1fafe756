package com.huawei.paa.bean;

/** The configuration versions that go with one configuration-data name of a device. */
public class ConfigDataVersion {
    public String softVersion = "";
    public String configVersion = "";

    /**
     * Leaves both versions empty.
     */
    public ConfigDataVersion() {
    }

    public ConfigDataVersion(String softVersion, String configVersion) {
        this.softVersion = softVersion;
        this.configVersion = configVersion;
    }
}
