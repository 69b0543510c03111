// Stand-in for AppLovin MAX's MaxError (com.applovin.mediation, not served): no ad network here, so none is ever made.
package com.applovin.mediation;

public interface MaxError {
}
