/*
 * Small replacement for a bean of the game driver library (com.modo.driverlibrary), which can't be
 * had here: the fields the app reads, filled by Gson from the JS message data or the init answer.
 */
package com.modo.driverlibrary.bean;

public class InitBean {
    public String url;
    public Data data;

    public static class Data {
        public String gameId;
        public String clId;
        public String agreementUrl;
        public String disposeAccountAgreementUrl;
        public ConfigUrl configUrl;
        public NativeConfigBean nativeConfig;
    }

    public static class ConfigUrl {
        public String mode;
    }
}
