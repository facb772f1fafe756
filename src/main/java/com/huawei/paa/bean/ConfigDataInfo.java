/*
 * Holds one configuration file of an antenna model as four public string fields (BOM code, file
 * name, configuration version, model), each starting empty; setters assign each field, and getters
 * read back only the file name and version.
 */
package com.huawei.paa.bean;

/** One configuration file of an antenna model, with the configuration version it holds. */
public class ConfigDataInfo {
    public String bomCode = "";
    public String configFile = "";
    public String configVersion = "";
    public String antennaModel = "";

    public void setBomCode(String bomCode) {
        this.bomCode = bomCode;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setAntennaModel(String antennaModel) {
        this.antennaModel = antennaModel;
    }

    public String getConfigFile() {
        return configFile;
    }

    public String getConfigVersion() {
        return configVersion;
    }
}
