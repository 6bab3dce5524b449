/*
 * Holds one dialog's title, message, button labels, web address, type, time and two cancel flags
 * as mutable fields, with no logic beyond getters and setters. Nothing is validated, so until a
 * setter runs a reader gets null strings, 0 and false.
 */
package com.example.threelibrary.model;

public class Dialog {

    private String title;
    private String message;
    private String positiveButton ;
    private String negativeButton ;
    private String  webUrl;
    /**
     * Tconstant declares dialogTypeNormal (2001) and dialogTypeWeb (2002). The default 0 matches
     * neither, and this setter accepts any int.
     */
    private int  dialogType;
    /**
     * Two accessor pairs, getsTime/setsTime and getSTime/setSTime, read and write this one field,
     * so a value set through either pair is seen through both.
     */
    private long  sTime;

    private boolean canceledOnTouchOutside;//空白区域是否可点
    private boolean canceleable;//是否可点叉叉
    private String  webTitle;


    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }



    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public boolean isCanceleable() {
        return canceleable;
    }

    public void setCanceleable(boolean canceleable) {
        this.canceleable = canceleable;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Returns the same field as getsTime, so the two getters always agree.
     */
    public long getSTime() {
        return sTime;
    }

    public void setSTime(long sTime) {
        this.sTime = sTime;
    }
}
