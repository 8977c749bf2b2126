/* Stand-in for the Android_CN_OAID library's answer callback; no registry here serves that library. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
