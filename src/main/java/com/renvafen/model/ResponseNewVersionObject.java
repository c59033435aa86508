/*
 * Holds the parsed new-version answer: getData().getCode() gives the newest version code, and
 * getUrl() gives the package to fetch.
 */
package com.renvafen.model;

/**
 * New-version answer: {"code":"40000","msg":"...","data":{"code":"<versionCode>","url":"<apk url>"}}.
 */
public class ResponseNewVersionObject {
    private String code;
    private String msg;
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public class VersionInfo {
        private String code;// newest versionCode, as text
        private String url;

        /**
         * Parse this to an int before comparing it with the installed versionCode; comparing the
         * strings would rank "10" below "9".
         */
        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }
}
