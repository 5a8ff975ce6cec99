/*
 * Holds int resource ids for raw audio files as constants in the nested Raw class.
 * SoundEffectPlayer.init2 maps its numeric event keys to the sound_effect_ ids here and later
 * hands them to SoundPool.load, so each value must name an existing raw resource in the built
 * package.
 */
package drabetia;

/**
 * 资源文件id映射
 */
public final class ResourceIds {

    /**
     * Each constant is a static final int set from a literal, so javac inlines it at every use; a
     * changed value reaches other classes only once they are recompiled.
     */
    public static final class Raw {

        public static final int alert = 2131427328;

        /** 背景音乐 */
        public static final int bgm_home      = 2131427330;
        public static final int bgm_game      = 2131427329;

        /** 音效文件 */
        public static final int sound_effect_level_clear                         = 2131427339;

        public static final int sound_effect_network_error                       = 2131427342;

        public static final int sound_effect_level_failed                        = 2131427340;

        public static final int sound_effect_click_word                          = 2131427333;

        public static final int sound_effect_idiom_correct                       = 2131427338;

        public static final int sound_effect_word_correct                        = 2131427347;

        public static final int sound_effect_word_error                          = 2131427348;

        public static final int sound_effect_delete_checked                      = 2131427335;

        public static final int sound_effect_enter_game                          = 2131427336;

        public static final int sound_effect_enter_page                          = 2131427337;

        public static final int sound_effect_coninuous_clearance_five_times      = 2131427334;

        public static final int sound_effect_answer_correct                      = 2131427331;

        public static final int sound_effect_answer_incorrect                    = 2131427332;

        public static final int sound_effect_receive_redpackage                  = 2131427345;

        public static final int sound_effect_receive_gold_coins                  = 2131427344;

        public static final int sound_effect_receive_strengh                     = 2131427346;

        public static final int sound_effect_message_tips                        = 2131427341;

        public static final int sound_effect_open_box                            = 2131427343;
    }
}
