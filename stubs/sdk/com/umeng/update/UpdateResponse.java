// Stand-in for the Umeng UpdateResponse: the newer version found and its log.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
