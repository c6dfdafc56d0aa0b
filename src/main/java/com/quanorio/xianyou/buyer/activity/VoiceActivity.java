/*
 * Declares an empty class with no fields or methods.
 */
package com.quanorio.xianyou.buyer.activity;

public class VoiceActivity {
}
