package com.qihoo360.crazyidiom.common.model;

import com.qihoo.utils.PrefsUtils;

import java.util.List;

/**
 * The combo the games share: right answers in a row (comboCurrent, saved) up to getComboMax(),
 * each full combo adding one red packet to claim (comboOkCount, saved).
 */
public class AnswerGameBean {
    private static final int COMBO_MAX = 5;
    private static final String KEY_COMBO_CURRENT = "s_p_k_answer_combo_current";
    private static final String KEY_COMBO_OK = "s_p_k_answer_combo_ok_count";

    public int level;
    public String question;
    public List<OptionBean> optionList;
    public int type;

    public static int getComboMax() {
        return COMBO_MAX;
    }

    public int getComboCurrent() {
        return PrefsUtils.get(KEY_COMBO_CURRENT, 0);
    }

    public int getComboOkCount() {
        return PrefsUtils.get(KEY_COMBO_OK, 0);
    }

    public void setComboCurrent(int current) {
        PrefsUtils.put(KEY_COMBO_CURRENT, current);
    }

    public void addComboOK(int count) {
        PrefsUtils.put(KEY_COMBO_OK, Math.max(0, getComboOkCount() + count));
    }

    /**
     * One more right answer; a full combo starts again at 0 and adds a red packet.
     */
    public void addCombo() {
        int current = getComboCurrent() + 1;
        if (current >= COMBO_MAX) {
            current = 0;
            addComboOK(1);
        }
        PrefsUtils.put(KEY_COMBO_CURRENT, current);
    }

    /**
     * Brings a saved count past the max back to a full combo.
     */
    public void checkCombo() {
        if (getComboCurrent() >= COMBO_MAX) {
            PrefsUtils.put(KEY_COMBO_CURRENT, 0);
            addComboOK(1);
        }
    }

    /**
     * One option chosen at a time: the given one is selected, the others are not.
     */
    public void doSelect(OptionBean option) {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                bean.isSelected = bean == option;
            }
        }
    }

    public boolean isCorrect(OptionBean option) {
        return option != null && option.isCorrect == 1;
    }

    /**
     * Whether the chosen option is the right one.
     */
    public boolean isChooseCorrect() {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (bean.isSelected) {
                    return isCorrect(bean);
                }
            }
        }
        return false;
    }

    public void resetChoose() {
        doSelect(null);
    }

    public OptionBean getRightOptionBean() {
        if (optionList != null) {
            for (OptionBean bean : optionList) {
                if (isCorrect(bean)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
