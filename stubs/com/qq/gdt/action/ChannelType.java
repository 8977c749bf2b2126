/* Stand-in for the GDT (Tencent ads) conversion-tracking SDK's channel types; no registry here serves that SDK. */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
