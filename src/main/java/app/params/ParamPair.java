/*
 * Gson-mapped pair whose JSON keys name and value differ from the field names paramName and
 * paramValue.
 */
package app.params;

import com.google.gson.annotations.SerializedName;

public class ParamPair {
    @SerializedName("name")
    private String paramName;

    @SerializedName("value")
    private int paramValue;

    public String getParamName() {
        return paramName;
    }
}
