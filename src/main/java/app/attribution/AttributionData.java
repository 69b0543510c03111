/*
 * Holds attribution values that are filled through setters and mapped by Gson to the JSON keys
 * packageName, versionName, clickId and adid; only the package name and click id can be read back.
 */
package app.attribution;

import com.google.gson.annotations.SerializedName;

public class AttributionData {

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("versionName")
    private String versionName;

    @SerializedName("clickId")
    private String clickId;

    /**
     * A primitive long, so an adid that was never set reads as 0 rather than null.
     */
    @SerializedName("adid")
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
