/*
 * Callback for a hint dialog's confirm, carrying an id, position and text.
 */
package com.raldalin.jilibusiness.utils.Interface;

public interface HintDialogListener {
    void clickConfirmButtons(int confirm_id, int position, String content);
}
