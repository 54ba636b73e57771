// Stand-in for the video ad SDK's logger.
package com.smaato.sdk.core.log;

public interface Logger {

    void error(LogDomain domain, String message, Object... args);
}
