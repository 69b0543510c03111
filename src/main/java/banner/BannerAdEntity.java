package banner;

import com.google.gson.annotations.SerializedName;

/**
 * A banner-ad reply; its info is only logged.
 */
public class BannerAdEntity {
    @SerializedName("info")
    private String info;

    public String getInfo() {
        return info;
    }
}
