// Stand-in for the AppLovin SDK's configuration handed to the init listener (com.applovin.sdk, not served).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
