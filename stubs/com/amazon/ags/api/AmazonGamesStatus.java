// Stand-in for Amazon GameCircle: service states.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
    INITIALIZING, SERVICE_CONNECTED, CANNOT_AUTHORIZE
}
