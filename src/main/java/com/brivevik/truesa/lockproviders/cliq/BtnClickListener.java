/*
 * Callback for a button tap inside a list row, giving the row position and a button name.
 */
package com.brivevik.truesa.lockproviders.cliq;

public interface BtnClickListener {
    void onBtnClick(int position, String btnName );
}
