// Stand-in for the video ad SDK's log domains.
package com.smaato.sdk.core.log;

public enum LogDomain {
    VAST
}
