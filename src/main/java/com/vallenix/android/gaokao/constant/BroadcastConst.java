/*
 * Lists action strings for the app's broadcasts. Constants declared in the FbBroadcastConst
 * interface are inherited alongside them. The Intent wrapper classes pass these values to their
 * base constructor.
 */
package com.vallenix.android.gaokao.constant;

import com.vallenix.android.common.constant.FbBroadcastConst;

public class BroadcastConst implements FbBroadcastConst {
    public final static String FORCE_UPDATE = "force.update";
    public static final String UPDATE_TEXT_SIZE = "update.text.size";
    public static final String RELOAD_COURSE = "reload.course";
    /**
     * The value is "decrease.wrong.question" rather than a string matching the constant name.
     * Broadcasts match on the value, so changing it splits senders from receivers.
     */
    public static final String WRONG_QUESTION = "decrease.wrong.question";
    public static final String ADD_FRIEND = "add.friend";

    public static final String UPDATE_QUIZ = "update.quiz";
    public static final String UPDATE_QUESTION_META = "update.question.meta";
    public static final String UPDATE_EXERCISE = "update.exercise";
    public static final String UPDATE_USER = "update.user";
    public static final String UPDATE_COLLECT = "update.collect";
    public static final String UPDATE_ANSWER = "update.answer";
    public static final String UPDATE_NOTE = "update.note";

    public static final String UPDATE_UNREAD_MESSAGE_COUNT = "update.unread.message.count";
    public static final String UPDATE_NOTIFICATIONS = "update.notifications";
    public static final String UPDATE_FRIEND_NEW_IDS = "update.friend.new.ids";
    public static final String UPDATE_MESSAGE = "update.message";

    public static final String UPDATE_MATERIAL_UI = "update.material.ui";

    /**
     * ServiceBindedIntent builds its broadcast with this action and adds the service class name as
     * an extra.
     */
    public static final String SERVICE_BINDED = "service.binded";

}
