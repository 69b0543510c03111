// Stand-in for AppLovin MAX's MaxReward (com.applovin.mediation, not served): no ad network here, so none is ever made.
package com.applovin.mediation;

public interface MaxReward {
}
