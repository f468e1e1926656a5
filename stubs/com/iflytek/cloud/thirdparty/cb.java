/*
 * Stand-in for an internal type of iFlytek's cloud SDK (com.iflytek.cloud), which can't be had
 * here: the push implementation type that com.iflytek.common.PushFactory loads by reflection and
 * holds. Nothing calls a member of it.
 */
package com.iflytek.cloud.thirdparty;

public interface cb {
}
