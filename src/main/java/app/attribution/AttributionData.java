package app.attribution;

import l4.c;

/**
 * Mutable holder filled through setters; only packageName and clickId have getters. adid is a
 * long, so it can hold values beyond int range.
 */
public class AttributionData {

    @c("packageName")
    private String packageName;

    @c("versionName")
    private String versionName;

    @c("clickId")
    private String clickId;

    @c("adid")
    private long adid;

    public String getPackageName() {
        return packageName;
    }

    public String getClickId() {
        return clickId;
    }

    public void setAdid(long adid) {
        this.adid = adid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
