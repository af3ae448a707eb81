/*
 * Holds shared string keys used across the app, plus one number: keys for values put into and read
 * from Android Bundles, keys that carry dialog contents, and tags that name fragments and
 * messages.
 */
package com.welberel.config;

public class Constants {
    /**
     * A Bundle value is found only under the exact string it was stored with, case included.
     * Because these are compile-time constants, Java copies their values into every class that
     * uses them, so after a value changes, all users must be recompiled to agree again.
     */
    public final static String BUNDLE_GAME_IDENT_OBJECT = "game_ident";
    public final static String BUNDLE_FLAG_DRAW_OFFER = "flag_draw_offer";
    /**
     * The stored key string does not match the constant's name; only the string matters to a
     * Bundle.
     */
    public final static String BUNDLE_TOPMENUFRAGMENT_MULTIPLAYER_GAME = "topmenufragment_is_main";
    public final static String BUNDLE_WORD_LIST = "list";
    public final static String BUNDLE_GUESSED_WORD = "guessed_word";
    public final static String BUNDLE_WINNING_PLAYER_NICK = "winning_player_nick";
    public final static String BUNDLE_DRAWING_HASH = "drawing_hash";
    public final static String BUNDLE_COLOR = "color_id";
    public final static String BUNDLE_ICON = "img_icon";
    /**
     * Maximum and current time are separate keys, so a reader gets each value only if the writer
     * put both.
     */
    public final static String BUNDLE_TIME_MAX = "time_max";
    public final static String BUNDLE_TIME_CURRENT = "time_current";

    // Dialog builder commands
    public final static String BUNDLE_DIALOG_TITLE = "text_title";
    /**
     * The numbered dialog keys come in text, label and image kinds, each ending in 1, 2 or 3; only
     * three of each kind exist here, so a dialog can carry at most three of each through these
     * keys.
     */
    public final static String BUNDLE_DIALOG_MESSAGE = "message";
    public final static String BUNDLE_DIALOG_YES = "button_yes";
    public final static String BUNDLE_DIALOG_NO = "button_no";
    public final static String BUNDLE_DIALOG_NICKNAME = "nickname";
    public final static String BUNDLE_DIALOG_TEXT1 = "dialog_text1";
    public final static String BUNDLE_DIALOG_TEXT2 = "dialog_text2";
    public final static String BUNDLE_DIALOG_TEXT3 = "dialog_text3";
    public final static String BUNDLE_DIALOG_LBL1 = "dialog_lbl1";
    public final static String BUNDLE_DIALOG_LBL2 = "dialog_lbl2";
    public final static String BUNDLE_DIALOG_LBL3 = "dialog_lbl3";
    public final static String BUNDLE_DIALOG_IMG1 = "dialog_img1";
    public final static String BUNDLE_DIALOG_IMG2 = "dialog_img2";
    public final static String BUNDLE_DIALOG_IMG3 = "dialog_img3";


    /**
     * Like the other Bundle keys, the string is what the value is stored under, so sender and
     * receiver must use this same constant.
     */
    public final static String BUNDLE_HIDE_CHECKBOX_IGNORE_PLAYER = "chck_ignore_player";

    /**
     * Pairs with the remaining-time key below, and the two strings differ. Copy the string exactly
     * if it is ever written out by hand, because matching is exact.
     */
    public final static String BUNDLE_STATUS_TOTAL_TIME = "time_status_ total";

    public final static String BUNDLE_STATUS_REMAINING_TIME = "time_status_remaining";

    /**
     * Each of these stays distinct from every other key here, so values put under one are never
     * read through another.
     */
    public final static String BUNDLE_GAME_NO = "game_no";


    public final static String BUNDLE_PICTURE_NAME_LIST = "picture_name_list";

    public final static String BUNDLE_FLAG_SHOW_RATING = "flag_show_rating";
    public final static String BUNDLE_GAME_LIST = "game_list";


