package com.huawei.paa.bean;

/** One antenna of the antenna data resource, found by the BOM code of its barcode. */
public class AntennaDataStruct {
    public String bomCode = "";
    public String type = "";
    public String model = "";
    /**
     * band, gain, the beam widths and tilt hold comma-separated lists that parseBarcode splits.
     */
    public String band = "";
    public String gain = "";
    public String vBeamWidth = "";
    public String hBeamWidth = "";
    public String tilt = "";
    public String spec = "";
    public String manufacturer = "";
    public String desc = "";
}
