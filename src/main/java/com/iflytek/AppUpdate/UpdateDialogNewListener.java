package com.iflytek.AppUpdate;

public interface UpdateDialogNewListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which the button that was clicked (ex.
     *              {@link DialogInterface#BUTTON_POSITIVE}
     */
    public void onClick(UpdateDialogNew dialog, int which);
}
