/* Stand-in for the AppLog (Ocean Engine attribution) SDK's logger hook; no registry here serves that SDK. */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
