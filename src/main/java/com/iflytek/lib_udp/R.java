package com.iflytek.lib_udp;

public final class R
{
}
