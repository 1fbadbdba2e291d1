/*
 * Holds string keys for argument extras and int codes saying where a screen was opened from.
 * Because the class implements FbArgumentConst, constants declared in that interface can also be
 * reached through ArgumentConst.
 */
package com.vallenix.android.gaokao.constant;

import com.vallenix.android.common.constant.FbArgumentConst;

public class ArgumentConst implements FbArgumentConst {
	/**
	 * The string values are the literal extra keys. A writer and a reader that refer to different
	 * constants, or to values that drifted apart, will not find each other's data.
	 */
	public final static String DELETABLE = "deletable";
	public final static String SHARABLE = "sharable";
	public final static String ROTATABLE = "rotatable";
	public final static String SAVABLE = "savable";
	public final static String ANIM_UP_DOWN = "anim_up_down";
	public final static String LABEL = "label";
	public final static String ACCOUNT = "account";
	public final static String FORM = "form";
	public final static String CATEGORY = "category";
	public final static String CATEGORY_ID = "category_id";
	public final static String PASSWORD = "password";
	public final static String NAME = "name";
	public final static String NAME_DESC = "name_desc";
	public final static String FRIEND_USER_ID = "friend_user_id";
	public final static String FRIEND_NAME = "friend_name";
	public final static String NEXT = "next";
	public final static String FOCUS_PASSWORD = "focus_password";
	public final static String COUNT = "count";
	public final static String COVER_COLOR = "cover_color";
	public final static String ACCESSORY = "accessory";
	/**
	 * This value is camel case ("imageId") while the rest are snake case, so always use the
	 * constant rather than retyping the key.
	 */
	public final static String IMAGE_ID = "imageId";
	public final static String IMAGE = "image";
	public final static String CLOSE_AFTER_SELECT = "close_after_select";
	public final static String PROGRESS_REPORT = "progress_report";
	public final static String QUESTION_TIMER = "question_timer";
	public final static String LOTTERY_CARD_TYPE = "lottery_card_type";
	public final static String CLOSE_BAR = "close_bar";
	public final static String LIFE_TIME = "life_time";
	public final static String IS_LAST_COURSE_ON = "is_last_course_on";
	public final static String HAS_REMAINED_QUESTIONS = "has_remained_questions";
	public final static String OUT_OF_RANGE_QUESTION_IDS = "out_of_range_question_ids";
	public final static String COURSE_ID = "course_id";
	public final static String URL_CHECKED = "url_checked";
	public final static String IS_COURSE_HIDDEN = "is_course_hidden";
	public final static String COURSE_CONFIG = "course_config";
	public final static String COURSE_KEYPOINT_TREE = "course_keypoint_tree";
	/**
	 * FROM_HOME and FROM_EXERCISE are String constants, unlike the int FROM_* codes below, so the
	 * two groups can't be mixed in one extra type.
	 */
	public final static String FROM = "from";
	public final static String FROM_HOME = "from_home";
	public final static String FROM_EXERCISE = "from_exercise";
	public final static String RELOAD_FLAG = "reload_flag";
	public final static String LOTTERY_CARD_AWARD_ID= "lottery_card_award_id";
	public final static String LAST_PAGE_INDEX = "last_page_index";

	/**
	 * The codes run from 1 to 9 with no gaps and none equals 0, so an int default of 0 matches
	 * none of them.
	 */
	public final static int FROM_QUICK_EXERCISE = 1;
	public final static int FROM_KEYPOINT_TREE = 2;
	public final static int FROM_ERROR_PRACTICE = 3;
	public final static int FROM_GIANT_LIST = 4;
	public final static int FROM_TEMPLATE_PRACTICE = 5;
	public final static int FROM_EXCERCISE_HISTORY = 6;
	public final static int FROM_ERROR_HISTORY = 7;
	public final static int FROM_COLLECT_HISTORY = 8;
	public final static int FROM_NOTE_HISTORY = 9;

}
