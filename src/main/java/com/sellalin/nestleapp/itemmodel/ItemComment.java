/*
 * Holds the display data of one comment: color and icon flags, an image int, and title, shop,
 * user, date, body and status text.
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemComment {

    public int commentColorFlag;
    public int commentImage;
    public String commentTitle;
    public String commentShopName;
    public String commentUser;
    public String commentDate;
    public String commentBody;
    public String commentStatusMessage;
    public int commentIconFlag;

    /**
     * Sets every field at once. Afterwards only the status message has a setter, though all fields
     * are public and can be written directly.
     */
    public ItemComment(int commentColorFlag, int commentImage, String commentTitle, String commentShopName, String commentUser, String commentDate, String commentBody, String commentStatusMessage, int commentIconFlag) {
        this.commentColorFlag = commentColorFlag;
        this.commentImage = commentImage;
        this.commentTitle = commentTitle;
        this.commentShopName = commentShopName;
        this.commentUser = commentUser;
        this.commentDate = commentDate;
        this.commentBody = commentBody;
        this.commentStatusMessage = commentStatusMessage;
        this.commentIconFlag = commentIconFlag;
    }

    public void setCommentStatusMessage(String commentStatusMessage) {
        this.commentStatusMessage = commentStatusMessage;
    }
}
