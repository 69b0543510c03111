package app.params;

import l4.c;

public class ParamPair {
    @c("name")
    private String paramName;

    /**
     * The value is an int, so it cannot hold fractional or out-of-range numbers.
     */
    @c("value")
    private int paramValue;

    public String getParamName() {
        return paramName;
    }
}
