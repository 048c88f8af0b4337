// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): the value kinds of a request.
package com.kwai.auth.common;

public final class KwaiConstants {
    public @interface LoginType {
    }

    public @interface Platform {
    }

    public @interface AuthMode {
    }
}
