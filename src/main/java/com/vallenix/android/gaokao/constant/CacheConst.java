/*
 * Each array lists the short tokens for one kind of cache key. Many arrays start with "global",
 * and tokens such as "op", "k" and "s" recur across them.
 */
package com.vallenix.android.gaokao.constant;

public class CacheConst {
	/**
	 * final fixes only the array reference, not its elements, so assigning an element would change
	 * this key for every user of the class.
	 */
	public final static String[] KEY_USER_REPORT = new String[] { "lc", "k", "s" }; 

    public final static String[] KEY_KEYPOINT_TREE = new String[] { "global", "lc",  "op", "k", "s" };

    public final static String[] KEY_ERROR_KEYPOINT_TREE = new String[] { "global", "e", "op", "k", "s" };

    public final static String[] KEY_COLLECT_KEYPOINT_TREE = new String[] { "global", "c", "op", "k", "s" };

    public final static String[] KEY_NOTE_KEYPOINT_TREE = new String[] { "global", "n", "op", "k", "s" };

    public final static String[] KEY_EXERCISE_HISTORY = new String[] { "la", "op", "s" };

    public final static String[] KEY_PAPER_LIST = new String[] { "global", "la", "k", "s" };

    public final static String[] KEY_LABLE_LIST = new String[] { "global" };

	public final static String[] KEY_HISTORY = new String[] { "la", "c", "e", "n", "k", "s" };

	/**
	 * This is the only array whose first token is a descriptive word ("home_menu") rather than
	 * "global" or a short code.
	 */
	public final static String[] KEY_HOME_MENU = new String[] { "home_menu", "la", "c", "e", "n", "op"	, "s" };

	public final static String[] KEY_OPTIONAL_KEYPOINT = new String[] { "global", "op", "k", "s" };
	
	public final static String[] KEY_COURSE_KEYPOINT_TREE = new String[]{"global", "k"};		
	
	public final static String[] KEY_COURSE_SET_SWITCH = new String[]{"swc"};		
}