    // Fragment tags
    public final static String TAG_FRAGMENT_MENU = "tag_fragment_menu";
    /**
     * Tags for fragments, dialogs and messages share one namespace of plain strings, and every
     * value in this list differs from the others. A duplicate would make two tags
     * indistinguishable to any code that compares them.
     */
    public final static String TAG_FRAGMENT_GAME = "tag_fragment_game";
    public final static String TAG_FRAGMENT_GAME_GND = "tag_fragment_game_gnd";
    public final static String TAG_FRAGMENT_GAME_DRWB = "tag_fragment_game_drwb";
    public final static String TAG_FRAGMENT_GAME_DRWBCPY = "tag_fragment_game_drwbcpy";
    public final static String TAG_FRAGMENT_GAME_HTDRW = "tag_fragment_game_htdrw";
    public final static String TAG_FRAGMENT_USER = "tag_fragment_user";
    public final static String TAG_FRAGMENT_ANIM_PLAYER = "tag_fragment_svg_player";
    public final static String TAG_FRAGMENT_MSG_INET_CONNECTIVITY_ERROR = "tag_msg_inet_connectivity";
    public final static String TAG_FRAGMENT_MSG_QUIT_ACTIVITY = "tag_quit_activity";
    public final static String TAG_FRAGMENT_MSG_QUIT_HTDRW_FRAGMENT = "tag_msg_quit_htdrw_fragment";
    public final static String TAG_FRAGMENT_MSG_START_SETTINGS_ACTIVITY = "tag_start_settings_activity";
    public final static String TAG_FRAGMENT_MSG_SHOW_MESSAGE = "tag_show_message";
    public final static String TAG_FRAGMENT_MSG_QUIT_GND_FRAGMENT = "tag_msg_quit_gnd_fragment";
    public final static String TAG_FRAGMENT_DIALOG_GAME_OVER = "tag_dialog_game_over";
    public final static String TAG_FRAGMENT_DIALOG_APP_INFO = "tag_fragment_dialog_app_info";
    public final static String TAG_FRAGMENT_CHAT = "tag_fragment_chat";
    public final static String TAG_FRAGMENT_RATE_DRAWINGS = "tag_fragment_rate_drawings";
    public final static String TAG_FRAGMENT_BEST_DRAWINGS = "tag_fragment_best_drawings";
    public final static String TAG_FRAGMENT_GUESS = "tag_fragment_guess";
    /**
     * These two strings differ from their constant names in spelling and case ("Word" has a
     * capital letter). Comparisons use the string, so the case must be kept.
     */
    public final static String TAG_FRAGMENT_MSG_USER_CHOSEN_PICTURE = "tag_msg_user_chosed_picture";
    public final static String TAG_FRAGMENT_MSG_USER_CHOSEN_WORD = "tag_msg_user_chosed_Word";
    public final static String TAG_FRAGMENT_MSG_COLOR_PALETTE_CHANGED = "tag_color_palette_changed";
    public final static String TAG_FRAGMENT_DIALOG_COLOR_PALETTE = "tag_dialog_color_picker";
    public final static String TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER = "tag_dialog_hsv_color_picker";
    public final static String TAG_FRAGMENT_DIALOG_PREFERENCES = "tag_dialog_preferences";
    public final static String TAG_FRAGMENT_DIALOG_WORD_GUESSED = "tag_dialog_word_guessed";
    public final static String TAG_FRAGMENT_DIALOG_REWARDED_VIDEO = "tag_dialog_rewarded_video";
    public final static String TAG_FRAGMENT_DIALOG_RANKING = "tag_dialog_ranking";
    public final static String TAG_FRAGMENT_DIALOG_RATING = "tag_dialog_rating";
    public final static String TAG_FRAGMENT_DIALOG_CHOOSE_WORD = "tag_dialog_choose_word";
    public final static String TAG_FRAGMENT_DIALOG_YES_NO = "tag_dialog_yes_no";
    public final static String TAG_FRAGMENT_DIALOG_INET_CONNECTIVITY_ERROR = "tag_dialog_inet_error";
    public final static String TAG_FRAGMENT_DIALOG_SERVER_CONNECTIVITY_ERROR = "tag_dialog_server_error";
    public final static String TAG_FRAGMENT_DIALOG_BUY = "tag_dialog_buy";
    public final static String TAG_FRAGMENT_DIALOG_SERVER_CONNECTIVITY_ERROR_NO_EXIT = "tag_dialog_server_error_no_exit";
    public final static String TAG_FRAGMENT_DIALOG_CHOOSE_PICTURE = "tag_dialog_choose_picture";
    public final static String TAG_FRAGMENT_MSG_SOUND_STATUS = "tag_sound_status";
    public final static String TAG_FRAGMENT_DIALOG_USER_KICKED_OFF = "tag_fragment_dialog_user_kicked_off";
    public final static String TAG_FRAGMENT_MSG_CLOSE_PLAYERS_DRAWER = "tag_close_players_drawer";
    public final static String TAG_FRAGMENT_MSG_CLOSE_RATE_DRAWINGS = "tag_msg_close_rate_drawings";
    public final static String TAG_FRAGMENT_DIALOG_GAME_LIST = "tag_dialog_game_list";
    public final static String TAG_FRAGMENT_PLAYER_LIST = "tag_fragment_player_list";

    /**
     * The only numeric constant in this class; like the strings, it is copied into callers at
     * compile time.
     */
    public static final int MIN_KARMA_LOW = 15;
}
