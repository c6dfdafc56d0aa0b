package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK's SubAliasStatus (see MzPushMessageReceiver).
 */
public class SubAliasStatus {
}
