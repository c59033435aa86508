/*
 * Holds the avatar upload answer: callers check getCode before taking getData as the new photo
 * address, and getMessage gives the server's text.
 */
package com.renvafen.model;

/**
 * Avatar upload answer: {"code":"40000","message":"...","data":"<new photo url>"}.
 */
public class UpdatePhotoResponseJsonObject {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
