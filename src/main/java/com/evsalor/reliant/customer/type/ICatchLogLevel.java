package com.evsalor.reliant.customer.type;

/**
 * The levels are not contiguous; 2 and 4 are unused. Do not use them as array indexes or assume a
 * step of one.
 */
public class ICatchLogLevel {
    public static final int ICH_LOG_LEVEL_INFO = 0;     //!< Information message.
    public static final int ICH_LOG_LEVEL_DEBUG = 1;    //!< Debug message.
    public static final int ICH_LOG_LEVEL_WARN = 3;     //!< Warning message.
    public static final int ICH_LOG_LEVEL_ERROR = 5;    //!< Error message.
    public static final int ICH_LOG_LEVEL_FATAL_ERROR = 6;  //!< Fatal error message.
}
