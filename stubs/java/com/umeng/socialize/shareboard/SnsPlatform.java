package com.umeng.socialize.shareboard;

/**
 * Stand-in for the Umeng share SDK: a share board entry.
 */
public class SnsPlatform {
    public final String mShowWord;
    public final String mKeyword;

    public SnsPlatform(String showWord, String keyword) {
        mShowWord = showWord;
        mKeyword = keyword;
    }
}
